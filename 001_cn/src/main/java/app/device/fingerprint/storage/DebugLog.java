package app.device.fingerprint.storage;

import android.util.Log;

public class DebugLog {

    /**
     * Private with no setter, so every log call here is a no-op.
     */
    private static boolean debugEnabled = false;

    public static void logDebug(String tmp) {
        if (debugEnabled) {
            Log.d("deviceFingerprint", tmp);
        }
    }

    public static void logError(String tmp) {
        if (debugEnabled) {
            Log.e("deviceFingerprint", tmp);
        }
    }
}
