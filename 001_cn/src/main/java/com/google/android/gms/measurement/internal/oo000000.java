/*
 * Runnable that passes null to O0000000.Oooo0OO for the connection's manager, then calls Oooo0o0
 * on that same manager.
 */
package com.google.android.gms.measurement.internal;

final class oo000000 implements Runnable {
    final oo00 OooOO0O;

    oo000000(oo00 connection) {
        this.OooOO0O = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        O0000000.Oooo0OO(this.OooOO0O.OooOOO0_3, null);
        O0000000.Oooo0o0(this.OooOO0O.OooOOO0_3);
    }
}
