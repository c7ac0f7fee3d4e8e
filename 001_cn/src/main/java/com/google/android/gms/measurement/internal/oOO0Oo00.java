/*
 * Sends the default event parameters bundle, together with the app info, to the remote service. If
 * no service is available, the failure is logged and the task returns. A RemoteException is logged
 * and not rethrown.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

final class oOO0Oo00 implements Runnable {
    final O0000000 OooOOO0_3;
    final zzq OooOO0O;
    final Bundle OooOO0o;

    oOO0Oo00(O0000000 client, zzq appInfo, Bundle bundle) {
        this.OooOOO0_3 = client;
        this.OooOO0O = appInfo;
        this.OooOO0o = bundle;
    }

    @Override
    public final void run() {
        O0000000 client = this.OooOOO0_3;
        o0O000Oo service = O0000000.Oooo00o(client);
        if (service == null) {
            client.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to send default event parameters to service");
            return;
        }
        try {
            // Fails fast on a null app info before any remote call is made.
            com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
            service.OooO0o(this.OooOO0o, this.OooOO0O);
        } catch (RemoteException e) {
            this.OooOOO0_3.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send default event parameters to service", e);
        }
    }
}
