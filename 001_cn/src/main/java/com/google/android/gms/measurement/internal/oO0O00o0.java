/*
 * Runnable that sets the shared AtomicReference, while holding its lock, to OooOoO().OooOo for the
 * id from OooOoo0().OooOOoo() and the flag o0O000.Oooo0o0.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O00o0 implements Runnable {
    final AtomicReference OooOO0O;
    final oO0OO00 OooOO0o;

    oO0O00o0(oO0OO00 manager, AtomicReference reference) {
        this.OooOO0o = manager;
        this.OooOO0O = reference;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0O) {
            try {
                this.OooOO0O.set(OooOO0o.OooO00o.OooOoO().OooOo(OooOO0o.OooO00o.OooOoo0().OooOOoo(), o0O000.Oooo0o0));
            } finally {
                // The notify is in finally, so a thread waiting on this reference is woken even
                // when the lookup throws and nothing is stored.
                this.OooOO0O.notify();
            }
        }
    }
}
