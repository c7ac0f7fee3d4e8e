/*
 * Callable that, on each call, builds a new u1 named "internal.remoteConfig" backed by an o0OOO00
 * made from the stored service and app id.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.u1;

import java.util.concurrent.Callable;

public final class o0OOooO0 implements Callable {
    public final o0OOO0 OooO00o;
    public final String OooO0O0;

    public o0OOooO0(o0OOO0 service, String appId) {
        OooO00o = service;
        this.OooO0O0 = appId;
    }

    @Override
    public final Object call() {
        o0OOO0 service = OooO00o;
        String appId = this.OooO0O0;
        return new u1("internal.remoteConfig", new o0OOO00(service, appId));
    }
}
