/*
 * Builds a reporting URL from a map of string pairs on its own thread and passes it to
 * DownloadRecorder.sendPing when run.
 */
package app.analytics.ping;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class PingThread extends Thread {

    final Map map;

    PingThread(PingSession pingSession, Map map) {
        this.map = map;
    }

    // Appends every map entry as a query parameter and sends the resulting URL.
    @Override
    public final void run() {
        Map map = this.map;
        Uri.Builder uriBuilder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();

        // Every key and value must be a String, or the casts throw ClassCastException and nothing
        // is sent; parameters follow the map's key order.
        for (String key : (Set<String>) map.keySet()) {
            uriBuilder.appendQueryParameter(key, (String) map.get(key));
        }

        DownloadRecorder.sendPing(uriBuilder.build().toString());
    }
}
