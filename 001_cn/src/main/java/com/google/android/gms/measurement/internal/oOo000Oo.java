/*
 * Calls OooOoO on the measurement object with the timestamp and true, then calls OoooO0O on the
 * object from Oooo0o0 with a fresh AtomicReference, in that order.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oOo000Oo implements Runnable {
    final oO0OO00 OooOO0o;
    final long OooOO0O;

    oOo000Oo(oO0OO00 measurement, long timestamp) {
        this.OooOO0o = measurement;
        this.OooOO0O = timestamp;
    }

    @Override
    public final void run() {
        this.OooOO0o.OooOoO(this.OooOO0O, true);
        this.OooOO0o.OooO00o.Oooo0o0().OoooO0O(new AtomicReference<>());
    }
}
