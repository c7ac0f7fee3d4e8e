/*
 * Runnable that calls the static oO0OO00.OooooO0 with its manager, its stored Boolean (which may
 * be null) and a fixed true.
 */
package com.google.android.gms.measurement.internal;

final class oO0O0O0o implements Runnable {
    final oO0OO00 OooOO0o;
    final Boolean OooOO0O;

    oO0O0O0o(oO0OO00 manager, Boolean value) {
        this.OooOO0o = manager;
        this.OooOO0O = value;
    }

    @Override
    public final void run() {
        oO0OO00.OooooO0(this.OooOO0o, this.OooOO0O, true);
    }
}
