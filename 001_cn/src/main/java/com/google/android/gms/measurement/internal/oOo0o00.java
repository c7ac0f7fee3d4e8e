/*
 * Runnable that takes the service manager from the connection, fetches its Context and calls
 * OooO0Oo on its component. It then hands O0000000.Oooo0o a ComponentName for
 * AppMeasurementService.
 */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;
import android.content.Context;

final class oOo0o00 implements Runnable {
    final oo00 OooOO0O;

    oOo0o00(oo00 connection) {
        this.OooOO0O = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        O0000000 serviceManager = this.OooOO0O.OooOOO0_3;
        Context context = serviceManager.OooO00o.OooO0o();
        this.OooOO0O.OooOOO0_3.OooO00o.OooO0Oo();
        // The ComponentName is built from this app's Context, so it names the service inside this
        // package.
        O0000000.Oooo0o(serviceManager, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
