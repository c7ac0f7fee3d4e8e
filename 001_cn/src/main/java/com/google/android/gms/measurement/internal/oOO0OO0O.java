/*
 * Reads the app instance id from the remote service on a worker thread and hands it to the
 * receiver OooOO0o. When the ANALYTICS_STORAGE check on the stored settings passes, the id is
 * fetched from the service handle and, if non-null, stored in two places. When the check fails,
 * both places are set to null instead. Every path, including a missing service or a
 * RemoteException, ends in the finally block that delivers the result.
 */
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

final class oOO0OO0O implements Runnable {
    final O0000000 OooOOO0_3;
    final zzq OooOO0O;
    final com.google.android.gms.internal.measurement.o00O000 OooOO0o;

    oOO0OO0O(O0000000 client, zzq appInfo, com.google.android.gms.internal.measurement.o00O000 receiver) {
        this.OooOOO0_3 = client;
        this.OooOO0O = appInfo;
        this.OooOO0o = receiver;
    }

    @Override
    public final void run() {
        // Stays null unless the remote call returns a value, so each failure path reports null to
        // the receiver.
        String appInstanceId = null;
        try {
            if (this.OooOOO0_3.OooO00o.Oooo000().OooOOo0().OooO(OooOOO0.ANALYTICS_STORAGE)) {
                O0000000 client = this.OooOOO0_3;
                o0O000Oo service = O0000000.Oooo00o(client);
                if (service == null) {
                    client.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to get app instance id");
                } else {
                    com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
                    appInstanceId = service.OooOOO(this.OooOO0O);
                    if (appInstanceId != null) {
                        this.OooOOO0_3.OooO00o.Oooo0().OooOoo(appInstanceId);
                        this.OooOOO0_3.OooO00o.Oooo000().OooO0oO.OooO0O0(appInstanceId);
                    }
                    O0000000.Oooo0oO(this.OooOOO0_3);
                }
            } else {
                this.OooOOO0_3.OooO00o.OooO0O0().OooOo().OooO00o("Analytics storage consent denied; will not get app instance id");
                this.OooOOO0_3.OooO00o.Oooo0().OooOoo(null);
                this.OooOOO0_3.OooO00o.Oooo000().OooO0oO.OooO0O0(null);
            }
        } catch (RemoteException e) {
            this.OooOOO0_3.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to get app instance id", e);
        } finally {
            // The receiver always gets a result, null when the id could not be read.
            this.OooOOO0_3.OooO00o.Oooo0oO().Oooo0O0(this.OooOO0o, appInstanceId);
        }
    }
}
