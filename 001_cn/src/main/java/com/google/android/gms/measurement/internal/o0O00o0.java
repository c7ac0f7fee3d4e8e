/*
 * A stateless singleton whose OooO00o reads o0O000.OooO0O0, which makes that class initialise, and
 * then returns i2.OooOOO0().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0O00o0 implements o0O0o {

    public static final o0O00o0 OooO00o = new o0O00o0();

    private o0O00o0() {
    }

    @Override
    public final Object OooO00o() {
        o0O0000O ignored = o0O000.OooO0O0;
        return i2.OooOOO0();
    }
}
