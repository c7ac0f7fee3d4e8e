/*
 * Runnable that first passes the event and app info through the owner's Oooo0O0. It then gives the
 * returned event, not the original, to Oooo0o0 with the same app info.
 */
package com.google.android.gms.measurement.internal;

final class oO0OoOO0 implements Runnable {
    final oO000o00 OooOOO0;
    final zzaw OooOO0O;
    final zzq OooOO0o;

    oO0OoOO0(oO000o00 owner, zzaw event, zzq appInfo) {
        this.OooOOO0 = owner;
        this.OooOO0O = event;
        this.OooOO0o = appInfo;
    }

    @Override
    public final void run() {
        zzaw transformed = this.OooOOO0.Oooo0O0(this.OooOO0O, this.OooOO0o);
        this.OooOOO0.Oooo0o0(transformed, this.OooOO0o);
    }
}
