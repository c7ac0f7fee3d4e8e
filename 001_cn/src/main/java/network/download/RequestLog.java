package network.download;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the download queue. Messages are String.format patterns.
 */
public class RequestLog {
    public static final String TAG = "RequestLog";

    /**
     * Debug lines are written only when the tag is loggable at VERBOSE.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(format, args));
        }
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    private static String buildMessage(String format, Object... args) {
        return (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
    }
}
