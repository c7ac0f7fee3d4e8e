/*
 * Single shared o0O0o whose OooO00o reads the static o0O000.OooO0O0, initializing that class if
 * needed, then returns r2.OooO0Oo().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.r2;

public final class oOO00O implements o0O0o {
    public static final oOO00O OooO00o = new oOO00O();

    private oOO00O() {
    }

    @Override
    public final Object OooO00o() {
        o0O0000O unused = o0O000.OooO0O0;
        return r2.OooO0Oo();
    }
}
