/*
 * Binds one level and two boolean flags to a logger, so a caller passes only a message and up to
 * three arguments. Each overload forwards to Oooo000 and fills any unused argument slots with
 * null.
 */
package com.google.android.gms.measurement.internal;

public final class o0O00o00 {
    final o0O0O0O OooO0Oo;
    private final boolean OooO0O0;
    private final boolean OooO0OO;
    private final int OooO00o;

    /**
     * The constructor is package-private, and every field is final, so a fixed level and fixed
     * flags are set only here.
     */
    o0O00o00(o0O0O0O logger, int level, boolean debugEnabled, boolean loggingEnabled) {
        this.OooO0Oo = logger;
        this.OooO00o = level;
        this.OooO0O0 = debugEnabled;
        this.OooO0OO = loggingEnabled;
    }

    public final void OooO00o(String message) {
        this.OooO0Oo.Oooo000(this.OooO00o, this.OooO0O0, this.OooO0OO, message, null, null, null);
    }

    public final void OooO0O0(String message, Object obj) {
        this.OooO0Oo.Oooo000(this.OooO00o, this.OooO0O0, this.OooO0OO, message, obj, null, null);
    }

    public final void OooO0OO(String message, Object obj, Object obj2) {
        this.OooO0Oo.Oooo000(this.OooO00o, this.OooO0O0, this.OooO0OO, message, obj, obj2, null);
    }

    public final void OooO0Oo(String message, Object obj, Object obj2, Object obj3) {
        this.OooO0Oo.Oooo000(this.OooO00o, this.OooO0O0, this.OooO0OO, message, obj, obj2, obj3);
    }
}
