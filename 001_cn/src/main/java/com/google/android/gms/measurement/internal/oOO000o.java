/*
 * Runnable that holds a Bundle, two oOO0000 values and a long. It passes them with the owner, in
 * that order, to the static oOO0O000.OooOo0o on whichever thread runs it.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

final class oOO000o implements Runnable {
    final oOO0O000 OooOOOO;
    final Bundle OooOO0O;
    final oOO0000 OooOO0o;
    final oOO0000 OooOOO0;
    final long OooOOO;

    oOO000o(oOO0O000 owner, Bundle params, oOO0000 previous, oOO0000 next, long time) {
        this.OooOOOO = owner;
        this.OooOO0O = params;
        this.OooOO0o = previous;
        this.OooOOO0 = next;
        this.OooOOO = time;
    }

    @Override
    public final void run() {
        oOO0O000.OooOo0o(this.OooOOOO, this.OooOO0O, this.OooOO0o, this.OooOOO0, this.OooOOO);
    }
}
