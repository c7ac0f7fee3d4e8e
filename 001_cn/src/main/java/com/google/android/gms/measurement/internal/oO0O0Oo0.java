/*
 * Runnable that applies settings to the manager in order. It calls Oooo0O0 with the first settings
 * object, then the static access$1400, then a4.OooO0OO(). Only when OooOoO().OooOoo0(null,
 * o0O000.Ooooooo) is true does it call Ooooo00 with both settings objects.
 */
package com.google.android.gms.measurement.internal;

final class oO0O0Oo0 implements Runnable {
    final boolean OooOOO;
    final oO0OO00 OooOOOo;
    final OooOOO OooOO0O;
    final int OooOO0o;
    final long OooOOO0;
    final OooOOO OooOOOO;

    oO0O0Oo0(oO0OO00 manager, OooOOO settings, int priority, long timestamp, boolean force, OooOOO otherSettings) {
        this.OooOOOo = manager;
        this.OooOO0O = settings;
        this.OooOO0o = priority;
        this.OooOOO0 = timestamp;
        this.OooOOO = force;
        this.OooOOOO = otherSettings;
    }

    @Override
    public final void run() {
        this.OooOOOo.Oooo0O0(this.OooOO0O);
        // The fourth argument is always false; the constructor's boolean is passed last.
        oO0OO00.access$1400(this.OooOOOo, this.OooOO0O, this.OooOO0o, this.OooOOO0, false, this.OooOOO);
        com.google.android.gms.internal.measurement.a4.OooO0OO();
        if (this.OooOOOo.OooO00o.OooOoO().OooOoo0(null, o0O000.Ooooooo)) {
            oO0OO00.Ooooo00(this.OooOOOo, this.OooOO0O, this.OooOOOO);
        }
    }
}
