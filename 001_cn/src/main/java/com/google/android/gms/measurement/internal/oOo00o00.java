/*
 * Minimal oO00O0o0 subclass that passes its component to the superclass and answers false from
 * OooOO0.
 */
package com.google.android.gms.measurement.internal;

public final class oOo00o00 extends oO00O0o0 {
    oOo00o00(ooo0Oo0 component) {
        super(component);
    }

    @Override // com.google.android.gms.measurement.internal.oO00O0o0
    protected final boolean OooOO0() {
        return false;
    }
}
