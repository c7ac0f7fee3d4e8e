/*
 * Sends the user's custom tag ids to the customTagsUrl endpoint and fetches them back. Each
 * request reports to its own FullListener. The listener is told on start with onNext(null), on a
 * network error with onCancel, and on a reply with onError for status 1000 or onCancel otherwise.
 * A callback must be set before a call, or the call does nothing.
 */
package cn.zenrilia.calendar.google.settings.tags;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.gson.TagResponseBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class CustomTagsNetUnit extends BaseCallbacks {

    /**
     * Both callback fields are read when each response arrives, so replacing one mid-request
     * redirects that request's result.
     */
    public BaseCallbacks.FullListener postCallback;
    public BaseCallbacks.FullListener fetchCallback;

    public CustomTagsNetUnit() {
        // Used as the prefix for the request tags "CusTagsNetUnit_post" and "CusTagsNetUnit_get".
        tag = "CusTagsNetUnit";
    }

    public void postTags(final Context context, final List<Integer> tags) {
        if (postCallback == null) return;
        postCallback.onNext(null);
        // The body is the tag list as a JSON array, so ids 3 and 7 are sent as [3,7]. No query
        // parameters are added.
        HttpRequests.requestWithBody(tag + "_post", context, 1,
                ApiUrls.customTagsUrl, null, new Gson().toJson(tags),
                false, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onError(VolleyError e) {
                        postCallback.onCancel(e);
                    }

                    @Override
                    public void onCache(BaseResponse response) {
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // A status-1000 reply goes to onError. Any other status is passed to
                        // onCancel along with the response.
                        if (response.status == 1000) {
                            postCallback.onError(response);
                        } else {
                            postCallback.onCancel(response);
                        }
                    }
                });
    }

    public void fetchTags(Context context) {
        if (fetchCallback == null) return;
        fetchCallback.onNext(null);
        HashMap<String, String> requestParams = new HashMap<>();
        // The fetch sends only the common parameters that NetworkManager adds.
        NetworkManager.addCommonParams(context, requestParams);
        HttpRequests.getJson(tag + "_get", context, ApiUrls.customTagsUrl,
                requestParams, TagResponseBean.class, new HttpRequests.JsonCallback<TagResponseBean>() {
                    @Override
                    public void onError(VolleyError e) {
                        fetchCallback.onCancel(e);
                    }

                    @Override
                    public void onCache(TagResponseBean responseBean) {
                    }

                    @Override
                    public void onSuccess(TagResponseBean responseBean) {
                        super.onSuccess(responseBean);
                        // The same status split as in postTags, with the parsed TagResponseBean
                        // handed over in both cases.
                        if (responseBean.status == 1000) {
                            fetchCallback.onError(responseBean);
                        } else {
                            fetchCallback.onCancel(responseBean);
                        }
                    }
                });
    }

    /**
     * Must be called before fetchTags, which returns without a request while fetchCallback is
     * null.
     */
    public void setFetchCallback(FullListener cb) {
        fetchCallback = cb;
    }

    public void setPostCallback(FullListener cb) {
        postCallback = cb;
    }
}
