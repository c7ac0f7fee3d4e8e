/*
 * Task that asks the client's non-null measurement object for the current screen class, delivered
 * to the stored receiver.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00OO00O extends o0o0Oo {
    final o0O0000O OooOOOo;
    final o000O OooOOOO;

    o00OO00O(o0O0000O client, o000O receiver) {
        super(client, true);
        OooOOOo = client;
        OooOOOO = receiver;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOOo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.getCurrentScreenClass(OooOOOO);
    }

    /**
     * Base-class hook; here it gives the receiver a null result.
     */
    @Override
    protected final void OooO0O0() {
        OooOOOO.OooOOo(null);
    }
}
