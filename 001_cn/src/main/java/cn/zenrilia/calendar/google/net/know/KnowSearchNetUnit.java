/*
 * Runs a paged keyword search over articles and maps each response onto one ExtendedListener
 * callback. The callback must be set before search. A fresh first-page search emits onNext(null)
 * first. Each returned bean is stamped with the requested page before dispatch. Unlike the list
 * loaders, the success branch checks whether data is present rather than the size of a content
 * list.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchResultBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * 搜索资讯
 */
public class KnowSearchNetUnit extends BaseCallbacks {

    public BaseCallbacks.ExtendedListener callback;

    public KnowSearchNetUnit() {
        tag = "KnowSearchNetUnit";
    }

    /**
     *
     * @param context
     * @param word 关键词
     * @param topicIds 关键词 ID
     * @param page 页码
     * @param size 数量
     * @param isMore 加载更多
     */
    public void search(Context context, String word, String topicIds, final int page, int size, final boolean isMore) {
        // With no callback set, the method returns without requesting.
        if(null == callback){
            return;
        }
        // The check is page == 1, not page <= 1, so a fresh search at page 0 shows no loading
        // state.
        if(!isMore && page == 1) {
            callback.onNext(null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", word);
        // keyword_id is sent only when topicIds is non-null and non-empty.
        if (!TextUtils.isEmpty(topicIds)) {
            params.put("keyword_id", topicIds);
        }
        params.put("page", page + "");
        // The page number and the size go out as decimal text, for example page 2 with size 20
        // becomes "2" and "20".
        params.put("size", size + "");
        NetworkManager.addCommonParams(context, params);
        HttpRequests.getJson(tag, context, ApiUrls.articlesSearchUrl, params, KnowSearchResultBean.class, new HttpRequests.JsonCallback<KnowSearchResultBean>() {
            @Override
            public void onSuccess(KnowSearchResultBean bean) {
                super.onSuccess(bean);
                // Every callback below receives a bean already carrying the page it was requested
                // for.
                bean.nowPage = page;
                // For status 1000, non-null data goes to onStart on page 1 and to onFinish later.
                // Null data goes to onSkip on page 1 and to onPause later.
                if (bean.status == 1000) {
                    if (bean.data != null) {
                        if (page == 1) {                        // 第一页
                            callback.onStart(bean);
                        } else {
                            callback.onFinish(bean);
                        }
                    } else {
                        if (page == 1) {
                            callback.onSkip(bean);
                        } else {
                            callback.onPause(bean);
                        }
                    }
                } else {
                    // For other statuses, load-more goes to onRetry on any page. Otherwise page 1
                    // goes to onResume and later pages to onProgress.
                    if (isMore) {
                        callback.onRetry(bean);
                    } else {
                        if (page == 1) {
                            callback.onResume(bean);
                        } else {
                            callback.onProgress(bean);
                        }
                    }
                }
            }

            @Override
            public void onCache(KnowSearchResultBean bean) {
            }

            @Override
            public void onError(VolleyError e) {
                // Network errors follow the same routing as a non-1000 status, carrying the
                // VolleyError.
                if (isMore) {
                    callback.onRetry(e);
                } else {
                    if (page == 1) {
                        callback.onResume(e);
                    } else {
                        callback.onProgress(e);
                    }
                }
            }
        });

    }

    public void setCallback(BaseCallbacks.ExtendedListener callback) {
        this.callback = callback;
    }
}
