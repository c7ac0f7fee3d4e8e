/*
 * Returns true only when the engine's OooOOo0() is true and its OooOoo() tag is loggable at DEBUG
 * level.
 */
package com.google.android.gms.measurement.internal;

import android.util.Log;

final class oO00Oo00 implements o0O00O {
    final ooo0Oo0 OooO00o;

    oO00Oo00(oO00Oo0 owner, ooo0Oo0 engine) {
        this.OooO00o = engine;
    }

    @Override
    public final boolean OooO00o() {
        return this.OooO00o.OooOOo0() && Log.isLoggable(this.OooO00o.OooO0O0().OooOoo(), 3);
    }
}
