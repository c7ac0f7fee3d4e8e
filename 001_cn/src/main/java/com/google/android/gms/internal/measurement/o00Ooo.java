package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates over the character positions of the source value, yielding each index as a new value.
final class o00Ooo implements Iterator {
    final o00oO0o OooOO0o;
    private int OooOO0O;

    o00Ooo(o00oO0o source) {
        OooOO0o = source;
        OooOO0O = 0;
    }

    @Override
    public final boolean hasNext() {
        // The length is read on each call, so the range follows the source's current value.
        return OooOO0O < o00oO0o.OooOO0O(OooOO0o).length();
    }

    @Override
    public final Object next() {
        int index = OooOO0O;
        if (index >= o00oO0o.OooOO0O(OooOO0o).length()) {
            throw new NoSuchElementException();
        }
        // The index advances before the value is built, so a source of length 3 yields "0", "1"
        // and "2".
        OooOO0O = index + 1;
        String key = String.valueOf(index);
        return new o00oO0o(key);
    }
}
