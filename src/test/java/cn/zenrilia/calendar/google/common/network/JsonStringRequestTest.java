package cn.zenrilia.calendar.google.common.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A string request with params sends them in the JSON form its header declares. */
@RunWith(RobolectricTestRunner.class)
public class JsonStringRequestTest {

    @Test
    public void aPostsParamsTravelAsTheJsonItsHeaderDeclares() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", "立春");
        JsonStringRequest request = new JsonStringRequest(Request.Method.POST, null, "https://example.com/search",
                params, response -> { }, error -> { }, null);
        assertEquals("application/json; charset=utf-8", request.getBodyContentType());
        assertEquals("立春", new JSONObject(new String(request.getBody(), StandardCharsets.UTF_8)).getString("keyword"));
    }
}
