/*
 * Fetches conditional user properties for an origin and name from the remote service and publishes
 * them through a shared AtomicReference that another thread waits on. The whole body runs while
 * holding the reference's monitor, and the finally block wakes the waiter on every path. A missing
 * service or a RemoteException stores an empty list in the reference, so the waiter receives an
 * empty result rather than an exception.
 */
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

final class oOOO0OO0 implements Runnable {
    final O0000000 OooOOOO;
    final AtomicReference OooOO0O;
    final String OooOO0o;
    final String OooOOO0_3;
    final zzq OooOOO;

    oOOO0OO0(O0000000 client, AtomicReference result, String appId, String origin, String name, zzq appInfo) {
        this.OooOOOO = client;
        this.OooOO0O = result;
        this.OooOO0o = origin;
        this.OooOOO0_3 = name;
        this.OooOOO = appInfo;
    }

    @Override
    public final void run() {
        // notify must be called while holding this monitor; without the lock it throws
        // IllegalMonitorStateException.
        synchronized (this.OooOO0O) {
            try {
                O0000000 client = this.OooOOOO;
                o0O000Oo service = O0000000.Oooo00o(client);
                if (service == null) {
                    client.OooO00o.OooO0O0().OooOOo().OooO0Oo("(legacy) Failed to get conditional properties; not connected to service", null, this.OooOO0o, this.OooOOO0_3);
                    this.OooOO0O.set(Collections.emptyList());
                } else {
                    if (TextUtils.isEmpty(null)) {
                        com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOOO);
                        this.OooOO0O.set(service.OooOo0o(this.OooOO0o, this.OooOOO0_3, this.OooOOO));
                    } else {
                        this.OooOO0O.set(service.OooOOOo(null, this.OooOO0o, this.OooOOO0_3));
                    }
                    // Oooo0oO runs only after the remote result was stored.
                    O0000000.Oooo0oO(this.OooOOOO);
                }
            } catch (RemoteException e) {
                this.OooOOOO.OooO00o.OooO0O0().OooOOo().OooO0Oo("(legacy) Failed to get conditional properties; remote exception", null, this.OooOO0o, e);
                this.OooOO0O.set(Collections.emptyList());
            } finally {
                // Wakes the thread waiting for the result.
                this.OooOO0O.notify();
            }
        }
    }
}
