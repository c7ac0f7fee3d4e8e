package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;

/**
 * A value of the measurement scripts (o0ooOOo the undefined one, o00Oo0 a statement): its
 * iterator (OooO), its number, text and truth (OooO0o, OooO0oO, OooO0oo), a copy (OooO0Oo) and a
 * call of one of its methods by name in a scope (OooOOOo).
 */
public interface o00O0O {
    /** The undefined value. */
    o00O0O OooO0OO = new o0ooOOo();

    Iterator OooO();

    Double OooO0o();

    String OooO0oO();

    Boolean OooO0oo();

    o00O0O OooO0Oo();

    o00O0O OooOOOo(String name, o0OOOO00 scope, List arguments);
}
