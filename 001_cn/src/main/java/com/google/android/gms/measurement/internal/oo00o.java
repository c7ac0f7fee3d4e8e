/*
 * Stateless o0O0o provider whose OooO00o returns l2.OooO0O0 narrowed to int and boxed.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.l2;

public final class oo00o implements o0O0o {
    /**
     * One shared instance; the private constructor blocks any other.
     */
    public static final oo00o OooO00o = new oo00o();

    private oo00o() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O flag = o0O000.OooO0O0;
        return Integer.valueOf((int) l2.OooO0O0());
    }
}
