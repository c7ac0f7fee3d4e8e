/*
 * Task that fetches the client's measurement object, requires it to be non-null and begins ad unit
 * exposure for the stored id, passing the inherited OooOO0o value.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00O0OO0 extends o0o0Oo {
    final o0O0000O OooOOOo;
    final String OooOOOO;

    o00O0OO0(o0O0000O client, String adUnitId) {
        super(client, true);
        OooOOOo = client;
        OooOOOO = adUnitId;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOOo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.beginAdUnitExposure(OooOOOO, OooOO0o);
    }
}
