package cn.zenrilia.calendar.google.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchResultBean;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;

/** A request as HttpRequests builds it, and the server's answer parsed into the app's response bean. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private final List<KnowSearchResultBean> parsedEarly = new ArrayList<>();

    private GsonRequest<KnowSearchResultBean> search(LinkedHashMap<String, String> params) {
        GsonRequest<KnowSearchResultBean> request = new GsonRequest<>(Request.Method.POST, null,
                "https://example.com/search", KnowSearchResultBean.class, params, response -> { }, error -> { },
                parsedEarly::add);
        request.setJsonBody(false);
        return request;
    }

    private Response<KnowSearchResultBean> answer(GsonRequest<KnowSearchResultBean> request, String body) {
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void anArticleSearchAnswerIsParsedWithItsStatus() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("keyword", "立春");
        params.put("page", "1");
        GsonRequest<KnowSearchResultBean> request = search(params);
        // The parameters travel as a form body (Volley ends each pair with "&").
        assertEquals("keyword=%E7%AB%8B%E6%98%A5&page=1&", new String(request.getBody(), StandardCharsets.UTF_8));

        Response<KnowSearchResultBean> response = answer(request,
                "{\"status\":1000,\"desc\":\"ok\",\"data\":{\"search_article_list\":[{\"id\":5,\"cat_id\":2}]}}");
        assertTrue(response.isSuccess());
        assertEquals(1000, response.result.status);
        assertEquals("ok", response.result.desc);
        assertEquals(5, response.result.data.search_article_list.get(0).id);
        assertEquals(null, response.result.data.recommend_article_list);
        // The cache callback sees the bean before the listener.
        assertEquals(1, parsedEarly.size());
    }

    @Test
    public void emptyOrBrokenAnswersAreErrors() {
        GsonRequest<KnowSearchResultBean> request = search(new LinkedHashMap<>());
        assertFalse(answer(request, "null").isSuccess());
        assertFalse(answer(request, "").isSuccess());
        assertFalse(answer(request, "{\"status\":").isSuccess());
        assertEquals(0, parsedEarly.size());
    }

    @Test
    public void aQueryAlreadyInTheUrlKeepsItsValue() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", "立春");
        Request<KnowSearchResultBean> request = HttpRequests.requestWithMethod(null, RuntimeEnvironment.getApplication(),
                Request.Method.GET, "https://example.com/search?page=2", params, false, KnowSearchResultBean.class, null);
        request.cancel();
        android.net.Uri url = android.net.Uri.parse(request.getUrl());
        assertEquals("2", url.getQueryParameter("page"));
        assertEquals("立春", url.getQueryParameter("keyword"));
    }

    @Test
    public void theAuthTokenCarriesTheSignedInAccount() throws Exception {
        SyncSettings account = SyncSettings.getInstance(RuntimeEnvironment.getApplication());
        account.setAccessToken("token-1");
        account.setDeviceId("device-9");
        String token = ViewUtils.getAuthToken();
        assertFalse(token.contains("\n"));
        JSONObject decoded = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("token-1", decoded.getString("acctk"));
        assertEquals("ANDROID", decoded.getString("up"));
        assertEquals("device-9", decoded.getString("device"));
    }
}
