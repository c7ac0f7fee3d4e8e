/*
 * Runnable that puts OooOoO().OooOO0O for the id from OooOoo0().OooOOoo() and the flag
 * o0O000.Oooo0oo into the shared AtomicReference while holding its lock.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O0O00 implements Runnable {
    final AtomicReference OooOO0O;
    final oO0OO00 OooOO0o;

    oO0O0O00(oO0OO00 manager, AtomicReference reference) {
        this.OooOO0o = manager;
        this.OooOO0O = reference;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0O) {
            try {
                this.OooOO0O.set(OooOO0o.OooO00o.OooOoO().OooOO0O(OooOO0o.OooO00o.OooOoo0().OooOOoo(), o0O000.Oooo0oo));
            } finally {
                // Placed in finally so a thread waiting on this reference is always notified, even
                // if the lookup throws before set runs.
                this.OooOO0O.notify();
            }
        }
    }
}
