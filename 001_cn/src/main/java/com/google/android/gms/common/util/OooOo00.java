package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Each check returns true when the device API level is at least the number it tests, e.g. API 28
 * passes the 26 check but fails 29. The first holds on every level.
 */
public final class OooOo00 {
    public static boolean OooO00o() {
        return true;
    }

    public static boolean OooO0O0() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean OooO0OO() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean OooO0Oo() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean OooO0o0() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean OooO0o() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean OooO0oO() {
        boolean z = true;
        if (Build.VERSION.SDK_INT < 26) {
            z = false;
        }
        return z;
    }

    public static boolean OooO0oo() {
        boolean z = true;
        if (Build.VERSION.SDK_INT < 29) {
            z = false;
        }
        return z;
    }

    public static boolean OooO() {
        boolean z = true;
        if (Build.VERSION.SDK_INT < 30) {
            z = false;
        }
        return z;
    }

    public static boolean OooOO0() {
        boolean z = true;
        if (Build.VERSION.SDK_INT < 31) {
            z = false;
        }
        return z;
    }
}
