/*
 * Runnable that passes a connection event's component name, together with the connection's
 * OooOOO0_3 client, to the static O0000000.Oooo0o.
 */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;

final class oOOo0000 implements Runnable {
    final oo00 OooOO0o;
    final ComponentName OooOO0O;

    oOOo0000(oo00 connection, ComponentName componentName) {
        this.OooOO0o = connection;
        this.OooOO0O = componentName;
    }

    @Override
    public final void run() {
        O0000000.Oooo0o(this.OooOO0o.OooOOO0_3, this.OooOO0O);
    }
}
