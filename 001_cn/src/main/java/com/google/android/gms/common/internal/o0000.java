package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.stats.OooO00o_2;

import java.util.HashMap;

/**
 * Supervises service connections: one o00000O per key (o00000O0) in OooO0Oo, bound through the
 * tracker; its handler (o0000Ooo) unbinds idle ones (what 0) and ends binds that get no callback
 * within OooO0oO milliseconds (what 1).
 */
final class o0000 {
    private final HashMap OooO0Oo = new HashMap();
    private final Context OooO0o0;
    private final Handler OooO0o;
    private final OooO00o_2 OooO0oo;
    private final long OooO;

    o0000(Context context, Looper looper) {
        this.OooO0o0 = context.getApplicationContext();
        this.OooO0o = new Handler(looper, new o0000Ooo(this, null));
        this.OooO0oo = OooO00o_2.OooO0O0();
        this.OooO = 5000L;
    }

    static HashMap OooOO0O(o0000 supervisor) {
        return supervisor.OooO0Oo;
    }

    static OooO00o_2 OooOO0(o0000 supervisor) {
        return supervisor.OooO0oo;
    }

    static Context OooO0oo(o0000 supervisor) {
        return supervisor.OooO0o0;
    }

    static Handler OooO(o0000 supervisor) {
        return supervisor.OooO0o;
    }

    static long OooO0oO(o0000 supervisor) {
        return supervisor.OooO;
    }
}
