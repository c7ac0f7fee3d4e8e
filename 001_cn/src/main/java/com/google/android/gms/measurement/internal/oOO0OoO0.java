/*
 * Scheduled callback, built on the o0OoOo0 base with a provider, that acts on the client's service
 * connection when it fires.
 */
package com.google.android.gms.measurement.internal;

final class oOO0OoO0 extends o0OoOo0 {
    final O0000000 OooO0o0;

    oOO0OoO0(O0000000 client, oO00O0o provider) {
        super(provider);
        this.OooO0o0 = client;
    }

    // Disconnects from the service after a period of inactivity.
    @Override
    public final void OooO0OO() {
        O0000000 client = this.OooO0o0;
        client.OooO0oo();
        // The disconnect happens only when OooOoO reports true; otherwise nothing follows the
        // OooO0oo call.
        if (client.OooOoO()) {
            client.OooO00o.OooO0O0().OooOo0O().OooO00o("Inactivity, disconnecting from the service");
            client.OoooO00();
        }
    }
}
