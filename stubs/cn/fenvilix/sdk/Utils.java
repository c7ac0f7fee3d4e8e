// Stand-in for the ad SDK's log helper (the SDK is not served by any registry; NetManagerApache in
// the app's sources uses it).
package cn.fenvilix.sdk;

import android.util.Log;

public class Utils {

    private static final String TAG = "sdk";

    public static void logi(String message) {
        Log.i(TAG, message);
    }
}
