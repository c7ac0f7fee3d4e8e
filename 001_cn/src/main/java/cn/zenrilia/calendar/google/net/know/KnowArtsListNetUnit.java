/*
 * Loads one page of a topic's articles and maps each response onto a single ExtendedListener
 * callback. The callback must be set first. Only a fresh first-page request emits onNext(null).
 * The result callback depends on the status, whether the page has content, whether the page is 1
 * and the isMore flag.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * 知识文章列表
 */
public class KnowArtsListNetUnit extends BaseCallbacks {

    public BaseCallbacks.ExtendedListener callback;

    public KnowArtsListNetUnit() {
        tag = "KnowArtsListNetUnit";
    }

    /**
     * Only page == 1 selects the first-page callbacks below. A fresh load at page 0 emits onNext
     * but then routes its results as a later page.
     */
    public void loadArts(Context context, final int page, long topicId, final boolean isMore) {
        if (null == callback) {
            return;
        }
        // Load-more requests and pages after the first skip the loading signal.
        if(!isMore && page <= 1) {
            // 状态 为加载中
            callback.onNext(null);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", page + "");
        NetworkManager.addCommonParams(context, params);
        // The topic ID is a path segment: topic 7 requests knowUrl + "7/arts".
        String url = ApiUrls.knowUrl + topicId + "/arts";
        HttpRequests.getJson(tag, context, url, params,
                KnowArtsListBean.class, new HttpRequests.JsonCallback<KnowArtsListBean>() {
                    @Override
                    public void onSuccess(KnowArtsListBean bean) {
                        super.onSuccess(bean);

                        // For status 1000: a non-empty page 1 goes to onStart, a non-empty later
                        // page to onFinish, an empty page 1 to onSkip, and an empty later page to
                        // onPause.
                        if (bean.status == 1000) {
                            if (bean.data.content.size() > 0) {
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
                            // For other statuses isMore takes precedence over the page: load-more
                            // goes to onRetry on any page. Otherwise page 1 goes to onResume and
                            // later pages to onProgress.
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
                    public void onCache(KnowArtsListBean bean) {

                    }

                    @Override
                    public void onError(VolleyError e) {
                        // Network errors follow the same routing as a non-1000 status, carrying
                        // the VolleyError.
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
