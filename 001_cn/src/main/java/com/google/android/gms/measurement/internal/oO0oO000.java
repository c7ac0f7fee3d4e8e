/*
 * Runnable that opens the stored URL, reads the response code, headers and full body on the
 * running thread, then disconnects. It reports the result through a lambda posted via OooOoO, and
 * the callback receives the request id. An IOException is reported with the exception and no body.
 * Any other throwable is reported with neither exception nor body and then rethrown.
 */
package com.google.android.gms.measurement.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

final class oO0oO000 implements Runnable {
    final oOo00o00 OooOOO0_3;
    private final oO0Oo OooOOO;
    private final String OooOO0o;
    private final URL OooOO0O;

    /**
     * The check calls make construction fail when the request id is null or empty, or when the URL
     * or callback is null.
     */
    public oO0oO000(oOo00o00 task, String requestId, URL url, byte[] body, Map headers, oO0Oo callback, byte[] responseBody) {
        this.OooOOO0_3 = task;
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(requestId);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(url);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(callback);
        this.OooOO0O = url;
        this.OooOOO = callback;
        this.OooOO0o = requestId;
    }

    private final void OooO0O0(int responseCode, Exception error, byte[] responseBody, Map<String, List<String>> headers) {
        // The lambda captures the values at the moment of reporting. For example, if
        // openConnection throws, the callback sees code 0 and null headers.
        this.OooOOO0_3.OooO00o.OooO00o().OooOoO(() -> {
            oO0Oo callback = this.OooOOO;
            String requestId = this.OooOO0o;
            callback.OooO00o.OooO0oo(requestId, responseCode, error, responseBody, headers);
        });
    }

    @Override
    public final void run() {
        this.OooOOO0_3.OooO0oO();
        HttpURLConnection connection = null;
        int responseCode = 0;
        Map<String, List<String>> headers = null;
        byte[] responseBody;
        try {
            oO0O0OoO task = this.OooOOO0_3;
            URLConnection conn = this.OooOO0O.openConnection();
            // A URL whose connection is not HTTP, such as a file: URL, becomes an IOException and
            // is reported like a network error.
            if (!(conn instanceof HttpURLConnection)) {
                throw new IOException("Failed to obtain HTTP connection");
            }
            // Only kept for cleanup once fully configured
            HttpURLConnection newConnection = (HttpURLConnection) conn;
            newConnection.setDefaultUseCaches(false);
            task.OooO00o.OooOoO();
            // Timeouts are in milliseconds: 60 s to connect and 61 s for each read.
            newConnection.setConnectTimeout(60000);
            task.OooO00o.OooOoO();
            newConnection.setReadTimeout(61000);
            // Redirects are not followed, so a 3xx code is returned as the result itself.
            newConnection.setInstanceFollowRedirects(false);
            newConnection.setDoInput(true);
            connection = newConnection;
            // This call sends the request. If it throws, the callback gets responseCode 0 and null
            // headers.
            responseCode = connection.getResponseCode();
            headers = connection.getHeaderFields();
            InputStream inputStream = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // HttpURLConnection throws here for error statuses such as 404. Those arrive in
                // the catch with the exception and no body, although the code and headers are
                // already set.
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 at end of stream. A 2500-byte
                // body is copied as 1024, 1024 and 452 bytes.
                for (int len = inputStream.read(buffer); len > 0; len = inputStream.read(buffer)) {
                    baos.write(buffer, 0, len);
                }
                responseBody = baos.toByteArray();
            } finally {
                // inputStream stays null when getInputStream threw, leaving nothing to close.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            OooO0O0(responseCode, e, null, headers);
            return;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            OooO0O0(responseCode, null, null, headers);
            throw th;
        }
        if (connection != null) {
            connection.disconnect();
        }
        OooO0O0(responseCode, null, responseBody, headers);
    }
}
