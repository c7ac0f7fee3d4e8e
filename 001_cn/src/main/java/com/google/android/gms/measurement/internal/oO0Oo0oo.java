/*
 * Runnable that calls OooO0o0 on the owner's manager, then hands it the stored event and origin
 * string through OooOO0O, on whatever thread runs it.
 */
package com.google.android.gms.measurement.internal;

final class oO0Oo0oo implements Runnable {
    final oO000o00 OooOOO0;
    final zzaw OooOO0O;
    final String OooOO0o;

    oO0Oo0oo(oO000o00 owner, zzaw event, String origin) {
        this.OooOOO0 = owner;
        this.OooOO0O = event;
        this.OooOO0o = origin;
    }

    @Override
    public final void run() {
        oO000o00.Oooo0OO(this.OooOOO0).OooO0o0();
        oO000o00.Oooo0OO(this.OooOOO0).OooOO0O(this.OooOO0O, this.OooOO0o);
    }
}
