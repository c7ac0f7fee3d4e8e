/*
 * Runnable that stores consent for the app info's package after the same preliminary calls used by
 * the other tasks. It builds consent from the app info's Oooo000 value and reads the earlier
 * consent for the package. It then logs and saves the new consent, and calls OooOo0O only when
 * OooOO0O on the two returns true.
 */
package com.google.android.gms.measurement.internal;

final class oO0o0o implements Runnable {
    final oO000o00 OooOO0o;
    final zzq OooOO0O;

    oO0o0o(oO000o00 owner, zzq appInfo) {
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
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appInfo.OooOO0O);
        OooOOO consent = OooOOO.OooO0O0(appInfo.Oooo000);
        OooOOO previousConsent = manager.OoooOO0(appInfo.OooOO0O);
        manager.OooO0O0().OooOo0O().OooO0OO("Setting consent, package, consent", appInfo.OooOO0O, consent);
        manager.OooOoOO(appInfo.OooOO0O, consent);
        // The new consent is saved above whatever this returns; only the follow-up OooOo0O depends
        // on the comparison.
        if (consent.OooOO0O(previousConsent)) {
            manager.OooOo0O(appInfo);
        }
    }
}
