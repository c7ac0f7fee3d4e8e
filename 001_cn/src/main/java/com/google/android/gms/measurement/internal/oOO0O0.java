/*
 * Runnable that sends a user property over the connection returned by O0000000.Oooo00o. If that
 * connection is null, it logs that the data is discarded and does nothing else. Otherwise it calls
 * OooOOo and then Oooo0oO on the manager.
 */
package com.google.android.gms.measurement.internal;

final class oOO0O0 implements Runnable {
    final O0000000 OooOOO;
    final zzq OooOO0O;
    final boolean OooOO0o;
    final zzkw OooOOO0_3;

    oOO0O0(O0000000 manager, zzq appInfo, boolean remove, zzkw userAttribute) {
        this.OooOOO = manager;
        this.OooOO0O = appInfo;
        this.OooOO0o = remove;
        this.OooOOO0_3 = userAttribute;
    }

    @Override
    public final void run() {
        O0000000 manager = this.OooOOO;
        o0O000Oo conn = O0000000.Oooo00o(manager);
        if (conn == null) {
            manager.OooO00o.OooO0O0().OooOOo().OooO00o("Discarding data. Failed to set user property");
        } else {
            com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
            // When the remove flag is true, null replaces the attribute, so OooOOo receives only
            // the connection and the app info.
            this.OooOOO.OooOOo(conn, this.OooOO0o ? null : this.OooOOO0_3, this.OooOO0O);
            O0000000.Oooo0oO(manager);
        }
    }
}
