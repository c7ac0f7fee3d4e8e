/*
 * Sends a Volley request whose body is a caller-supplied string labeled as UTF-8 JSON, then
 * decodes the response bytes as UTF-8 and maps them with Gson onto the given class. Parsing runs
 * in parseNetworkResponse on Volley's worker thread, which hands the parsed object to the optional
 * SuccessCallback before returning it; deliverResponse later passes the same object to the
 * Listener. A null parse result and any decoding or parsing exception become a ParseError, which
 * Volley routes to the ErrorListener.
 */
package cn.zenrilia.calendar.google.common.network;

import app.core.log.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ParseError;
import com.android.volley.Response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonBodyRequest<T> extends Request<T> {

    /**
     * Returned by getBodyContentType even when getBody sends no body.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s","utf-8");

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final SuccessCallback<T> successCallback;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final String body;
    /**
     * Kept only so the debug log in parseNetworkResponse can show which URL answered.
     */
    private  String url;

    /**
     * Make a request with a string body and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     */
    public GsonBodyRequest(int method, Map<String, String> headers, String url, Class<T> clazz,String body, Response.Listener<T> listener, Response.ErrorListener errorListener, SuccessCallback<T> successCallback) {
        super(method, url, errorListener);
        this.url =url;
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        this.headers = headers;
        this.successCallback = successCallback;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }


    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // A null or empty body yields null, so the request goes out with no body; if the encoding
        // is unsupported the catch falls through to the same null.
        if(!TextUtils.isEmpty(body)){
            try {
                return body.getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }

        return null;
    }
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // Null headers fall back to Volley's base headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data,"UTF-8");
            Logger.d("url="+url+json);
            T data = gson.fromJson(json, clazz);

            // Gson yields null for an empty body or a literal null, so that case is reported as an
            // error instead of delivering null to the Listener.
            if(data == null){
                return Response.error(new ParseError(new Exception("Net Error")));
            }

            // Only IllegalArgumentException from the callback is swallowed here; any other
            // exception it throws reaches the outer catch and turns an already parsed response
            // into a ParseError.
            try {
                if(successCallback !=null){
                    successCallback.onResponse(data);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // The cache entry is built from the response headers, so the DiskBasedCache honours
            // the server's caching rules.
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

}
