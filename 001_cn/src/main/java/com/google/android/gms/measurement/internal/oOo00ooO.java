/*
 * Captures every argument of an event-logging call so the call can run later on whatever thread
 * executes this Runnable. The run method replays it unchanged on the manager's OooOo0o, in the
 * same argument order, with nothing checked or changed in between.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

final class oOo00ooO implements Runnable {
    final oO0OO00 OooOOoo;
    final String OooOO0O;
    final String OooOO0o;
    final long OooOOO0;
    final Bundle OooOOO;
    final boolean OooOOOO;
    final boolean OooOOOo;
    final boolean OooOOo0;
    final String OooOOo;

    /**
     * Each value is stored as given; the Bundle is kept by reference, so edits made to it before
     * run executes are seen by OooOo0o.
     */
    oOo00ooO(oO0OO00 manager, String eventName, String origin, long timestamp, Bundle params, boolean isInternal, boolean isRealtime, boolean isFromApp, String referrer) {
        this.OooOOoo = manager;
        this.OooOO0O = eventName;
        this.OooOO0o = origin;
        this.OooOOO0 = timestamp;
        this.OooOOO = params;
        this.OooOOOO = isInternal;
        this.OooOOOo = isRealtime;
        this.OooOOo0 = isFromApp;
        this.OooOOo = referrer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.OooOOoo.OooOo0o(this.OooOO0O, this.OooOO0o, this.OooOOO0, this.OooOOO, this.OooOOOO, this.OooOOOo, this.OooOOo0, this.OooOOo);
    }
}
