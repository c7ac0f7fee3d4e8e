/*
 * Component base that requires a non-null engine and forwards OooO0oo to
 * OooO00o.OooO00o().OooO0oo().
 */
package com.google.android.gms.measurement.internal;

class o0OoO00O extends oO0O0OoO implements oO00O0o {
    o0OoO00O(ooo0Oo0 engine) {
        super(engine);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(engine);
    }

    @Override
    public final void OooO0oo() {
        OooO00o.OooO00o().OooO0oo();
    }
}
