/*
 * Subclass of o0OoOo0 whose OooO0OO hook logs, through the manager, that tasks have been queued
 * for a long time.
 */
package com.google.android.gms.measurement.internal;

final class oOO extends o0OoOo0 {
    final O0000000 OooO0o0;

    oOO(O0000000 manager, oO00O0o components) {
        super(components);
        this.OooO0o0 = manager;
    }

    @Override
    public final void OooO0OO() {
        this.OooO0o0.OooO00o.OooO0O0().OooOo0o().OooO00o("Tasks have been queued for a long time");
    }
}
