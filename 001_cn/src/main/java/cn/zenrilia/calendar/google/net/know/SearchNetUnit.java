/*
 * Fetches the search-box hint words and the hot keywords. Hint words are cached in AppSettings
 * together with the day they were fetched. A second call on the same day, or a call with useCache,
 * answers from that cache without a request. loadKeywords requests each time its callback is set.
 * Both methods signal onNext(null) before a request, pass status-1000 results to onError, and send
 * errors and other statuses to onCancel.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchHintKeywordsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchKeywordsBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 类说明：处理热门关键字、搜索框提示词之类的网络请求。
 */
public class SearchNetUnit extends BaseCallbacks {

    /**
     * Used only by loadKeywords; loadSearchHints takes its own listener argument.
     */
    public FullListener callback;

    /**
     * 类的构造函数。
     */
    public SearchNetUnit() {
        tag = "KnowSearchNetUnit";
    }

    /**
     * 方法说明：加载搜索框的提示词，同一天内或要求使用缓存时不会进行网络访问。
     */
    public void loadSearchHints(final Context mContext, boolean useCache, final SimpleListener listener) {
        if (listener == null) return;

        final AppSettings sp = AppSettings.getInstance(mContext);
        String spToday = sp.getKnowSearchHintDate();
        // Formatted as yyyyMMdd in the default time zone, so the stored and current values match
        // only on the same local day.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        if (spToday.equals(today) || useCache) {
            ArrayList<KnowSearchHintKeywordsBean.HintDataBean> hintWords = sp.getKnowSearchHintWords();
            KnowSearchHintKeywordsBean bean = new KnowSearchHintKeywordsBean();
            // The cached words are wrapped in a bean with status 1000, so the listener gets the
            // same shape as a successful response.
            bean.status = 1000;
            bean.data = hintWords;
            listener.onError(bean);
            return;
        }

        // Reached only when the cache is skipped, so onNext(null) marks a real network request.
        listener.onNext(null);
        HashMap<String, String> params = new HashMap<>();
        HttpRequests.requestWithMethod(tag, mContext, 0, ApiUrls.knowDarkTextsUrl, params, false, KnowSearchHintKeywordsBean.class, new HttpRequests.JsonCallback<KnowSearchHintKeywordsBean>() {
            @Override
            public void onCache(KnowSearchHintKeywordsBean object) {

            }

            @Override
            public void onError(VolleyError error) {
                listener.onCancel(error);
            }

            @Override
            public void onSuccess(KnowSearchHintKeywordsBean object) {
                super.onSuccess(object);
                if (object.status == 1000) {
                    listener.onError(object);
                    // Only a non-empty list updates the cache and its date. An empty reply keeps
                    // the earlier words and lets the next call request again.
                    if (object.data != null && object.data.size() > 0) {
                        sp.setKnowSearchHintDate(today);
                        sp.setKnowSearchHintWords(object.data);
                    }
                } else {
                    listener.onCancel(object);
                }
            }
        });

    }

    /**
     * 方法说明：加载热门关键词
     */
    public void loadKeywords(final Context mContext) {
        if (callback == null) return;

        callback.onNext(null);
        HashMap<String, String> params = new HashMap<>();
        HttpRequests.requestWithMethod(tag, mContext, 0, ApiUrls.knowKeywordsV2Url, params, false, KnowSearchKeywordsBean.class, new HttpRequests.JsonCallback<KnowSearchKeywordsBean>() {
            @Override
            public void onCache(KnowSearchKeywordsBean object) {

            }

            @Override
            public void onError(VolleyError error) {
                // The callback is checked again inside each response because setCallback may have
                // cleared or replaced it while the request was in flight.
                if (callback == null) return;
                callback.onCancel(error);
            }

            @Override
            public void onSuccess(KnowSearchKeywordsBean object) {
                super.onSuccess(object);
                if (callback == null) return;
                // Status 1000 hands the bean to onError, and any other status hands it to
                // onCancel.
                if (object.status == 1000) {
                    callback.onError(object);
                } else {
                    callback.onCancel(object);
                }
            }
        });
    }

    /**
     * 方法说明：设置回调监听器。
     */
    public void setCallback(FullListener listener) {
        this.callback = listener;
    }
}
