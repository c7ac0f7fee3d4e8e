/*
 * Fetches one article's details by item ID, optionally scoped to a topic, and reports the outcome
 * through a FullListener that must be set before loading. A fresh load first emits onNext(null).
 * After that, one result callback is picked from the response status, whether data is present and
 * the loadMore flag.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class KnowArtsDetailsNetUnit extends BaseCallbacks {

    public BaseCallbacks.FullListener callback;

    public KnowArtsDetailsNetUnit() {
        tag = "KnowArtsItemDetailsNetUnit";
    }

    /**
     * With no callback set, the method returns before any request, so setCallback must come first.
     */
    public void loadItemDetailsByTopic(Context context, long itemId, long topicId, final boolean loadMore){
        if(null == callback){
            return;
        }
        // Only a fresh load signals the loading state up front; load-more skips it.
        if(!loadMore){
            callback.onNext(null);
        }

        HashMap<String, String> args = new HashMap<>();
        args.put("item_id", itemId + "");
        // A topic ID of zero or less, such as the -1 from loadItemDetails, leaves topic_id out of
        // the request.
        if(topicId > 0){
            args.put("topic_id", topicId + "");
        }
        NetworkManager.addCommonParams(context, args);
        // The item ID goes both into the URL path and into the item_id parameter.
        String url = ApiUrls.knowArtsUrl + itemId;
        HttpRequests.getJson(tag, context, url, args, KnowArtsItemDetailsBean.class, new HttpRequests.JsonCallback<KnowArtsItemDetailsBean>() {

            @Override
            public void onSuccess(KnowArtsItemDetailsBean bean) {
                super.onSuccess(bean);
                // Status 1000 with data goes to onError, and status 1000 with null data goes to
                // onProgress.
                if (bean.status == 1000) {
                    if (bean.data != null) {
                        callback.onError(bean);
                    } else {
                        callback.onProgress(bean);
                    }
                } else {
                    // Any other status splits on loadMore: onProgressDetail for load-more and
                    // onCancel for a fresh load.
                    if (loadMore) {
                        callback.onProgressDetail(bean);
                    } else {
                        callback.onCancel(bean);
                    }
                }
            }

            @Override
            public void onCache(KnowArtsItemDetailsBean bean) {
            }

            @Override
            public void onError(VolleyError e) {
                // Network errors take the same loadMore split as a non-1000 status, passing the
                // VolleyError instead of the bean.
                if(loadMore){
                    callback.onProgressDetail(e);
                }else {
                    callback.onCancel(e);
                }
            }
        });
    }

    /**
     * Passes -1 as the topic ID, so no topic_id parameter is sent.
     */
    public void loadItemDetails(Context context, long itemId, final boolean loadMore){
        loadItemDetailsByTopic(context, itemId, -1, loadMore);
    }

    public void setCallback(BaseCallbacks.FullListener callback){
        this.callback = callback;
    }
}
