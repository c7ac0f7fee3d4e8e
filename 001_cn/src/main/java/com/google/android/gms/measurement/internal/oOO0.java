/*
 * Runnable that calls the static oOO0O000.OooOo0 with the owner and null.
 */
package com.google.android.gms.measurement.internal;

final class oOO0 implements Runnable {
    final oOO0O000 OooOO0O;

    oOO0(oOO0O000 owner) {
        this.OooOO0O = owner;
    }

    @Override
    public final void run() {
        oOO0O000.OooOo0(this.OooOO0O, null);
    }
}
