/*
 * Posts params as a JSON object and hands the raw UTF-8 response text, unparsed, first to an
 * optional ResponseCallback during parsing and then to the Listener. Null headers fall back to
 * Volley's defaults.
 */
package cn.zenrilia.calendar.google.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ParseError;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley adapter 返回原始字符串
 */
public class JsonStringRequest extends Request<String> {

    /**
     * Evaluates to "application/json; charset=utf-8". It is returned by getBodyContentType whether or not any
     * params are sent.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s","utf-8");

    private final Response.Listener<String> listener;
    private final ResponseCallback callback;
    private final Map<String, String> headers;
    /**
     * Read directly by getBody; getParams only exposes it to Volley.
     */
    private Map<String, String> params = null;

    public JsonStringRequest(int method, Map<String, String> headers, String url, Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener, ResponseCallback callback) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        return params;
    }

    /**
     * The params are sent as a JSON object, as getBodyContentType declares; null params send no body.
     */
    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // Every entry becomes a JSON string value; an empty map still sends an empty JSON object,
        // while null sends no body.
        return params != null ? new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decoded as UTF-8, whatever charset the response headers name.
            String decoded = new String(response.data, "UTF-8");
            // 回调原始字符串（可选）
            if (callback != null) {
                // Runs on Volley's worker thread before delivery; an exception thrown here is
                // caught below and turns the response into a ParseError.
                callback.onResponse(decoded);
            }
            // 将原始字符串直接返回给 Volley
            return Response.success(decoded, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    public interface ResponseCallback{
        public void onResponse(String response);
    }

}
