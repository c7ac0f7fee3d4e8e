/*
 * Adapter that forwards each event to the wrapped listener unchanged.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

final class o00OOOO0 extends o00O00 {
    private final com.google.android.gms.measurement.internal.oO00OOo0 OooO00o;

    o00OOOO0(com.google.android.gms.measurement.internal.oO00OOo0 listener) {
        OooO00o = listener;
    }

    @Override
    public final void OooO00o(String origin, String name, Bundle params, long timestamp) {
        OooO00o.OooO00o(origin, name, params, timestamp);
    }

    /**
     * Built from the wrapped listener's identity, so two adapters around the same listener return
     * the same number.
     */
    @Override
    public final int OooO0Oo() {
        return System.identityHashCode(OooO00o);
    }
}
