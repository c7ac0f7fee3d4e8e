/*
 * Sets up a measurement client on a background task: it reads the client's tag, builds a
 * connection from the stored context, and stops if none results. Otherwise it reads two versions
 * of the measurement dynamite module and packs them into a zzcl settings object along with the two
 * strings, the tag and the bundle. It then initialises the measurement object with the wrapped
 * context, those settings and an inherited value. Any exception goes back to the client's error
 * handler.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.shared.core.dynamic.wrapper.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;

final class o00O0O0O extends o0o0Oo {
    final o0O0000O OooOOoo;
    final String OooOOOO;
    final String OooOOOo;
    final Context OooOOo0;
    final Bundle OooOOo;

    /**
     * Passes true to the base task with the client and keeps every argument in a field for
     * OooO00o.
     */
    o00O0O0O(o0O0000O client, String firstValue, String secondValue, Context context, Bundle bundle) {
        super(client, true);
        OooOOoo = client;
        OooOOOO = firstValue;
        OooOOOo = secondValue;
        OooOOo0 = context;
        OooOOo = bundle;
    }

    @Override
    public final void OooO00o() {
        try {
            String firstValue;
            String secondValue;
            String tag;
            // The string values are only passed on when the client accepts them.
            if (o0O0000O.OooO0oO(OooOOoo, OooOOOO, OooOOOo)) {
                secondValue = OooOOOo;
                firstValue = OooOOOO;
                // The tag comes from the client only on the accepted branch; otherwise all three
                // stay null and zzcl receives nulls.
                tag = o0O0000O.OooOOoo(OooOOoo);
            } else {
                tag = null;
                firstValue = null;
                secondValue = null;
            }
            com.google.android.gms.common.internal.OooOOO0.checkNotNull(OooOOo0);
            o0O0000O client = OooOOoo;
            // Hands the result of client.OooOOo0(context, true) to o0O0000O.OooOoO; the next check
            // reads o0O0000O.OooOOOo and ends with a warning if it is null.
            o0O0000O.OooOoO(client, client.OooOOo0(OooOOo0, true));
            if (o0O0000O.OooOOOo(OooOOoo) == null) {
                Log.w(o0O0000O.OooOOoo(OooOOoo), "Failed to connect to measurement client.");
                return;
            }
            int version = DynamiteModule.OooO00o(OooOOo0, "com.google.android.gms.measurement.dynamite");
            int otherVersion = DynamiteModule.OooO0O0(OooOOo0, "com.google.android.gms.measurement.dynamite");
            // For example, versions 3 and 7 give maxVersion 7 and a false flag (7 < 3 fails);
            // versions 7 and 3 give 7 and true.
            int maxVersion = Math.max(version, otherVersion);
            zzcl config = new zzcl(74029L, maxVersion, otherVersion < version, tag, firstValue, secondValue, OooOOo,
                    com.google.android.gms.measurement.internal.o0OOO0OO.OooO00o(OooOOo0));
            o00O0000 measurement = o0O0000O.OooOOOo(OooOOoo);
            com.google.android.gms.common.internal.OooOOO0.checkNotNull(measurement);
            measurement.initialize(ObjectWrapper.wrap(OooOOo0), config, OooOO0O);
        } catch (Exception e) {
            // Exceptions from the lookup, the settings or initialize are all routed to OooOoOO
            // with true and false.
            o0O0000O.OooOoOO(OooOOoo, e, true, false);
        }
    }
}
