/*
 * Task that reports an activity start to the measurement object of the owner's client, wrapping
 * the activity and passing the inherited OooOO0o.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import app.shared.core.dynamic.wrapper.ObjectWrapper;

final class o00Oo00 extends o0o0Oo {
    final o0O00000 OooOOOo;
    final Activity OooOOOO;

    o00Oo00(o0O00000 owner, Activity activity) {
        // The base task gets the owner's client, not the owner.
        super(owner.OooOO0O, true);
        OooOOOo = owner;
        OooOOOO = activity;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOOo.OooOO0O);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.onActivityStarted(ObjectWrapper.wrap(OooOOOO), OooOO0o);
    }
}
