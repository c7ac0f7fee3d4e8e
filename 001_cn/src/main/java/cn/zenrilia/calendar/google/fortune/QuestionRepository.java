/*
 * Loads fortune question data (grouped questions, hot and ranked lists, and a single question's
 * detail) and keeps an in-memory map of question lists keyed by caller-chosen strings. Each loader
 * adds the common parameters, sends a tagged HttpRequests.getJson call and reports to a
 * NoOpListener as onNext(null) on start, onError(data) for status 1000 or onCancel(desc)
 * otherwise, then onReset, with transport errors going to onCancel then onReset. The cache is
 * created lazily by cacheQuestions, read by getCachedQuestions and dropped by clearCache; the
 * loaders never fill it, so callers decide what to store.
 */
package cn.zenrilia.calendar.google.fortune;

import com.android.volley.VolleyError;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.fortune.HotQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.HotQuestionDetailBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;
import java.util.List;

/**
 * 运势帖子：问题分类数据仓库
 */
public class QuestionRepository {

    /**
     * Null until the first cacheQuestions call and again after clearCache; maps a caller key to a
     * question list.
     */
    private HashMap<String, List<QuestionItemBean>> questionCache;//问题缓存

    public QuestionRepository() {
    }

    /**
     * 取消问题详情请求
     */
    public void cancelRequests() {
        // Only the detail tag is cancelled; the grouped and hot or ranked list requests use other
        // tags and keep running.
        HttpRequests.cancelRequest("request_question_detail_tag", ApplicationManager.appContext);
    }

    /**
     * 清除缓存的问题
     */
    public void clearCache() {
        if (questionCache != null) {
            questionCache.clear();
            // Setting the field to null after clearing means the next cacheQuestions call
            // allocates a fresh map.
            questionCache = null;
        }
    }

    /**
     * 获取缓存的问题
     */
    public List<QuestionItemBean> getCachedQuestions(String key) {
        if (questionCache != null) {
            // Returns null both when nothing was ever cached and when the key is absent; a key
            // stored with a null list also returns null.
            return questionCache.get(key);
        }
        return null;
    }


    /**
     * 按条件加载问题
     *
     * @param cateId   问题分类ID
     */
    public void loadGroupedQuestions(String cateId, final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/question_spots/grouped";
        HashMap<String, String> params = new HashMap<>();
        // A blank or null cateId sends groups_required=1 and no group_id; a non-blank one such as
        // 5 sends group_id=5 and groups_required=0.
        if (!StringUtils.isBlank(cateId)) {
            params.put("group_id", cateId);
            params.put("groups_required", "0");
        } else {
            params.put("groups_required", "1");
        }
        boolean release = ViewUtils.isRelease();
        // audit is 0 when ViewUtils.isRelease reports true, otherwise 1; the hot and ranked
        // loaders set it the same way.
        params.put("audit", release ? "0" : "1");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("request_base_list_tag", ApplicationManager.appContext, url, params,
                QuestionListBean.class, new HttpRequests.JsonCallback<QuestionListBean>() {
                    @Override
                    public void onSuccess(QuestionListBean bean) {
                        if (listener != null && bean != null) {
                            // Only status 1000 passes bean.data to onError; any other status
                            // passes bean.desc to onCancel, and a null bean triggers no callback
                            // at all.
                            if (bean.status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onCancel(bean.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (listener != null) {
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 按条件加载热门问题
     */
    public void loadHotQuestionsLoop(long offset, final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/rankings/questions/loop";
        HashMap<String, String> params = new HashMap<>();
        params.put("ranking", "hot");
        // offset is sent as its decimal string, e.g. 20 becomes "20", while ranking is fixed to
        // hot for this looping endpoint.
        params.put("offset", String.valueOf(offset));
        params.put("audit", ViewUtils.isRelease() ? "0" : "1");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Uses request_hot_list_tag, the same tag as loadRankedQuestions, and parses into
        // HotQuestionBean as that method does.
        HttpRequests.getJson("request_hot_list_tag", ApplicationManager.appContext, url, params, HotQuestionBean.class, new HttpRequests.JsonCallback<HotQuestionBean>() {
            @Override
            public void onSuccess(HotQuestionBean bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean.data);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    // onReset follows either status branch, giving the caller one end signal for
                    // each parsed bean.
                    listener.onReset();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (listener != null) {
                    // Transport failures hand the VolleyError itself to onCancel instead of a desc
                    // string.
                    listener.onCancel(errorInfo);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 按条件加载问题榜数据
     */
    public void loadRankedQuestions(String ranking, final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/rankings/questions";
        /** 参数列表Map */
        HashMap<String, String> params = new HashMap<>();
        // The caller's ranking is sent as given, in place of the fixed hot used by
        // loadHotQuestionsLoop, and no offset is sent.
        params.put("ranking", ranking);
        boolean release = ViewUtils.isRelease();
        params.put("audit", release ? "0" : "1");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("request_hot_list_tag", ApplicationManager.appContext, url, params, HotQuestionBean.class, new HttpRequests.JsonCallback<HotQuestionBean>() {
            @Override
            public void onSuccess(HotQuestionBean bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean.data);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (listener != null) {
                    listener.onCancel(errorInfo);
                    // Ends like every loader here: onCancel with the error, then onReset.
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 加载问题详情
     */
    public void loadQuestionDetail(String spotId, final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/question_spots";
        HashMap<String, String> params = new HashMap<>();
        // spot_id is the only request-specific parameter; this request's tag is the one
        // cancelRequests targets.
        params.put("spot_id", spotId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("request_question_detail_tag", ApplicationManager.appContext, url, params,
                HotQuestionDetailBean.class, new HttpRequests.JsonCallback<HotQuestionDetailBean>() {
                    @Override
                    public void onSuccess(HotQuestionDetailBean bean) {
                        if (listener != null && bean != null) {
                            // A detail result with status 1000 hands bean.data, typed by
                            // HotQuestionDetailBean, to onError.
                            if (bean.status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onCancel(bean.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (listener != null) {
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 缓存问题
     */
    public void cacheQuestions(String key, List<QuestionItemBean> data) {
        // Creates the map on first use, so caching still works after clearCache; putting an
        // existing key replaces its list.
        if (questionCache == null) {
            questionCache = new HashMap<>();
        }
        // HashMap stores the list reference, so later changes the caller makes to that list show
        // up in the cache.
        questionCache.put(key, data);
    }


}
