package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 网络状态、公共请求参数与签名，以及同步的 HTTP GET / POST。
 * 请求返回响应文本，失败时返回 ""。
 */
public class NetworkManager {
    private static final int TIMEOUT_MILLIS = 15000;
    /** 参与签名的应用密钥；签名为参数按键名排序后 "k=v" 相连再接密钥的 MD5 */
    private static final String SIGN_KEY = "calendar";
    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 加入公共参数（应用版本、系统、机型、时间戳），再按全部参数算出签名放入 "sign"。
     * 要在其它参数都放入之后调用。
     */
    public static void addCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (context != null) {
            params.put("app_ts", String.valueOf(System.currentTimeMillis()));
            params.put("pkg", context.getPackageName());
            try {
                params.put("ver_code", String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (Exception e) {
                params.put("ver_code", "0");
            }
        }
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device", Build.MODEL == null ? "" : Build.MODEL);
        params.remove("sign");
        params.put("sign", sign(params));
    }

    private static String sign(Map<String, String> params) {
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            builder.append(key).append('=').append(value == null ? "" : value);
        }
        builder.append(SIGN_KEY);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 随请求以 JSON 正文发送的设备信息：系统、系统版本、机型、厂商 */
    public static String getRequestExtra() {
        try {
            org.json.JSONObject extra = new org.json.JSONObject();
            extra.put("os", "android");
            extra.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            extra.put("model", Build.MODEL == null ? "" : Build.MODEL);
            extra.put("manufacturer", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
            return extra.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** 请求头里的 User-Agent：应用包名与版本，可附系统版本和机型 */
    public static String getUserAgentInfo(Context context, boolean withSystem, boolean withModel) {
        StringBuilder builder = new StringBuilder();
        if (context != null) {
            builder.append(context.getPackageName());
            try {
                builder.append('/').append(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // 取不到版本时只带包名
            }
        }
        if (withSystem) {
            builder.append(" Android/").append(Build.VERSION.RELEASE);
        }
        if (withModel) {
            builder.append(" (").append(Build.MODEL).append(')');
        }
        return builder.toString();
    }

    /** Volley 的 HttpClientStack 所用的 HttpClient（OkHttp 不可用时的后备），超时与本类一致 */
    public org.apache.http.client.HttpClient getHttpStackParam() {
        org.apache.http.params.HttpParams params = new org.apache.http.params.BasicHttpParams();
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        return new org.apache.http.impl.client.DefaultHttpClient(params);
    }

    /** GET url，只取响应码；失败为 -1 */
    public int fetchUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** GET url，返回响应文本 */
    public String request(String url) {
        return request(url, (Map<String, String>) null);
    }

    /** GET url，params 编码后接在查询串里 */
    public String request(String url, Map<String, String> params) {
        return send(appendQuery(url, params), null, null);
    }

    /** GET url，参数已由 UrlParams 拼好 */
    public String request(String url, UrlParams params) {
        String query = params == null ? "" : params.build();
        if (TextUtils.isEmpty(query)) {
            return request(url, (Map<String, String>) null);
        }
        return request(url + (url.contains("?") ? "&" : "?") + query, (Map<String, String>) null);
    }

    /** 以表单 POST params 到 url */
    public String post(String url, Map<String, String> params) {
        return send(url, "application/x-www-form-urlencoded; charset=utf-8",
                out -> out.write(encode(params).getBytes(StandardCharsets.UTF_8)));
    }

    /** POST 一段 JSON 到 url，params 放在查询串里 */
    public String postJson(String url, Map<String, String> params, String json) {
        return send(appendQuery(url, params), "application/json; charset=utf-8",
                out -> out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Uploads the local file at path as multipart form data ("file" part, plus params as fields)
     * to the file upload endpoint and returns the response text.
     */
    public String uploadFile(String path, Map<String, String> params) {
        java.io.File file = new java.io.File(path == null ? "" : path);
        if (!file.isFile()) {
            return "";
        }
        String boundary = "----calendar" + System.currentTimeMillis();
        return send(cn.zenrilia.calendar.google.common.api.ApiUrls.fileUploadUrl,
                "multipart/form-data; boundary=" + boundary, out -> {
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    java.io.FileInputStream in = new java.io.FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                });
    }

    /** Writes the body of a POST. */
    private interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    /** Sends a GET when body is null, else a POST of what body writes; the answer text, "" on failure. */
    private String send(String url, String contentType, BodyWriter body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                try {
                    body.write(out);
                } finally {
                    out.close();
                }
            }
            return readBody(connection);
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("Accept-Charset", "utf-8");
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static String appendQuery(String url, Map<String, String> params) {
        String query = encode(params);
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
            }
        } catch (Exception e) {
            return builder.toString();
        }
        return builder.toString();
    }
}
