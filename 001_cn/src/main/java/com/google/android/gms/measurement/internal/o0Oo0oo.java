/*
 * Stateless singleton implementing o0O0o; each call to OooO00o reads o0O000.OooO0O0 and returns
 * the value of i2.Oooo00O().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0Oo0oo implements o0O0o {
    public static final o0Oo0oo OooO00o = new o0Oo0oo();

    private o0Oo0oo() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O config = o0O000.OooO0O0;
        return i2.Oooo00O();
    }
}
