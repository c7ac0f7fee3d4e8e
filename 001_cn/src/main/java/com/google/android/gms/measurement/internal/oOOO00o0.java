/*
 * Sends one event to the remote service through the client's OooOOo, paired with app info that
 * must be non-null. If no service is connected, the event is logged as discarded and the task
 * returns without retrying.
 */
package com.google.android.gms.measurement.internal;

final class oOOO00o0 implements Runnable {
    final O0000000 OooOOO;
    final zzq OooOO0O;
    final boolean OooOO0o;
    final zzaw OooOOO0_3;

    oOOO00o0(O0000000 client, boolean flag, zzq appInfo, boolean omitEvent, zzaw event, String origin) {
        this.OooOOO = client;
        this.OooOO0O = appInfo;
        this.OooOO0o = omitEvent;
        this.OooOOO0_3 = event;
    }

    @Override
    public final void run() {
        O0000000 client = this.OooOOO;
        o0O000Oo service = O0000000.Oooo00o(client);
        if (service == null) {
            client.OooO00o.OooO0O0().OooOOo().OooO00o("Discarding data. Failed to send event to service");
            return;
        }
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(this.OooOO0O);
        zzaw event = null;
        // With the omit flag set, OooOOo gets null in place of the event. For example,
        // omitEvent=true with any event passes null plus the same app info.
        if (!this.OooOO0o) {
            event = this.OooOOO0_3;
        }
        this.OooOOO.OooOOo(service, event, this.OooOO0O);
        O0000000.Oooo0oO(this.OooOOO);
    }
}
