/*
 * Task that sends one health record to the client's measurement object, wrapping the stored value
 * for the call.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import app.shared.core.dynamic.wrapper.ObjectWrapper;

final class o00OO0OO extends o0o0Oo {
    final o0O0000O OooOOo0;
    final String OooOOOO;
    final Object OooOOOo;

    // Only the name and the first value are kept; the other arguments are ignored.
    o00OO0OO(o0O0000O client, boolean flag, int level, String name, Object value, Object secondValue, Object thirdValue) {
        // Unlike the other tasks here, this one passes false to the base task.
        super(client, false);
        OooOOo0 = client;
        OooOOOO = name;
        OooOOOo = value;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOo0);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        // The level sent is always 5; the second and third data slots are wrapped nulls.
        measurement.logHealthData(5, OooOOOO, ObjectWrapper.wrap(OooOOOo), ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
    }
}
