/*
 * Handler callback for o0000's messages. Each message carries an o00000O0 key in message.obj and
 * is handled under the same map lock as o00000O's callbacks. What 0 removes a connection entry
 * once it has no clients, unbinding it first if it is bound; what 1 is the bind timeout posted by
 * o00000O.OooO0o0.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class o0000Ooo implements Handler.Callback {
    final o0000 OooOO0O;

    o0000Ooo(o0000 supervisor, o00000OO listener) {
        OooOO0O = supervisor;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                synchronized (o0000.OooOO0O(OooOO0O)) {
                    o00000O0 key = (o00000O0) message.obj;
                    o00000O supervisedConnection = (o00000O) o0000.OooOO0O(OooOO0O).get(key);
                    // An entry that still has clients is kept, so a late what-0 message does
                    // nothing after a client has been added again.
                    if (supervisedConnection != null && supervisedConnection.OooO()) {
                        if (supervisedConnection.OooOO0()) {
                            supervisedConnection.OooO0oO("GmsClientSupervisor");
                        }
                        o0000.OooOO0O(OooOO0O).remove(key);
                    }
                    break;
                }
            case 1:
                synchronized (o0000.OooOO0O(OooOO0O)) {
                    o00000O0 key = (o00000O0) message.obj;
                    o00000O supervisedConnection = (o00000O) o0000.OooOO0O(OooOO0O).get(key);
                    // Only a connection still in state 3 counts as timed out; a callback that
                    // arrived in time has already moved it to 1 or 2.
                    if (supervisedConnection != null && supervisedConnection.OooO00o() == 3) {
                        String keyString = String.valueOf(key);
                        Exception e = new Exception();
                        Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback " + keyString, e);
                        ComponentName componentName = supervisedConnection.OooO0O0();
                        // Name fallback order: the connection's last name, then the key's
                        // OooO0O0(), then the key's package with class "unknown".
                        if (componentName == null) {
                            componentName = key.OooO0O0();
                        }
                        if (componentName == null) {
                            String packageName = key.OooO0Oo();
                            OooOOO0.checkNotNull(packageName);
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        supervisedConnection.onServiceDisconnected(componentName);
                    }
                    break;
                }
            default:
                // Returning false lets the Handler handle unknown what values itself.
                return false;
        }
        return true;
    }
}
