/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper.
 */
package com.google.android.gms.common.util;

import android.os.Looper;

public final class o0OoOo0 {
    public static boolean OooO00o() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
