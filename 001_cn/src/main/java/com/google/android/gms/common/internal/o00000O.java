/*
 * A single ServiceConnection shared by several client ServiceConnections under one key. Clients
 * are kept in a map, OooO0o0 binds once, and the platform callbacks are passed on to each client.
 * OooOO0o holds the state: 2 for unbound or disconnected, 3 for binding, 1 for connected. A
 * successful bind posts a delayed what-1 message that o0000Ooo treats as a timeout if the state is
 * still 3. Connect, disconnect and unbind each remove that message, under the same map lock
 * o0000Ooo holds.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.google.android.gms.common.util.OooOo00;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

final class o00000O implements ServiceConnection, o0000O00 {
    private IBinder OooOOO;
    private boolean OooOOO0;
    private ComponentName OooOOOo;
    final o0000 OooOOo0;
    private final o00000O0 OooOOOO;
    /**
     * Maps each client connection to the value given in OooO0Oo; once it is empty, a what-0
     * message lets o0000Ooo drop this entry.
     */
    private final Map OooOO0O;
    private int OooOO0o;

    public o00000O(o0000 supervisor, o00000O0 connectionKey) {
        OooOOo0 = supervisor;
        OooOOOO = connectionKey;
        OooOO0O = new HashMap();
        OooOO0o = 2;
    }

    public final boolean OooO() {
        return OooOO0O.isEmpty();
    }

    public final int OooO00o() {
        return OooOO0o;
    }

    public final ComponentName OooO0O0() {
        return OooOOOo;
    }

    public final IBinder OooO0OO() {
        return OooOOO;
    }

    public final void OooO0Oo(ServiceConnection connection, ServiceConnection value, String s) {
        OooOO0O.put(connection, value);
    }

    public final void OooO0o(ServiceConnection connection, String attributionTag) {
        OooOO0O.remove(connection);
    }

    public final void OooO0o0(String attributionTag, Executor executor) {
        // The state stays 3 through the bind call until a callback, the timeout or a failed bind
        // changes it.
        OooOO0o = 3;
        // The VM policy is relaxed only when OooOo00.isAtLeastS() is true. The finally block restores
        // the saved policy even if binding throws.
        StrictMode.VmPolicy savedPolicy = StrictMode.getVmPolicy();
        if (OooOo00.isAtLeastS()) {
            StrictMode.VmPolicy newPolicy = new StrictMode.VmPolicy.Builder(savedPolicy).permitUnsafeIntentLaunch().build();
            StrictMode.setVmPolicy(newPolicy);
        }
        try {
            // The returned boolean is kept in OooOOO0, and the timeout is posted only when it is
            // true.
            OooOOO0 = o0000.OooOO0(OooOOo0).OooO0Oo(o0000.OooO0oo(OooOOo0), attributionTag, OooOOOO.OooO0OO(o0000.OooO0oo(OooOOo0)), this, OooOOOO.OooO00o(), executor);
            if (OooOOO0) {
                Message message = o0000.OooO(OooOOo0).obtainMessage(1, OooOOOO);
                o0000.OooO(OooOOo0).sendMessageDelayed(message, o0000.OooO0oO(OooOOo0));
            } else {
                // On false the state goes back to 2 and OooO0OO is still called with this; an
                // IllegalArgumentException from that call is ignored.
                OooOO0o = 2;
                try {
                    o0000.OooOO0(OooOOo0).OooO0OO(o0000.OooO0oo(OooOOo0), this);
                } catch (IllegalArgumentException e1) {
                    // ignored
                }
            }
        } finally {
            StrictMode.setVmPolicy(savedPolicy);
        }
    }

    public final void OooO0oO(String attributionTag) {
        // Removes the pending timeout first so the handler reports no timeout for this key after
        // unbinding.
        o0000.OooO(OooOOo0).removeMessages(1, OooOOOO);
        o0000.OooOO0(OooOOo0).OooO0OO(o0000.OooO0oo(OooOOo0), this);
        OooOOO0 = false;
        OooOO0o = 2;
    }

    public final boolean OooO0oo(ServiceConnection connection) {
        return OooOO0O.containsKey(connection);
    }

    public final boolean OooOO0() {
        return OooOOO0;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (o0000.OooOO0O(OooOOo0)) {
            o0000.OooO(OooOOo0).removeMessages(1, OooOOOO);
            OooOOO = service;
            OooOOOo = name;
            for (ServiceConnection connection : (Collection<ServiceConnection>) OooOO0O.values()) {
                connection.onServiceConnected(name, service);
            }
            // The state becomes 1 only after every client has been called.
            OooOO0o = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (o0000.OooOO0O(OooOOo0)) {
            o0000.OooO(OooOOo0).removeMessages(1, OooOOOO);
            OooOOO = null;
            OooOOOo = name;
            for (ServiceConnection connection : (Collection<ServiceConnection>) OooOO0O.values()) {
                connection.onServiceDisconnected(name);
            }
            OooOO0o = 2;
        }
    }
}
