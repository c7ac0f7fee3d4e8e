/*
 * Sends Volley's default form-encoded params or, once setJsonBody(true) is called, a JSON object
 * body, and parses the response with Gson into the given class. setJsonBody has to be called
 * before the request is queued, because getBodyContentType and getBody read the flag when Volley
 * builds the connection. Parsed data goes first to the optional SuccessCallback inside
 * parseNetworkResponse, then to the Listener through deliverResponse. Errors reach the
 * ErrorListener and, when an HTTP response with a status other than 200 came back, are also
 * reported through AdEventLogger.
 */
package cn.zenrilia.calendar.google.common.network;

import app.core.log.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by Gson.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Used only when jsonBody is true; otherwise Volley's form content type is sent.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s","utf-8");

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final SuccessCallback<T> successCallback;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final Map<String, String> params; //post请求的参数
    private  String url;
    private final Map<String, Object> jsonParams; // 存储 JSONObject 参数
    /**
     * False keeps Volley's form-encoded params path in getBody and getBodyContentType.
     */
    private boolean jsonBody = false;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headers Map of request headers
     */
    public GsonRequest(int method, Map<String, String> headers, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, SuccessCallback<T> successCallback) {
        // Passes null params, so no body is sent in either mode, since Volley's default getBody
        // also returns null for null params.
        this(method,headers, url, clazz, null, listener, errorListener,successCallback);
    }

    public GsonRequest(int method, Map<String, String> headers, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener, SuccessCallback<T> successCallback) {
        super(method, url, errorListener);
        this.url = url;
        this.clazz = clazz;
        this.params = params;
        this.jsonParams =  null;
        this.listener = listener;
        this.headers = headers;
        this.successCallback = successCallback;
    }

    /**
     * Copies each entry into a JSONObject as a string value, so a value like 1 is sent as "1", not
     * as a number. Encoding or JSON failures are rethrown unchecked and escape getBody.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        } catch (JSONException je) {
            throw new RuntimeException("JSON err: " + paramsEncoding, je);
        }
    }

    /**
     * Same encoding as encodeParams, but over jsonParams, whose values may be any type JSONObject
     * accepts; the body is also logged before it is returned.
     */
    private byte[] encodeJsonParams(String paramsEncoding) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : jsonParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            MLog.d("Object body-->"+jsonObject.toString());
            return jsonObject.toString().getBytes(paramsEncoding);

        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        } catch (JSONException je) {
            throw new RuntimeException("JSON err: " + paramsEncoding, je);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // super runs first so the ErrorListener always receives the error; the log event is an
        // extra side effect.
        super.deliverError(error);
        NetworkResponse networkResponse = error.networkResponse;
        // Timeouts and connection failures carry no networkResponse, so only errors that got an
        // HTTP reply are logged, with the URL and status code.
        if (networkResponse != null && networkResponse.statusCode != 200) {
            JsonObject logEventJson = new JsonObject();
            logEventJson.addProperty("url", url);
            logEventJson.addProperty("statusCode", networkResponse.statusCode);
            AdEventLogger.sendLogEvent("warn", "network", "failed", logEventJson.toString());
        }
    }

    @Override
    public String getBodyContentType() {
        // Volley's default here is the form type, application/x-www-form-urlencoded with the
        // params encoding.
        if (!jsonBody) {
            return super.getBodyContentType();
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        if (!jsonBody) {
            return super.getBody(); // 使用默认的表单数据格式
        } else {
            // String params take precedence over jsonParams; when both are null or empty no body
            // is sent.
            Map<String, String> stringParams = getParams();
            if (stringParams != null && stringParams.size() > 0) {
                return encodeParams(stringParams, getParamsEncoding()); // 将Map参数转换为JSONObject
            } else {
                if (jsonParams != null && jsonParams.size() > 0) {
                    return encodeJsonParams(getParamsEncoding()); // 将JSONObject参数转换为字节数组
                } else {
                    return null; // 返回null表示请求体为空
                }
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // Null when the shorter constructor was used, which leaves the body empty in both modes.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data, "UTF-8");
            Logger.d("url=" + url + json);
            T data = gson.fromJson(json, clazz);

            // Gson yields null for an empty body or a literal null, so that case becomes an error
            // instead of a null success.
            if (data == null) {
                return Response.error(new ParseError(new Exception("Net Error")));
            }

            // Only IllegalArgumentException from the callback is swallowed; any other exception
            // falls to the outer catch and turns the parsed response into a ParseError.
            try {
                if (successCallback != null) {
                    successCallback.onResponse(data);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return Response.success(data,
                    com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    public interface SuccessCallback<T>{
        public void onResponse(T data);
    }

    /**
     * Switches both the content type and the body encoding; set it before adding the request to
     * the queue.
     */
    public void setJsonBody(boolean jsonBody){
        this.jsonBody = jsonBody;
    }
}
