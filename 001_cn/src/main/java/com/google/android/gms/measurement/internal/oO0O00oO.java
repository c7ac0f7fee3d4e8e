/*
 * Runnable that, while holding the lock on the shared AtomicReference, stores OooOoO().OooOOo for
 * the id from OooOoo0().OooOOoo() and the flag o0O000.Oooo0o.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O00oO implements Runnable {
    final AtomicReference OooOO0O;
    final oO0OO00 OooOO0o;

    oO0O00oO(oO0OO00 manager, AtomicReference reference) {
        this.OooOO0o = manager;
        this.OooOO0O = reference;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0O) {
            try {
                this.OooOO0O.set(OooOO0o.OooO00o.OooOoO().OooOOo(OooOO0o.OooO00o.OooOoo0().OooOOoo(), o0O000.Oooo0o));
            } finally {
                // Notifying from finally, still under the lock, makes sure a waiter on this
                // reference is released whether or not the lookup succeeded.
                this.OooOO0O.notify();
            }
        }
    }
}
