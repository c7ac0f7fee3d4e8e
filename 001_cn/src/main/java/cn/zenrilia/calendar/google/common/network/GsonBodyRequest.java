package cn.zenrilia.calendar.google.common.network;

import OooO0O0.OooO00o.OooO0Oo.OooOO0O;

import OooO0OO.OooO00o.OooO00o.OooOo00;
import OooO0OO.OooO00o.OooO00o.Oooo0;
import OooO0OO.OooO00o.OooO00o.Oooo000;
import OooO0OO.OooO00o.OooO00o.o0OoOo0;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends a caller-supplied string as the body, always labelled application/json; charset=utf-8.
 */
public class GsonBodyRequest<T> extends Oooo0<T> {

    private static final String CONTENT_TYPE = String.format("application/json; charset=%s","utf-8");

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final SuccessCallback<T> successCallback;
    private final Map<String, String> headers;
    private final o0OoOo0.OooO0O0_2<T> listener;
    private final String body;
    private  String url;

    /**
     * Make a request with a string body and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     */
    public GsonBodyRequest(int method, Map<String, String> headers, String url, Class<T> clazz,String body, o0OoOo0.OooO0O0_2<T> listener, o0OoOo0.OooO00o_2 errorListener, SuccessCallback<T> successCallback) {
        super(method, url, errorListener);
        this.url =url;
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        this.headers = headers;
        this.successCallback = successCallback;
    }

    @Override
    protected void OooO(T response) {
        listener.OooO00o(response);
    }

    @Override
    public String OooOOO() {
        return CONTENT_TYPE;
    }


    /**
     * A null or empty body sends no body. An unsupported encoding is printed and also results in
     * no body, rather than failing the request.
     */
    @Override
    public byte[] OooOOO0() throws OooO0OO.OooO00o.OooO00o.OooO00o_2 {
        if(!TextUtils.isEmpty(body)){
            try {
                return body.getBytes(OooOo00());
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }

        return null;
    }
    /**
     * Non-null caller headers replace the inherited ones entirely; the two are never merged.
     */
    @Override
    public Map<String, String> OooOOo0() throws OooO0OO.OooO00o.OooO00o.OooO00o_2 {
        return headers != null ? headers : super.OooOOo0();
    }

    /**
     * The body is decoded as UTF-8 and parsed into clazz. An empty body or a literal "null" parses
     * to null and is reported as a "Net Error" failure.
     */
    @Override
    protected o0OoOo0<T> Oooo0OO(OooOo00 response) {
        try {
            String json = new String(response.OooO0O0,"UTF-8");
            OooOO0O.OooO0OO("url="+url+json);
            T data = gson.fromJson(json, clazz);

            if(data == null){
                return o0OoOo0.OooO00o(new Oooo000(new Exception("Net Error")));
            }

            // successCallback runs during parsing, before listener. Only IllegalArgumentException
            // from it is swallowed. Any other exception makes the whole response an error.
            try {
                if(successCallback !=null){
                    successCallback.onResponse(data);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return o0OoOo0.OooO0OO(data,
                    com.android.volley.toolbox.OooOO0O.OooO0OO(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return o0OoOo0.OooO00o(new Oooo000(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return o0OoOo0.OooO00o(new Oooo000(e));
        } catch (Exception e) {
            e.printStackTrace();
            return o0OoOo0.OooO00o(new Oooo000(e));
        }

    }

    public interface SuccessCallback<T>{
        public void onResponse(T data);
    }

}
