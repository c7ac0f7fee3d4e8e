/*
 * Runnable whose run() does nothing but call OooO0O0() on the manager's OooOOO_3 field.
 */
package com.google.android.gms.measurement.internal;

final class oO00o00O implements Runnable {
    final oO0OO00 OooOO0O;

    oO00o00O(oO0OO00 manager) {
        this.OooOO0O = manager;
    }

    @Override
    public final void run() {
        this.OooOO0O.OooOOO_3.OooO0O0();
    }
}
