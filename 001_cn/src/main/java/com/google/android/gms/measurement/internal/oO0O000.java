/*
 * Runnable that locks the shared AtomicReference and sets it to OooOoO().OooOoo0 for the id from
 * OooOoo0().OooOOoo() and the flag o0O000.Oooo0OO.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O000 implements Runnable {
    final AtomicReference OooOO0O;
    final oO0OO00 OooOO0o;

    oO0O000(oO0OO00 manager, AtomicReference reference) {
        this.OooOO0o = manager;
        this.OooOO0O = reference;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0O) {
            try {
                this.OooOO0O.set(OooOO0o.OooO00o.OooOoO().OooOoo0(OooOO0o.OooO00o.OooOoo0().OooOOoo(), o0O000.Oooo0OO));
            } finally {
                // The notify runs inside the lock and inside finally, so a thread waiting on this
                // reference is released after a failure as well as after a success.
                this.OooOO0O.notify();
            }
        }
    }
}
