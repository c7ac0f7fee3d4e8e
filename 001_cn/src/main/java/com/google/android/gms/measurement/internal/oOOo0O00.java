/*
 * Runs the same steps as the other connection callback under the connection's lock. It clears the
 * flag via OooO0Oo and, only when OooOoO on the client is false, logs at the OooOOo0 level and
 * hands the service to OooOo.
 */
package com.google.android.gms.measurement.internal;

final class oOOo0O00 implements Runnable {
    final oo00 OooOO0o;
    final o0O000Oo OooOO0O;

    oOOo0O00(oo00 connection, o0O000Oo service) {
        this.OooOO0o = connection;
        this.OooOO0O = service;
    }

    @Override
    public final void run() {
        synchronized (this.OooOO0o) {
            oo00.OooO0Oo(this.OooOO0o, false);
            if (!this.OooOO0o.OooOOO0_3.OooOoO()) {
                this.OooOO0o.OooOOO0_3.OooO00o.OooO0O0().OooOOo0().OooO00o("Connected to remote service");
                this.OooOO0o.OooOOO0_3.OooOo(this.OooOO0O);
            }
        }
    }
}
