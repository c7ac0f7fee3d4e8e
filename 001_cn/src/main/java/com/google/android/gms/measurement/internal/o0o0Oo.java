/*
 * Stateless singleton implementing o0O0o; each call to OooO00o reads o0O000.OooO0O0 and returns
 * i2.OooO0o() cast to int and boxed.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0o0Oo implements o0O0o {
    public static final o0o0Oo OooO00o = new o0o0Oo();

    private o0o0Oo() {
    }

    @Override // com.google.android.gms.measurement.internal.o0O0o
    public final Object OooO00o() {
        o0O0000O config = o0O000.OooO0O0;
        return (int) i2.OooO0o();
    }
}
