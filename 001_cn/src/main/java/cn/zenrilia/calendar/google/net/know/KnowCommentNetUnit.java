/*
 * Handles an article's comments with two status probes, paged comment loading and comment posting.
 * The probes and loadComments take their listener as a parameter on each call. postComment reports
 * to the FullListener stored by setCallback, which must be set before posting. Every request adds
 * the common network parameters and formats the article ID into a URL template.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentResultBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowMyBuyRecordBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;

public class KnowCommentNetUnit extends BaseCallbacks {

    public FullListener callback;

    public KnowCommentNetUnit() {
        tag = "KnowCommentUnit";
    }


    /**
     * Sends a request with method code 3 to the comment-detail URL and passes only the response
     * status on. A null statusCallback does not stop the request; only the result is dropped.
     */
    public void loadCommentStatus(Context context, long knowId,
                                  final StatusCallback statusCallback) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(context, params);
        String url = String.format(ApiUrls.artCommentDetailUrl, knowId);
        HttpRequests.requestWithMethod(tag, context, 3, url, params, false,
                BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse bean) {
                        super.onSuccess(bean);
                        if(null != statusCallback){
                            // Only the numeric status is forwarded; the caller decides what each
                            // value means.
                            statusCallback.onStatus(bean.status);
                        }
                    }

                    @Override
                    public void onCache(BaseResponse bean) {
                    }

                    // Failures produce no onStatus call, so statusCallback may never fire for this
                    // request.
                    @Override
                    public void onError(VolleyError e) {

                    }
                });
    }

    /**
     * Works like loadCommentStatus, but sends a GET to the comment-report URL. The caller again
     * receives only the status.
     */
    public void loadCommentSummary(Context context, long knowId,
                                   final StatusCallback statusCallback) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(context, params);
        String url = String.format(ApiUrls.artCommentReportUrl, knowId);
        HttpRequests.getJson(tag, context, url, params, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse bean) {
                super.onSuccess(bean);
                if(null != statusCallback){
                    statusCallback.onStatus(bean.status);
                }
            }

            @Override
            public void onCache(BaseResponse bean) {
            }

            @Override
            public void onError(VolleyError e) {

            }
        });
    }

    /**
     * The listener is a parameter rather than the stored field, and a null listener ends the call
     * before any request.
     */
    public void loadComments(Context context, final int page, long knowId, final ExtendedListener listener) {
        if (null == listener) {
            return;
        }
        // Any page of 1 or less shows the loading state.
        if(page <= 1) {
            // 状态 为加载中
            listener.onNext(null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", page + "");
        NetworkManager.addCommonParams(context, params);
        // The article ID is formatted into the same template that postComment sends to.
        String url = String.format(ApiUrls.artCommentsUrl, knowId);
        HttpRequests.getJson(tag, context, url, params, KnowCommentResultBean.class, new HttpRequests.JsonCallback<KnowCommentResultBean>() {

            @Override
            public void onSuccess(KnowCommentResultBean bean) {
                super.onSuccess(bean);
                // For status 1000 with comments, page 1 goes to onStart and later pages to
                // onFinish. With no comments, page 1 goes to onSkip and later pages to onPause.
                if (bean.status == 1000) {
                    if (bean.data.content.size() > 0) {
                        if (page == 1) {                        // 第一页
                            listener.onStart(bean);
                        } else {
                            listener.onFinish(bean);
                        }
                    } else {
                        if (page == 1) {
                            listener.onSkip(bean);
                        } else {
                            listener.onPause(bean);
                        }
                    }
                } else {
                    // There is no load-more flag here, so other statuses split only by page: page
                    // 1 goes to onResume and later pages to onProgress.
                    if (page == 1) {
                        listener.onResume(bean);
                    } else {
                        listener.onProgress(bean);
                    }
                }
            }

            @Override
            public void onCache(KnowCommentResultBean bean) {
            }

            @Override
            public void onError(VolleyError e) {
                // Network errors take the same page split, carrying the VolleyError.
                if (page == 1) {
                    listener.onResume(e);
                } else {
                    listener.onProgress(e);
                }
            }
        });
    }

    /**
     * 发送评论
     */
    public void postComment(Context context, long knowId, KnowCommentBean bean) {
        // Without a stored callback nothing is sent.
        if (null == callback) {
            return;
        }
        // The loading state is signalled before the login check, so a post without a uid still
        // sees onNext followed by onComplete.
        callback.onNext(null);
        String uid = SyncSettings.getInstance(context).getUid();
        if (TextUtils.isEmpty(uid)) {
            // 拦截未登录情况
            callback.onComplete();
            return;
        }
        // The uid is written into the caller's bean as well as sent as a parameter.
        bean.uid = uid;
        HashMap<String, String> params = new HashMap<>();
        params.put("content", bean.content);
        // The score is sent as decimal text: a score of 5 becomes "5".
        params.put("score", bean.score + "");
        params.put("uid", bean.uid);
        NetworkManager.addCommonParams(context, params);
        String url = String.format(ApiUrls.artCommentsUrl, knowId);
        // Uses method code 1 against the URL that loadComments reads, parses the reply as a
        // KnowMyBuyRecordBean, and passes the same tag string the constructor sets.
        HttpRequests.requestWithMethod("KnowCommentUnit", context, 1, url, params, false, KnowMyBuyRecordBean.class, new HttpRequests.JsonCallback<KnowMyBuyRecordBean>() {

            @Override
            public void onSuccess(KnowMyBuyRecordBean bean) {
                super.onSuccess(bean);

                // Status 1000 goes to onError, and every other status goes to onCancel.
                if (bean.status == 1000) {   // 发表评论成功
                    callback.onError(bean);
                } else {
                    callback.onCancel(bean);
                }
            }

            @Override
            public void onCache(KnowMyBuyRecordBean bean) {
            }

            @Override
            public void onError(VolleyError e) {
                // Network failures also end in onCancel, carrying the VolleyError.
                callback.onCancel(e);
            }
        });
    }


    public void setCallback(FullListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the raw status of a probe request, with nothing else from the response.
     */
    public interface StatusCallback {
        void onStatus(int status);
    }
}
