/*
 * Loads a paged list of a topic's sections and maps each response onto one ExtendedListener
 * callback. The callback must be set before loadSections. A page of 1 or less first emits
 * onNext(null). The result callback depends on the status, whether the content list is empty and
 * whether the page is 1; there is no load-more flag.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.gson.know.KnowTopicSectionsBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * 知识文章库-> 目录分组和列表
 * */
public class KnowTopicSectionsNetUnit extends BaseCallbacks {

    public BaseCallbacks.ExtendedListener callback;

    public KnowTopicSectionsNetUnit() {
        tag = "KnowTopicSectionsNetUnit";
    }
    public void loadSections(Context context, final int page, long topicId){
        // With no callback set, nothing is requested.
        if(null == callback){
            return;
        }
        // Page 0 still shows the loading state, but its results take the later-page route because
        // only page == 1 counts as first. For example, page 0 with content ends in onFinish.
        if(page <= 1) {
            // 状态 为加载中
            callback.onNext(null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", page + "");
        // The topic ID is sent both as topic_id and in the URL path: topic 12 requests knowBaseUrl
        // + "12/sections".
        params.put("topic_id", topicId + "");
        NetworkManager.addCommonParams(context, params);
        String url = ApiUrls.knowBaseUrl + topicId + "/sections";
        HttpRequests.getJson(tag, context, url, params,
                KnowTopicSectionsBean.class, new HttpRequests.JsonCallback<KnowTopicSectionsBean>() {
                    @Override
                    public void onSuccess(KnowTopicSectionsBean bean) {
                        super.onSuccess(bean);
                        // For status 1000, a non-empty page 1 goes to onStart and a non-empty
                        // later page to onFinish. An empty page 1 goes to onSkip and an empty
                        // later page to onPause.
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
                            // Other statuses split only by page: page 1 goes to onResume and later
                            // pages to onProgress.
                            if (page == 1) {
                                callback.onResume(bean);
                            } else {
                                callback.onProgress(bean);
                            }
                        }
                    }

                    @Override
                    public void onCache(KnowTopicSectionsBean bean) {

                    }

                    @Override
                    public void onError(VolleyError e) {
                        // Network errors take the same page split, carrying the VolleyError.
                        if (page == 1) {
                            callback.onResume(e);
                        } else {
                            callback.onProgress(e);
                        }
                    }
                });
    }

    public void setCallback(BaseCallbacks.ExtendedListener callback){
        this.callback = callback;
    }
}
