/*
 * Task that asks the client's measurement object for user properties filtered by origin and name,
 * with the flag passed through, and delivers them to the stored receiver.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00OO0O0 extends o0o0Oo {
    final o0O0000O OooOOoo;
    final String OooOOOO;
    final String OooOOOo;
    final boolean OooOOo0;
    final o000O OooOOo;

    o00OO0O0(o0O0000O client, String origin, String name, boolean includeInternal, o000O receiver) {
        super(client, true);
        OooOOoo = client;
        OooOOOO = origin;
        OooOOOo = name;
        OooOOo0 = includeInternal;
        OooOOo = receiver;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOoo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.getUserProperties(OooOOOO, OooOOOo, OooOOo0, OooOOo);
    }

    /**
     * Base-class hook; here it gives the receiver a null result.
     */
    @Override
    protected final void OooO0O0() {
        OooOOo.OooOOo(null);
    }
}
