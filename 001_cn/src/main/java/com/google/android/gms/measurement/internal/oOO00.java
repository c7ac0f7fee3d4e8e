/*
 * Runnable that captures two oOO0000 values, a long and a boolean. It later passes them in
 * constructor order, with the owner first and null last, to the static oOO0O000.OooOo0O.
 */
package com.google.android.gms.measurement.internal;

final class oOO00 implements Runnable {
    final oOO0O000 OooOOOO;
    final oOO0000 OooOO0O;
    final oOO0000 OooOO0o;
    final long OooOOO0;
    final boolean OooOOO;

    oOO00(oOO0O000 owner, oOO0000 previous, oOO0000 next, long time, boolean flag) {
        this.OooOOOO = owner;
        this.OooOO0O = previous;
        this.OooOO0o = next;
        this.OooOOO0 = time;
        this.OooOOO = flag;
    }

    @Override
    public final void run() {
        oOO0O000.OooOo0O(this.OooOOOO, this.OooOO0O, this.OooOO0o, this.OooOOO0, this.OooOOO, null);
    }
}
