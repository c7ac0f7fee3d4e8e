/*
 * Task that logs an event to the client's measurement object with origin, name, parameters and two
 * flags, plus a time chosen when the task runs.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

final class o00OOO0O extends o0o0Oo {
    final o0O0000O OooOo0;
    final Long OooOOOO;
    final String OooOOOo;
    final String OooOOo0;
    final Bundle OooOOo;
    final boolean OooOOoo;
    final boolean OooOo00;

    o00OOO0O(o0O0000O client, Long timestamp, String origin, String name, Bundle params, boolean firstFlag, boolean secondFlag) {
        super(client, true);
        OooOo0 = client;
        OooOOOO = timestamp;
        OooOOOo = origin;
        OooOOo0 = name;
        OooOOo = params;
        OooOOoo = firstFlag;
        OooOo00 = secondFlag;
    }

    @Override
    final void OooO00o() throws RemoteException {
        Long timestamp = OooOOOO;
        // Without an explicit timestamp the task's own time is used.
        long time = timestamp == null ? OooOO0O : timestamp.longValue();
        o00O0000 measurement = o0O0000O.OooOOOo(OooOo0);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
        // The two flags keep the order they had in the constructor.
        measurement.logEvent(OooOOOo, OooOOo0, OooOOo, OooOOoo, OooOo00, time);
    }
}
