/*
 * Value object made of a name and a list. It takes part in the o00O0O interface but only answers
 * with itself or the raw parts. Asking it for a number, text or truth value throws, and so does
 * evaluating it. Two instances are equal when both the name and the list contents match.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class o00Oo0 implements o00O0O {
    private final String OooOO0O;
    private final ArrayList OooOO0o;

    public o00Oo0(String name, List list) {
        OooOO0O = name;
        // The list is copied, so later changes to the caller's list don't reach this one; a null
        // list fails in addAll with a NullPointerException.
        OooOO0o = new ArrayList<>();
        OooOO0o.addAll(list);
    }

    @Override
    public final Iterator OooO() {
        return null;
    }

    public final String OooO00o() {
        return OooOO0O;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object and its hash
     * code.
     */
    public final ArrayList OooO0O0() {
        return OooOO0o;
    }

    @Override
    public final o00O0O OooO0Oo() {
        return this;
    }

    @Override
    public final Double OooO0o() {
        throw new IllegalStateException("Statement cannot be cast as Double");
    }

    @Override
    public final String OooO0oO() {
        throw new IllegalStateException("Statement cannot be cast as String");
    }

    @Override
    public final Boolean OooO0oo() {
        throw new IllegalStateException("Statement cannot be cast as Boolean");
    }

    @Override
    public final o00O0O OooOOOo(String name, o0OOOO00 scope, List args) {
        throw new IllegalStateException("Statement is not an evaluated entity");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof o00Oo0)) {
            return false;
        }
        o00Oo0 that = (o00Oo0) other;
        String name = OooOO0O;
        // Null-safe: two null names count as equal, while a null and a non-null name do not.
        if (name != null ? !name.equals(that.OooOO0O) : that.OooOO0O != null) {
            return false;
        }
        return OooOO0o.equals(that.OooOO0o);
    }

    @Override
    public final int hashCode() {
        String name = OooOO0O;
        // For example, a null name with an empty list gives 0 * 31 + 1 = 31, since an empty
        // ArrayList hashes to 1.
        return (name != null ? name.hashCode() : 0) * 31 + OooOO0o.hashCode();
    }
}
