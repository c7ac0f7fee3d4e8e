/*
 * Callable that, on each call, returns a new t4 named internal.appMetadata. The t4 wraps an
 * o0OO0O0 built from the owner and the package string stored at construction.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.t4;

import java.util.concurrent.Callable;

public final class o0OO0o00 implements Callable {
    public final o0OOO0 OooO00o;
    public final String OooO0O0;

    public o0OO0o00(o0OOO0 owner, String packageName) {
        this.OooO00o = owner;
        this.OooO0O0 = packageName;
    }

    @Override
    public final Object call() {
        o0OOO0 owner = this.OooO00o;
        return new t4("internal.appMetadata", new o0OO0O0(owner, this.OooO0O0));
    }
}
