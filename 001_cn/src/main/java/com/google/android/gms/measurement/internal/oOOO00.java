/*
 * Runnable that captures a receiver, an event and a package name and, when run, passes all three
 * to OooOOOo on the object returned by Oooo0o0, so the call can be queued and run later.
 */
package com.google.android.gms.measurement.internal;

final class oOOO00 implements Runnable {
    final AppMeasurementDynamiteService OooOOO;
    final com.google.android.gms.internal.measurement.o00O000 OooOO0O;
    final zzaw OooOO0o;
    final String OooOOO0;

    oOOO00(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.o00O000 receiver, zzaw event,
            String packageName) {
        this.OooOOO = service;
        this.OooOO0O = receiver;
        this.OooOO0o = event;
        this.OooOOO0 = packageName;
    }

    @Override
    public final void run() {
        this.OooOOO.OooO00o.Oooo0o0().OooOOOo(this.OooOO0O, this.OooOO0o, this.OooOOO0);
    }
}
