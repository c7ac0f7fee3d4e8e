/*
 * Runnable that, when run, passes its AtomicReference, a null, the stored origin and name strings
 * and the boolean to OoooOOO on the engine's Oooo0o0() component.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0O000o implements Runnable {
    final boolean OooOOO;
    final AtomicReference OooOO0O;
    final String OooOO0o;
    final String OooOOO0;
    final oO0OO00 OooOOOO;

    // The first string argument is not kept; null is passed in its place.
    oO0O000o(oO0OO00 manager, AtomicReference reference, String unusedName, String origin, String name, boolean includeInternal) {
        this.OooOOOO = manager;
        this.OooOO0O = reference;
        this.OooOO0o = origin;
        this.OooOOO0 = name;
        this.OooOOO = includeInternal;
    }

    @Override
    public final void run() {
        // Unlike the sibling runnables, this one does not lock or notify the reference itself.
        this.OooOOOO.OooO00o.Oooo0o0().OoooOOO(this.OooOO0O, null, this.OooOO0o, this.OooOOO0, this.OooOOO);
    }
}
