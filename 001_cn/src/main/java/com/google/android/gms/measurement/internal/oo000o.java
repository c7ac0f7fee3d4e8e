/*
 * Read-only iterator over the keys of the map that zzau.Oooo00o returns for a zzau. Iteration is
 * delegated to that map's key-set iterator.
 */
package com.google.android.gms.measurement.internal;

import java.util.Iterator;

final class oo000o implements Iterator<String> {
    final zzau OooOO0o;
    final Iterator<String> OooOO0O;

    oo000o(zzau params) {
        this.OooOO0o = params;
        // The iterator is made once, at construction, so it behaves the way the map's own key-set
        // iterator does.
        this.OooOO0O = zzau.Oooo00o(params).keySet().iterator();
    }

    @Override // java.util.Iterator
    public final String next() {
        return this.OooOO0O.next();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.OooOO0O.hasNext();
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Throwing keeps callers from deleting keys through this iterator.
        throw new UnsupportedOperationException("Remove not supported");
    }
}
