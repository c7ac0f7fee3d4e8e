/*
 * Fetches conditional user properties for an origin and name and delivers them to the receiver as
 * a list. The remote result passes through n0.OooOo0O before delivery. A missing service or a
 * RemoteException is logged, and in that case the list created at the start stays empty.
 */
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

import java.util.ArrayList;

final class oOOO0OOO implements Runnable {
    final O0000000 OooOOOO;
    final String OooOO0O;
    final String OooOO0o;
    final zzq OooOOO0_3;
    final com.google.android.gms.internal.measurement.o00O000 OooOOO;

    oOOO0OOO(O0000000 client, String origin, String name, zzq appInfo, com.google.android.gms.internal.measurement.o00O000 receiver) {
        this.OooOOOO = client;
        this.OooOO0O = origin;
        this.OooOO0o = name;
        this.OooOOO0_3 = appInfo;
        this.OooOOO = receiver;
    }

    @Override
    public final void run() {
        // Starts as an empty list so the finally block has something to deliver when the service
        // is missing or the call throws.
        ArrayList list = new ArrayList<>();
        try {
            O0000000 client = this.OooOOOO;
            o0O000Oo service = O0000000.Oooo00o(client);
            if (service == null) {
                client.OooO00o.OooO0O0().OooOOo().OooO0OO("Failed to get conditional properties; not connected to service", this.OooOO0O, this.OooOO0o);
            } else {
                com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOOO0_3);
                // Oooo0oO runs only after both the remote call and the conversion succeed.
                list = n0.OooOo0O(service.OooOo0o(this.OooOO0O, this.OooOO0o, this.OooOOO0_3));
                O0000000.Oooo0oO(this.OooOOOO);
            }
        } catch (RemoteException e) {
            this.OooOOOO.OooO00o.OooO0O0().OooOOo().OooO0Oo("Failed to get conditional properties; remote exception", this.OooOO0O, this.OooOO0o, e);
        } finally {
            // The receiver always gets a list, empty when nothing could be read.
            this.OooOOOO.OooO00o.Oooo0oO().OooOooo(this.OooOOO, list);
        }
    }
}
