/*
 * Sends one conditional user property to the remote service through the client's OooOOo, paired
 * with app info that must be non-null. If no service is connected, the property is logged as
 * discarded and the task returns without retrying.
 */
package com.google.android.gms.measurement.internal;

final class oOOO0O0o implements Runnable {
    final O0000000 OooOOO;
    final zzq OooOO0O;
    final boolean OooOO0o;
    final zzac OooOOO0_3;

    oOOO0O0o(O0000000 client, boolean flag, zzq appInfo, boolean omitProperty, zzac property, zzac otherProperty) {
        this.OooOOO = client;
        this.OooOO0O = appInfo;
        this.OooOO0o = omitProperty;
        this.OooOOO0_3 = property;
    }

    @Override
    public final void run() {
        O0000000 client = this.OooOOO;
        o0O000Oo service = O0000000.Oooo00o(client);
        if (service == null) {
            client.OooO00o.OooO0O0().OooOOo().OooO00o("Discarding data. Failed to send conditional user property to service");
            return;
        }
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
        zzac property = null;
        // With the omit flag set, OooOOo gets null in place of the property. For example,
        // omitProperty=true passes null plus the same app info.
        if (!this.OooOO0o) {
            property = this.OooOOO0_3;
        }
        this.OooOOO.OooOOo(service, property, this.OooOO0O);
        O0000000.Oooo0oO(this.OooOOO);
    }
}
