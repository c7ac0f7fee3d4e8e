/*
 * Provides one shared clock instance, reached through the static getter, that reports wall-clock
 * milliseconds, milliseconds since boot including deep sleep, and a monotonic nanosecond counter.
 */
package com.google.android.gms.common.util;

import android.os.SystemClock;

public class OooOO0O implements OooO0o_2 {
    private static final OooOO0O OooO00o;

    static {
        OooOO0O clock = new OooOO0O();
        OooO00o = clock;
    }

    private OooOO0O() {
    }

    public static OooO0o_2 OooO0Oo() {
        return OooO00o;
    }

    @Override
    public final long OooO00o() {
        return System.currentTimeMillis();
    }

    @Override
    public final long OooO0O0() {
        // Unlike the wall-clock reading, this value does not jump when the user or network changes
        // the system time.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public final long OooO0OO() {
        return System.nanoTime();
    }
}
