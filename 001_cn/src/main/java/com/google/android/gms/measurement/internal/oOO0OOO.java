/*
 * Pushes the current screen to the remote service, or a cleared screen when OooOO0O is null. A
 * missing service is logged and nothing is sent. A RemoteException is logged and swallowed, so
 * Oooo0oO runs only after a send that returned.
 */
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

final class oOO0OOO implements Runnable {
    final O0000000 OooOO0o;
    final oOO0000 OooOO0O;

    oOO0OOO(O0000000 client, oOO0000 screen) {
        this.OooOO0o = client;
        this.OooOO0O = screen;
    }

    @Override
    public final void run() {
        O0000000 client = this.OooOO0o;
        o0O000Oo service = O0000000.Oooo00o(client);
        if (service == null) {
            client.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to send current screen to service");
            return;
        }
        try {
            oOO0000 screen = this.OooOO0O;
            if (screen == null) {
                // A null screen goes out as 0L and two nulls, still tagged with this app's package
                // name.
                service.OooOoO0(0L, null, null, client.OooO00o.OooO0o().getPackageName());
            } else {
                service.OooOoO0(screen.OooO0OO, screen.OooO00o, screen.OooO0O0, client.OooO00o.OooO0o().getPackageName());
            }
            O0000000.Oooo0oO(this.OooOO0o);
        } catch (RemoteException e) {
            this.OooOO0o.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send current screen to the service", e);
        }
    }
}
