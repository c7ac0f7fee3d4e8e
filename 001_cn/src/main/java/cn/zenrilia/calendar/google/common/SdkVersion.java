/*
 * Declares a static flag; the class initializer parses the platform SDK string.
 */
package cn.zenrilia.calendar.google.common;

import android.os.Build;

public class SdkVersion {
    public static boolean enabled;

    static {
        Integer.parseInt(Build.VERSION.SDK);
    }

}
