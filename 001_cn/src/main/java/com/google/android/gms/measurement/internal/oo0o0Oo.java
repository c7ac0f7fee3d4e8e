/*
 * Stateless o0O0o provider whose OooO00o returns the result of i2.OooOoO0 unchanged, as an Object.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class oo0o0Oo implements o0O0o {
    /**
     * One shared instance; the private constructor blocks any other.
     */
    public static final oo0o0Oo OooO00o = new oo0o0Oo();

    private oo0o0Oo() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O flag = o0O000.OooO0O0;
        return i2.OooOoO0();
    }
}
