/*
 * Callable that first calls OooO0o0 on the object reached through the owner, then returns what its
 * o000oOoO component's Ooooo0o gives for the stored key.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.Callable;

final class oO0OOo0o implements Callable {
    final oO000o00 OooO0O0;
    final String OooO00o;

    oO0OOo0o(oO000o00 owner, String key) {
        this.OooO0O0 = owner;
        this.OooO00o = key;
    }

    @Override
    public final Object call() throws Exception {
        oO000o00.Oooo0OO(this.OooO0O0).OooO0o0();
        return oO000o00.Oooo0OO(this.OooO0O0).o000oOoO().Ooooo0o(this.OooO00o);
    }
}
