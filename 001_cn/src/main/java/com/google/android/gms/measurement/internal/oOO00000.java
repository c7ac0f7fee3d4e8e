/*
 * Static helpers. One returns the value at the same index as a key in two parallel arrays. The
 * other reads the google_app_id string resource for a package name.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class oOO00000 {
    public static String OooO00o(String key, String[] keys, String[] values) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(keys);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(values);
        // Only indices present in both arrays are searched, so extra entries in the longer array
        // are never matched; no match returns null.
        int minLen = Math.min(keys.length, values.length);
        for (int i = 0; i < minLen; i++) {
            String k = keys[i];
            // The condition is true when the keys differ, so a match is null against null or
            // equals. For example, key "b" with keys {"a","b"} returns values[1].
            if ((key != null || k != null) && (key == null || !key.equals(k))) {
            } else {
                return values[i];
            }
        }
        return null;
    }

    public static String OooO0O0(Context context, String packageName, String defaultValue) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(context);
        Resources resources = context.getResources();
        // A null or empty defaultValue falls back to o0OOO0OO.OooO00o(context).
        String pkg = TextUtils.isEmpty(defaultValue) ? o0OOO0OO.OooO00o(context) : defaultValue;
        return o0OOO0OO.OooO0O0("google_app_id", resources, pkg);
    }
}
