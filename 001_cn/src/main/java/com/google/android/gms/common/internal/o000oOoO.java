/*
 * Stub base for IGoogleCertificatesApi. Oooo0 maps null to null, returns a same-process o0OoOo0
 * directly, and otherwise wraps the binder in Oooo0.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.StubBinder;

public abstract class o000oOoO extends StubBinder implements o0OoOo0 {
    public static o0OoOo0 Oooo0(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        if (local instanceof o0OoOo0) {
            return (o0OoOo0) local;
        }
        return new Oooo0(binder);
    }

    protected o000oOoO() {
        super(null);
    }
}
