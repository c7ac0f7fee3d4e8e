/*
 * Wraps the punch-in, task-state and health-info endpoints as tagged HTTP requests, each reporting
 * to a BaseCallbacks.NoOpListener through one protocol. onNext(null) fires when the request
 * starts. A parsed response then goes to onError with the payload when status is 1000, or to
 * onMessage(desc, status) otherwise, followed by onReset; a network failure gives onCancel(error)
 * then onReset. Several methods share one request tag, so each clear method cancels every
 * in-flight request carrying that tag. The class also reads a question-button ad config and keeps
 * a date string in AppSettings.
 */
package cn.zenrilia.calendar.google.post.detail;

import app.support.StringUtils;
import app.core.log.Logger;

import com.android.volley.VolleyError;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneTaskStateBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthActResultBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthClockResultBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchPopResultBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankResultBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRuleResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class PunchApi {

    public static void fetchHealthInfo(BaseCallbacks.NoOpListener listener) {
        // fetchPunchAct uses this same tag, so clearHealthInfoCache cancels either request.
        String requestTag = "request_heath_info";
        HashMap<String, String> params = new HashMap<>();
        // Fills the map with the app-wide parameters that every request in this class sends.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestTag, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/life/punch_in/info_v2",
                params,
                HealthClockResultBean.class,
                new HttpRequests.JsonCallback<HealthClockResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(HealthClockResultBean result) {
                        // A null listener or a null parsed result skips every callback, including
                        // onReset, so a caller must not rely on onReset arriving in that case.
                        if (listener != null && result != null) {
                            int code = result.status;
                            // The payload is passed on even when null. fetchTaskState,
                            // fetchPunchPopup and fetchPunchRule instead send a null payload to
                            // onMessage.
                            if (code == 1000) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            // onReset closes both the success and failure paths, making it the
                            // single place where a caller can end its loading state.
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }
    public static void clearHealthInfoCache() {
        // Cancels by tag, so an in-flight fetchPunchAct is stopped as well.
        HttpRequests.cancelRequest("request_heath_info", ApplicationManager.appContext);
    }

    /**
     * 取消设置任务状态的请求
     */
    public static void clearPostTaskState() {
        HttpRequests.cancelRequest("post_task_state", ApplicationManager.appContext);
    }

    public static void clearTaskState() {
        // Cancels only fetchTaskState requests; postTaskState uses a different tag and is not
        // affected.
        HttpRequests.cancelRequest("request_task_state", ApplicationManager.appContext);
    }

    public static void postTaskState(final String taskKey, final BaseCallbacks.NoOpListener listener) {
        String requestTag = "post_task_state";
        HashMap<String, String> map = new HashMap<>();
        // The task key travels in a JSON body, while the common parameters go in the separate map.
        JsonObject params = new JsonObject();
        params.addProperty("task_key", taskKey);
        NetworkManager.addCommonParams(ApplicationManager.appContext, map);
        // Method code 1 is Volley's POST value. The JsonObject is serialized with toString() and
        // handed over as the request body.
        HttpRequests.requestWithBody(requestTag, ApplicationManager.appContext, 1,
                ApiUrls.taskOnFinishUrl, map, params.toString(),
                false, BaseResponse.class,
                new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            if (code == 1000) {
                                // On success the listener gets the taskKey back instead of
                                // response data, so one listener can tell which of several posted
                                // tasks completed.
                                listener.onError(taskKey);
                            } else {
                                // Any status other than 1000 reports the server's desc together
                                // with that status code.
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 获取任务状态
     */
    public static void fetchTaskState(final String taskKey, final BaseCallbacks.NoOpListener listener) {
        // This tag differs from postTaskState's, so the two clear methods cancel independently.
        String requestTag = "request_task_state";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestTag, ApplicationManager.appContext,
                String.format(ApiUrls.taskFinishStatusUrl, taskKey),
                params,
                FortuneTaskStateBean.class,
                new HttpRequests.JsonCallback<FortuneTaskStateBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(FortuneTaskStateBean result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            // Also requires non-null data: a status of 1000 with no data falls
                            // through to onMessage with desc and 1000.
                            if (code == 1000 && result.data != null) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 获取打卡活动信息
     */
    public static void fetchPunchAct(BaseCallbacks.NoOpListener listener) {
        // Reuses the health-info tag instead of a tag of its own, so clearHealthInfoCache also
        // cancels this request.
        String requestTag = "request_heath_info";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Uses the unsigned GET variant, while every other fetch in this class goes through
        // getJson.
        HttpRequests.getJsonUnsigned(requestTag, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/life/punch_in_v2",
                params,
                HealthActResultBean.class,
                new HttpRequests.JsonCallback<HealthActResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(HealthActResultBean result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            // A status of 1000 forwards result.data without a null check.
                            if (code == 1000) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    public void clearPunchRank() {
        // Every request tagged request_punch_rank is cancelled, which covers fetchPunchPopup,
        // fetchPunchRank and fetchPunchRule at once.
        HttpRequests.cancelRequest("request_punch_rank", ApplicationManager.appContext);
    }

    public AdItemList getQuestionButtonConfig() {
        try {
            // Reads the ad configuration stored under StoragePaths.exitPageDir. The lookup passes
            // 63 and the key pic_question_button.
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String json = peacockManager.getCommonADJSONData(ApplicationManager.appContext, 63, "pic_question_button");
            // A null or blank JSON string skips parsing and returns null.
            if (!StringUtils.isBlank(json)) {
                return AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
            }
        } catch (Exception ex) {
            // Any exception from the lookup or the parse is logged by message only and the method
            // returns null, so callers must handle null.
            Logger.e(ex.getMessage());
        }
        return null;
    }

    public String getPicAnimDate() {
        AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
        // Returns the stored value, or the empty default when nothing was saved. setPicAnimDate
        // writes this same key, so the two methods round-trip one string.
        return settings.getStringOrDefault("life_pic_anim_date", "");
    }

    public void setPicAnimDate(final String date) {
        AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
        settings.putStringValue("life_pic_anim_date", date);
    }

    public void fetchPunchPopup(BaseCallbacks.NoOpListener listener) {
        // Shares the rank tag with fetchPunchRank and fetchPunchRule, so clearPunchRank stops this
        // popup request too.
        String requestTag = "request_punch_rank";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestTag, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/life/punch_in/popup",
                params,
                PunchPopResultBean.class,
                new HttpRequests.JsonCallback<PunchPopResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(PunchPopResultBean result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            // A status of 1000 with null data is routed to onMessage, so onError
                            // only ever receives a non-null popup payload here.
                            if (code == 1000 && result.data != null) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    public void fetchPunchRank(String menuId, String dateType, BaseCallbacks.NoOpListener listener) {
        String requestTag = "request_punch_rank";
        HashMap<String, String> params = new HashMap<>();
        // type carries menuId and mode carries dateType as request parameters; both are put into
        // the map before the common parameters are added.
        params.put("type", menuId);
        params.put("mode", dateType);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestTag, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/life/punch_in/rank_list",
                params,
                PunchRankResultBean.class,
                new HttpRequests.JsonCallback<PunchRankResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(PunchRankResultBean result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            // No null-data check here: a status of 1000 forwards result.data to
                            // onError even when it is null.
                            if (code == 1000) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    public void fetchPunchRule(BaseCallbacks.NoOpListener listener) {
        // Also tagged request_punch_rank, so a clearPunchRank call made for the rank list cancels
        // a pending rule fetch as well.
        String requestTag = "request_punch_rank";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestTag, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/life/punch_in/config",
                params,
                PunchRuleResultBean.class,
                new HttpRequests.JsonCallback<PunchRuleResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(PunchRuleResultBean result) {
                        if (listener != null && result != null) {
                            int code = result.status;
                            // Like the popup fetch, this needs both status 1000 and non-null data
                            // before onError is called; otherwise onMessage gets desc and the
                            // status.
                            if (code == 1000 && result.data != null) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }
}
