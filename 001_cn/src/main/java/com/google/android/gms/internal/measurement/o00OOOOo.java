/*
 * Task that reports an activity's creation to the measurement object of the owner's client. It
 * builds a reduced copy of the saved state first, so the service gets at most one entry from it.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import app.shared.core.dynamic.wrapper.ObjectWrapper;

final class o00OOOOo extends o0o0Oo {
    final o0O00000 OooOOo0;
    final Bundle OooOOOO;
    final Activity OooOOOo;

    o00OOOOo(o0O00000 owner, Bundle savedState, Activity activity) {
        // The base task gets the owner's client, not the owner itself.
        super(owner.OooOO0O, true);
        OooOOo0 = owner;
        OooOOOO = savedState;
        OooOOOo = activity;
    }

    @Override
    final void OooO00o() throws RemoteException {
        Bundle bundle;
        // A null saved state is passed on as null rather than as an empty bundle.
        if (OooOOOO != null) {
            // Only the screen service entry is passed on.
            bundle = new Bundle();
            if (OooOOOO.containsKey("com.google.app_measurement.screen_service")) {
                Object value = OooOOOO.get("com.google.app_measurement.screen_service");
                // A value that is not a Bundle is dropped, so a saved state holding a String under
                // that key yields an empty Bundle.
                if (value instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) value);
                }
            }
        } else {
            bundle = null;
        }
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOo0.OooOO0O);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        // The activity is wrapped before the call; the third argument is the inherited OooOO0o.
        measurement.onActivityCreated(ObjectWrapper.wrap(OooOOOo), bundle, OooOO0o);
    }
}
