/*
 * A singleton built in the static initialiser; OooO00o reads o0O000.OooO0O0, which makes that
 * class initialise, then returns i2.OooOo().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0O0O00 implements o0O0o {

    public static final o0O0O00 OooO00o;

    private o0O0O00() {
    }

    static {
        OooO00o = new o0O0O00();
    }

    @Override
    public final Object OooO00o() {
        o0O0000O ignored = o0O000.OooO0O0;
        return i2.OooOo();
    }
}
