/*
 * Converts milliseconds to whole seconds and passes -1 through unchanged. For example, 2500 gives
 * 2.
 */
package com.google.android.gms.common.util;

public final class o000oOoO {
    public static int OooO00o(int interval) {
        if (interval == -1) {
            return -1;
        }
        return interval / 1000;
    }
}
