/*
 * Callable that builds a new s4 from the owner's OooOO0O field on each call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.s4;

import java.util.concurrent.Callable;

public final class o0OO0o implements Callable {
    public final o0OOO0 OooO00o;

    public o0OO0o(o0OOO0 owner) {
        this.OooO00o = owner;
    }

    @Override
    public final Object call() {
        o0OOO0 owner = this.OooO00o;
        return new s4(owner.OooOO0O);
    }
}
