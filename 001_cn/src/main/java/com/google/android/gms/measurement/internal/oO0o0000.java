/*
 * Runnable that gives the stored listener to OoooO0 on the component returned by Oooo0o0 on the
 * service's OooO00o field.
 */
package com.google.android.gms.measurement.internal;

final class oO0o0000 implements Runnable {
    final com.google.android.gms.internal.measurement.o00O000 OooOO0O;
    final AppMeasurementDynamiteService OooOO0o;

    oO0o0000(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.o00O000 listener) {
        this.OooOO0o = service;
        this.OooOO0O = listener;
    }

    @Override
    public final void run() {
        this.OooOO0o.OooO00o.Oooo0o0().OoooO0(this.OooOO0O);
    }
}
