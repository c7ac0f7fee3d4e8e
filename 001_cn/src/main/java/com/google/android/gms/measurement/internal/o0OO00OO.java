/*
 * Base that allows initialization only once and records it in OooO0O0. OooOO0O runs the OooOO0o
 * hook, while OooOO0 sets the flag only if the abstract OooOOO returns false. Both paths call
 * OooO00o.OooO0oO() before setting the flag. Either one throws once the flag is set.
 */
package com.google.android.gms.measurement.internal;

abstract class o0OO00OO extends o0OoO00O {
    private boolean OooO0O0;

    o0OO00OO(ooo0Oo0 analyticsEngine) {
        super(analyticsEngine);
        // Every instance calls OooO() on the shared object during construction.
        this.OooO00o.OooO();
    }

    protected final void OooO() {
        // Throws until OooOO0O, or OooOO0 with OooOOO false, has set the flag.
        if (!OooOOO0()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void OooOO0O() {
        if (!this.OooO0O0) {
            OooOO0o();
            this.OooO00o.OooO0oO();
            this.OooO0O0 = true;
            return;
        }
        throw new IllegalStateException("Can't initialize twice");
    }

    protected abstract boolean OooOOO();

    protected void OooOO0o() {
    }

    public final void OooOO0() {
        if (!this.OooO0O0) {
            // Only marks itself initialized when the subclass hook returns false
            if (!OooOOO()) {
                this.OooO00o.OooO0oO();
                this.OooO0O0 = true;
                return;
            }
            return;
        }
        throw new IllegalStateException("Can't initialize twice");
    }

    final boolean OooOOO0() {
        return this.OooO0O0;
    }
}
