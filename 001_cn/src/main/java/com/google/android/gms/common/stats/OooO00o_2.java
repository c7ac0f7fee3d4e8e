package com.google.android.gms.common.stats;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.concurrent.Executor;

/**
 * Binds and unbinds service connections for the library (one instance, OooO0O0).
 */
public class OooO00o_2 {
    private static volatile OooO00o_2 OooO00o;

    private OooO00o_2() {
    }

    public static OooO00o_2 OooO0O0() {
        if (OooO00o == null) {
            synchronized (OooO00o_2.class) {
                if (OooO00o == null) {
                    OooO00o = new OooO00o_2();
                }
            }
        }
        return OooO00o;
    }

    /**
     * Binds; where an executor is given (API 29 and up) the connection's callbacks run on it.
     * The tag names the caller and is not used here.
     */
    public final boolean OooO0Oo(Context context, String tag, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        if (executor != null && Build.VERSION.SDK_INT >= 29) {
            return context.bindService(intent, flags, executor, connection);
        }
        return context.bindService(intent, connection, flags);
    }

    public void OooO0OO(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
