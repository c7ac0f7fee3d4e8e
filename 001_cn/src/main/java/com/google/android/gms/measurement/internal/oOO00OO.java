/*
 * Runnable that passes the stored time to OooOOO on the owner's OooOoO0() component, then sets the
 * owner's OooO0o0 field to null.
 */
package com.google.android.gms.measurement.internal;

final class oOO00OO implements Runnable {
    final oOO0O000 OooOO0o;
    final long OooOO0O;

    oOO00OO(oOO0O000 owner, long time) {
        this.OooOO0o = owner;
        this.OooOO0O = time;
    }

    @Override
    public final void run() {
        this.OooOO0o.OooO00o.OooOoO0().OooOOO(this.OooOO0O);
        this.OooOO0o.OooO0o0 = null;
    }
}
