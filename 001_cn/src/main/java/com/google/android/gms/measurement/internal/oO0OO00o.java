/*
 * Runnable that, when run, passes the stored name, origin, value of any Object type and long
 * timestamp, in that order, to the manager's Oooo0o.
 */
package com.google.android.gms.measurement.internal;

final class oO0OO00o implements Runnable {
    final long OooOOO;
    final String OooOO0O;
    final String OooOO0o;
    final oO0OO00 OooOOOO;
    final Object OooOOO0;

    oO0OO00o(oO0OO00 manager, String name, String origin, Object value, long timestamp) {
        this.OooOOOO = manager;
        this.OooOO0O = name;
        this.OooOO0o = origin;
        this.OooOOO0 = value;
        this.OooOOO = timestamp;
    }

    @Override
    public final void run() {
        this.OooOOOO.Oooo0o(this.OooOO0O, this.OooOO0o, this.OooOOO0, this.OooOOO);
    }
}
