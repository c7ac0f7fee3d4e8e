package app.analytics.ping;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the pings that PingThread builds: one GET per URL; the answer's body is not read.
 */
final class DownloadRecorder {
    private static final String TAG = "DownloadRecorder";

    private DownloadRecorder() {
    }

    static void sendPing(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "Ping answered " + code + ": " + url);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Ping failed: " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
