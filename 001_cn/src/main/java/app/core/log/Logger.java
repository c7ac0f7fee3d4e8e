package app.core.log;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under one tag, while debugging is on.
 */
public class Logger {

    private static String tag = "Logger";
    private static boolean debug = true;

    public static void setTag(String newTag) {
        if (newTag != null && newTag.length() > 0) {
            tag = newTag;
        }
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (debug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void w(String message) {
        if (debug) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (debug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
