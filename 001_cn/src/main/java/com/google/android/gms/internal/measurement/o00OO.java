/*
 * Task that asks the client's measurement object for the maximum user property count for the
 * stored origin, with the answer going to the receiver.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00OO extends o0o0Oo {
    final o0O0000O OooOOo0;
    final String OooOOOO;
    final o000O OooOOOo;

    o00OO(o0O0000O client, String origin, o000O receiver) {
        super(client, true);
        OooOOo0 = client;
        OooOOOO = origin;
        OooOOOo = receiver;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOo0);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.getMaxUserProperties(OooOOOO, OooOOOo);
    }

    /**
     * Base-class hook; here it gives the receiver a null result.
     */
    @Override
    protected final void OooO0O0() {
        OooOOOo.OooOOo(null);
    }
}
