/*
 * Base for a delayed job posted to a handler on the main looper of OooO00o.OooO0o(). OooO0Oo
 * cancels any pending run, records the current time and posts the runnable after the given delay.
 * OooO0O0 cancels the run, and OooO0o0 reports whether a recorded time is set. The handler is
 * created lazily and shared by every instance.
 */
package com.google.android.gms.measurement.internal;

import android.os.Handler;

abstract class o0OoOo0 {
    private static volatile Handler OooO0Oo;
    private volatile long OooO0OO;
    private final oO00O0o OooO00o;
    private final Runnable OooO0O0;

    o0OoOo0(oO00O0o appComponents) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appComponents);
        OooO00o = appComponents;
        OooO0O0 = new o000oOoO(this, appComponents);
    }

    /**
     * Clears the given task's recorded time, so its OooO0o0 then returns false.
     */
    static void OooO00o(o0OoOo0 task, long time) {
        task.OooO0OO = 0L;
    }

    /**
     * Double-checked creation on the volatile static field, so concurrent first callers build one
     * handler.
     */
    private final Handler OooO0o() {
        if (OooO0Oo != null) {
            return OooO0Oo;
        }
        synchronized (o0OoOo0.class) {
            if (OooO0Oo == null) {
                OooO0Oo = new com.google.android.gms.internal.measurement.o000O0O0(OooO00o.OooO0o().getMainLooper());
            }
            return OooO0Oo;
        }
    }

    final void OooO0O0() {
        OooO0OO = 0L;
        OooO0o().removeCallbacks(OooO0O0);
    }

    public abstract void OooO0OO();

    public final void OooO0Oo(long millis) {
        OooO0O0();
        // A negative delay only cancels; nothing is posted and the time stays zero.
        if (millis >= 0) {
            OooO0OO = OooO00o.OooO0OO().OooO00o();
            if (OooO0o().postDelayed(OooO0O0, millis)) {
                return;
            }
            OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to schedule delayed post. time", millis);
        }
    }

    public final boolean OooO0o0() {
        return OooO0OO != 0;
    }
}
