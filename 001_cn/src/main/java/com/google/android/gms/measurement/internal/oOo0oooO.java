/*
 * Deferred task that applies captured settings to the manager and then runs follow-up calls in a
 * fixed order: Oooo0O0 with the settings, OooOoO with the timestamp and false, then access$1400
 * with the index, elapsed value and force flag. Ooooo00 with the pending settings runs only when
 * the OooOoo0 check on o0O000.Ooooooo returns true.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.a4;

final class oOo0oooO implements Runnable {
    final oO0OO00 OooOOo0;
    final OooOOO OooOO0O;
    final long OooOO0o;
    final int OooOOO0;
    final long OooOOO;
    final boolean OooOOOO;
    final OooOOO OooOOOo;

    oOo0oooO(oO0OO00 manager, OooOOO settings, long timestamp, int index, long elapsed, boolean force, OooOOO pending) {
        this.OooOOo0 = manager;
        this.OooOO0O = settings;
        this.OooOO0o = timestamp;
        this.OooOOO0 = index;
        this.OooOOO = elapsed;
        this.OooOOOO = force;
        this.OooOOOo = pending;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.OooOOo0.Oooo0O0(this.OooOO0O);
        this.OooOOo0.OooOoO(this.OooOO0o, false);
        // The fourth argument is always true on this path, while the force flag is passed through
        // unchanged.
        oO0OO00.access$1400(this.OooOOo0, this.OooOO0O, this.OooOOO0, this.OooOOO, true, this.OooOOOO);
        // Called only for its side effect; any result is discarded.
        a4.OooO0OO();
        if (this.OooOOo0.OooO00o.OooOoO().OooOoo0(null, o0O000.Ooooooo)) {
            oO0OO00.Ooooo00(this.OooOOo0, this.OooOO0O, this.OooOOOo);
        }
    }
}
