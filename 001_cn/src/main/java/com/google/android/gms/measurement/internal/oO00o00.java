/*
 * Runnable that, for the app id given at construction, calls OooOo0o(appId) on the manager's
 * OooOoo0() component and calls that component's OooOo0O() only when the result is true.
 */
package com.google.android.gms.measurement.internal;

public final class oO00o00 implements Runnable {
    public final String OooOO0o;
    public final oO0OO00 OooOO0O;

    public oO00o00(oO0OO00 manager, String appId) {
        this.OooOO0O = manager;
        this.OooOO0o = appId;
    }

    @Override
    public final void run() {
        oO0O0OoO manager = this.OooOO0O;
        String appId = this.OooOO0o;
        if (manager.OooO00o.OooOoo0().OooOo0o(appId)) {
            manager.OooO00o.OooOoo0().OooOo0O();
        }
    }
}
