package cn.zenrilia.calendar.google.common.network;

import OooO0OO.OooO00o.OooO00o.OooOo00;
import OooO0OO.OooO00o.OooO00o.Oooo0;
import OooO0OO.OooO00o.OooO00o.Oooo000;
import OooO0OO.OooO00o.OooO00o.o0OoOo0;

import com.android.volley.toolbox.OooOO0O;

import java.util.Map;

/**
 * Volley adapter 返回原始字符串
 */
public class JsonStringRequest extends Oooo0<String> {

    /**
     * Evaluates to "application/json; charset=utf-8". It is returned by OooOOO whether or not any
     * params are sent.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s","utf-8");

    private final o0OoOo0.OooO0O0_2<String> listener;
    private final ResponseCallback callback;
    private final Map<String, String> headers;
    private Map<String, String> params = null;

    public JsonStringRequest(int method, Map<String, String> headers, String url, Map<String, String> params,
                             o0OoOo0.OooO0O0_2<String> listener, o0OoOo0.OooO00o_2 errorListener, ResponseCallback callback) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public String OooOOO() {
        return CONTENT_TYPE;
    }

    /**
     * Non-null caller headers replace the inherited ones entirely; the two are never merged.
     */
    @Override
    public Map<String, String> OooOOo0() throws OooO0OO.OooO00o.OooO00o.OooO00o_2 {
        return headers != null ? headers : super.OooOOo0();
    }

    @Override
    protected Map<String, String> OooOOoo() throws OooO0OO.OooO00o.OooO00o.OooO00o_2 {
        return params;
    }

    /**
     * The bytes are always decoded as UTF-8, whatever charset the server declares.
     */
    @Override
    protected o0OoOo0<String> Oooo0OO(OooOo00 response) {
        try {
            String decoded = new String(response.OooO0O0, "UTF-8");
            // 回调原始字符串（可选）
            if (callback != null) {
                callback.onResponse(decoded);
            }
            // 将原始字符串直接返回给 Volley
            return o0OoOo0.OooO0OO(decoded, OooOO0O.OooO0OO(response));
        } catch (Exception e) {
            // This catch also receives any exception thrown by callback, so a throwing callback
            // turns a good response into an error result.
            return o0OoOo0.OooO00o(new Oooo000(e));
        }
    }

    @Override
    protected void OooO(String response) {
        listener.OooO00o(response);
    }

    public interface ResponseCallback{
        public void onResponse(String response);
    }

}
