/*
 * Runnable that, on the object reached through the owner, calls OooO0o0, OooO00o().OooO0oo() and
 * OooO0oO in that order. It then requires a non-empty OooOO0O on the app info before passing the
 * app info to OoooO0O.
 */
package com.google.android.gms.measurement.internal;

final class oO0Ooooo implements Runnable {
    final oO000o00 OooOO0o;
    final zzq OooOO0O;

    oO0Ooooo(oO000o00 owner, zzq appInfo) {
        this.OooOO0o = owner;
        this.OooOO0O = appInfo;
    }

    @Override
    public final void run() {
        oO000o00.Oooo0OO(this.OooOO0o).OooO0o0();
        f0 manager = oO000o00.Oooo0OO(this.OooOO0o);
        zzq appInfo = this.OooOO0O;
        manager.OooO00o().OooO0oo();
        manager.OooO0oO();
        // checkNotEmpty throws when the value is null or empty, so OoooO0O is not reached in that
        // case.
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appInfo.OooOO0O);
        manager.OoooO0O(appInfo);
    }
}
