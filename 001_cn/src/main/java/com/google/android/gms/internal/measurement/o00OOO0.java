/*
 * Task that registers the stored listener with the client's non-null measurement object.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00OOO0 extends o0o0Oo {
    final o0O0000O OooOOOo;
    final o00OOOO0 OooOOOO;

    o00OOO0(o0O0000O client, o00OOOO0 listener) {
        super(client, true);
        OooOOOo = client;
        OooOOOO = listener;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOOo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.registerOnMeasurementEventListener(OooOOOO);
    }
}
