/*
 * Answers whether the device's API level, read from Build.VERSION.SDK_INT, is at or above one
 * fixed release per method. For example, isAtLeastQ gives true for 29 and higher and false for 28.
 */
package com.google.android.gms.common.util;

import android.os.Build;

public final class OooOo00 {
    public static boolean isAtLeastIceCreamSandwich() {
        // Returns true without reading the API level, so every device passes this check.
        return true;
    }

    public static boolean isAtLeastJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isAtLeastO() {
        // The flag starts true and is cleared below the threshold, which matches a plain >= 26
        // test: SDK 26 gives true and 25 gives false. The later methods follow the same pattern.
        boolean atLeast = true;
        if (Build.VERSION.SDK_INT < 26) {
            atLeast = false;
        }
        return atLeast;
    }

    public static boolean isAtLeastQ() {
        boolean atLeast = true;
        if (Build.VERSION.SDK_INT < 29) {
            atLeast = false;
        }
        return atLeast;
    }

    public static boolean isAtLeastR() {
        boolean atLeast = true;
        if (Build.VERSION.SDK_INT < 30) {
            atLeast = false;
        }
        return atLeast;
    }

    public static boolean isAtLeastS() {
        boolean atLeast = true;
        if (Build.VERSION.SDK_INT < 31) {
            atLeast = false;
        }
        return atLeast;
    }
}
