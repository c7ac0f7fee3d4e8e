/*
 * Creates an Android binder client for the measurement service. The superclass receives the
 * context, looper, listeners and the fixed value 93. The overrides give the intent action, the
 * interface descriptor and the integer 12451000. OooO0Oo then turns the IBinder that comes back
 * into an interface object.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class o0O00OOO extends com.google.android.gms.common.internal.OooO0O0_2 {
    public o0O00OOO(Context context, Looper looper, com.google.android.gms.common.internal.OooO0O0_2.OooO00o_2 callbacks,
            com.google.android.gms.common.internal.OooO0O0_2.OooO0O0_3 connectionFailedListener) {
        super(context, looper, 93, callbacks, connectionFailedListener, null);
    }

    @Override
    protected final String OooOOoo() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    protected final String OooOOo() {
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override
    public final int OooOOO() {
        return 12451000;
    }

    @Override
    public final IInterface OooO0Oo(IBinder service) {
        // A null binder gives null, with no wrapper built around it.
        if (service == null) {
            return null;
        }
        // queryLocalInterface returns an object only for an in-process binder registered under
        // this descriptor; any other binder is wrapped in a new o0O000O.
        IInterface iInterface = service.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        if (iInterface instanceof o0O000Oo) {
            return (o0O000Oo) iInterface;
        }
        return new o0O000O(service);
    }
}
