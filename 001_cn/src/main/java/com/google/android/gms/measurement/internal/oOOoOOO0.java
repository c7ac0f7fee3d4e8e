/*
 * Applies a consent bundle with the given timestamp only when no google app id is configured. When
 * OooOo00 returns null or an empty string, the bundle goes to Oooo000 with 0 as its second
 * argument. Otherwise the bundle is not applied, and a log line records that only developer
 * consent is used.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.text.TextUtils;

public final class oOOoOOO0 implements Runnable {
    public final oO0OO00 OooOO0O;
    public final Bundle OooOO0o;
    public final long OooOOO0;

    public oOOoOOO0(oO0OO00 measurement, Bundle bundle, long timestamp) {
        this.OooOO0O = measurement;
        this.OooOO0o = bundle;
        this.OooOOO0 = timestamp;
    }

    @Override
    public final void run() {
        oO0OO00 measurement = this.OooOO0O;
        Bundle bundle = this.OooOO0o;
        long timestamp = this.OooOOO0;
        if (TextUtils.isEmpty(measurement.OooO00o.OooOoo0().OooOo00())) {
            measurement.Oooo000(bundle, 0, timestamp);
        } else {
            measurement.OooO00o.OooO0O0().OooOo().OooO00o("Using developer consent only; google app id found");
        }
    }
}
