/*
 * Sends the app info to the remote service through OooOooO, the consent settings path. A missing
 * service is logged and the task returns early. A RemoteException is logged and swallowed.
 */
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

final class oOOO00Oo implements Runnable {
    final O0000000 OooOO0o;
    final zzq OooOO0O;

    oOOO00Oo(O0000000 client, zzq appInfo) {
        this.OooOO0o = client;
        this.OooOO0O = appInfo;
    }

    @Override
    public final void run() {
        O0000000 client = this.OooOO0o;
        o0O000Oo service = O0000000.Oooo00o(client);
        if (service == null) {
            client.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to send consent settings to service");
            return;
        }
        try {
            com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
            service.OooOooO(this.OooOO0O);
            // Oooo0oO runs only when the remote call returned without throwing.
            O0000000.Oooo0oO(this.OooOO0o);
        } catch (RemoteException e) {
            this.OooOO0o.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send consent settings to the service", e);
        }
    }
}
