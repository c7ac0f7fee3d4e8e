/*
 * Fetches the praise list for one post and relays the request's lifecycle to a SimpleListener:
 * onNext(null) at start, onError with data.data on status 1000, and onCancel with the server desc
 * or the VolleyError otherwise. Each request is tagged with a per-instance key, so clearCache
 * reaches only the requests this object started.
 */
package cn.zenrilia.calendar.google.home.panel;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.PraiseListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class PraiseListRequest {

    /**
     * Appending this object's toString makes the tag specific to the instance, so one
     * PraiseListRequest's clearCache targets its own requests rather than a shared tag.
     */
    private final String praiseListCacheKey = "request_praiseList_info" + PraiseListRequest.this.toString();

    public void clearCache() {
        HttpRequests.cancelRequest(praiseListCacheKey, ApplicationManager.appContext);
    }

    public void loadPraiseList(long postId, long timeStamp, final BaseCallbacks.SimpleListener listener) {

        HashMap<String, String> params = new HashMap<>();
        // Both numbers are sent as decimal strings, for example postId 42 becomes "42". The common
        // parameters are then merged into the same map before the request is built.
        params.put("post_id", postId + "");
        params.put("timestamp", timeStamp + "");

        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson(praiseListCacheKey, ApplicationManager.appContext, ApiUrls.praiseListV3Url, params,
                PraiseListBean.class, new HttpRequests.JsonCallback<PraiseListBean>() {
                    @Override
                    public void onSuccess(PraiseListBean data) {
                        // A null body or a null listener produces no callback after onNext, so a
                        // caller gets no terminal event in that case.
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                listener.onError(data.data);
                            } else {
                                listener.onCancel(data.desc);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }
                });


    }


}
