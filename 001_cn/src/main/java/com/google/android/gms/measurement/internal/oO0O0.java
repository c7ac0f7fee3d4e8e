/*
 * Runnable that holds the lock on the shared AtomicReference and stores in it the result of
 * OooOoO().OooOOOO. It passes the id from OooOoo0().OooOOoo() and the flag o0O000.Oooo0oO.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O0 implements Runnable {
    final AtomicReference OooOO0O;
    final oO0OO00 OooOO0o;

    oO0O0(oO0OO00 manager, AtomicReference reference) {
        this.OooOO0o = manager;
        this.OooOO0O = reference;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0O) {
            try {
                this.OooOO0O.set(OooOO0o.OooO00o.OooOoO().OooOOOO(OooOO0o.OooO00o.OooOoo0().OooOOoo(), o0O000.Oooo0oO));
            } finally {
                // The notify sits in finally, so a waiting thread wakes even if the lookup throws;
                // in that case the reference keeps its previous value.
                this.OooOO0O.notify();
            }
        }
    }
}
