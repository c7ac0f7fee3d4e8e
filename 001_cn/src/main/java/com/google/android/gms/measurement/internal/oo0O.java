/*
 * Stateless o0O0o provider whose OooO00o returns the result of t3.OooO0o unchanged, as an Object.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.t3;

public final class oo0O implements o0O0o {
    /**
     * One shared instance; the private constructor blocks any other.
     */
    public static final oo0O OooO00o = new oo0O();

    private oo0O() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O flag = o0O000.OooO0O0;
        return t3.OooO0o();
    }
}
