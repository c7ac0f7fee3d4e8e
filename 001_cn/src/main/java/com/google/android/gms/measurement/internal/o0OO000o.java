/*
 * Queries an install referrer service for this app's package on a worker run. It builds a bundle
 * holding the package name and calls the service with it, logging a null reply or any exception
 * through OooOOo(). It calls OooO0oo() on OooO00o() before and after the query.
 */
package com.google.android.gms.measurement.internal;

import android.content.ServiceConnection;
import android.os.Bundle;

final class o0OO000o implements Runnable {
    final oo0oO0 OooOOO0;
    final ServiceConnection OooOO0o;
    final com.google.android.gms.internal.measurement.o000O0o OooOO0O;

    o0OO000o(oo0oO0 appContext, com.google.android.gms.internal.measurement.o000O0o referrerService, ServiceConnection connection) {
        this.OooOOO0 = appContext;
        this.OooOO0O = referrerService;
        this.OooOO0o = connection;
    }

    @Override
    public final void run() {
        oo0oO0 appContext2 = this.OooOOO0;
        oo0ooO playStoreCompatChecker = appContext2.OooOO0o;
        String packageName = oo0oO0.OooO00o(appContext2);
        com.google.android.gms.internal.measurement.o000O0o service = this.OooOO0O;
        playStoreCompatChecker.OooO00o.OooO00o().OooO0oo();
        Bundle bundle = new Bundle();
        // The name comes from oo0oO0.OooO00o(appContext2) and travels under the key package_name.
        bundle.putString("package_name", packageName);
        // Any exception from the service is caught here and reduced to its message in the log, so
        // the steps after the query still run.
        try {
            if (service.OooOOoo(bundle) == null) {
                playStoreCompatChecker.OooO00o.OooO0O0().OooOOo().OooO00o("Install Referrer Service returned a null response");
            }
        } catch (Exception e) {
            playStoreCompatChecker.OooO00o.OooO0O0().OooOOo().OooO0O0("Exception occurred while retrieving the Install Referrer", e.getMessage());
        }
        playStoreCompatChecker.OooO00o.OooO00o().OooO0oo();
        ooo0Oo0.OooOo00();
        throw null;
    }
}
