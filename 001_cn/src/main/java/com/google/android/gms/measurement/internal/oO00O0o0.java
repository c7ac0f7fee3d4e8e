/*
 * Gives subclasses a one-time initialization flag. OooOO0o or OooOOO0 sets it, a second call
 * throws, and OooOO0O throws when it is unset. OooOO0o sets the flag only when OooOO0() returns
 * false, while OooOOO0 always runs the OooO() hook first.
 */
package com.google.android.gms.measurement.internal;

abstract class oO00O0o0 extends oO0O0OoO {
    private boolean OooO0O0;

    oO00O0o0(ooo0Oo0 engine) {
        super(engine);
        this.OooO00o.OooO();
    }

    protected abstract boolean OooOO0();

    protected void OooO() {
    }

    protected final void OooOO0O() {
        if (!OooOOO()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    final boolean OooOOO() {
        return this.OooO0O0;
    }

    public final void OooOO0o() {
        if (this.OooO0O0) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!OooOO0()) {
            this.OooO00o.OooO0oO();
            this.OooO0O0 = true;
        }
    }

    public final void OooOOO0() {
        if (this.OooO0O0) {
            throw new IllegalStateException("Can't initialize twice");
        }
        OooO();
        this.OooO00o.OooO0oO();
        this.OooO0O0 = true;
    }
}
