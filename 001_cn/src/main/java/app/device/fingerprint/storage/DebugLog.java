/*
 * Forwards messages to Android Log under the tag deviceFingerprint, and only while debugEnabled is
 * true, which it is not by default.
 */
package app.device.fingerprint.storage;

import android.util.Log;

public class DebugLog {

    private static boolean debugEnabled = false;

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("deviceFingerprint", message);
        }
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("deviceFingerprint", message);
        }
    }
}
