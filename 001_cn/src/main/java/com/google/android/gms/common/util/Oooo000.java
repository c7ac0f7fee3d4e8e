/*
 * Treats a string as blank when it is null, empty, or only whitespace.
 */
package com.google.android.gms.common.util;

import java.util.regex.Pattern;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

public class Oooo000 {
    static {
        Pattern.compile("\\$\\{(.*?)\\}");
    }

    /**
     * This lets the nullness checker treat the argument as non-null whenever the result is false.
     */
    @EnsuresNonNullIf(expression = "#1", result = false)
    public static boolean OooO00o(String str) {
        return str == null || str.trim().isEmpty();
    }
}
