/*
 * Runnable that stores the result of the static oOO0O000.OooOOo0(owner) into the owner's OooO0o0
 * field.
 */
package com.google.android.gms.measurement.internal;

final class oOO00O0 implements Runnable {
    final oOO0O000 OooOO0O;

    oOO00O0(oOO0O000 owner) {
        this.OooOO0O = owner;
    }

    @Override
    public final void run() {
        this.OooOO0O.OooO0o0 = oOO0O000.OooOOo0(this.OooOO0O);
    }
}
