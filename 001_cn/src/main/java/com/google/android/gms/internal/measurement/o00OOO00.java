/*
 * Task that passes the stored enabled flag to the client's measurement object as the data
 * collection setting.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class o00OOO00 extends o0o0Oo {
    final o0O0000O OooOOOo;
    final boolean OooOOOO;

    o00OOO00(o0O0000O client, boolean enabled) {
        super(client, true);
        OooOOOo = client;
        OooOOOO = enabled;
    }

    @Override
    final void OooO00o() throws RemoteException {
        o00O0000 measurement = o0O0000O.OooOOOo(OooOOOo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        measurement.setDataCollectionEnabled(OooOOOO);
    }
}
