/*
 * Stateless o0O0o provider whose OooO00o returns the result of i2.OooOooo unchanged, as an Object.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class oo00oO implements o0O0o {
    /**
     * One shared instance; the private constructor blocks any other.
     */
    public static final oo00oO OooO00o = new oo00oO();

    private oo00oO() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O flag = o0O000.OooO0O0;
        return i2.OooOooo();
    }
}
