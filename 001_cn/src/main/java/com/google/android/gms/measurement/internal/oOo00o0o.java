/*
 * Deferred task that passes a captured session timeout duration to the manager's component and
 * then logs the value it set.
 */
package com.google.android.gms.measurement.internal;

final class oOo00o0o implements Runnable {
    final oO0OO00 OooOO0o;
    final long OooOO0O;

    oOo00o0o(oO0OO00 manager, long timeout) {
        this.OooOO0o = manager;
        this.OooOO0O = timeout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The write comes before the log line, so the logged duration is one that has already been
        // passed on.
        this.OooOO0o.OooO00o.Oooo000().OooOO0O.OooO0O0(this.OooOO0O);
        this.OooOO0o.OooO00o.OooO0O0().OooOOo0().OooO0O0("Session timeout duration set", Long.valueOf(this.OooOO0O));
    }
}
