/*
 * Wraps the fortune-question HTTP endpoints and two consultant ad lookups. Each request method
 * builds a parameter map and lets NetworkManager add the shared parameters. It then sends the call
 * through HttpRequests, under a string tag, to an address built on ApiUrls.lizhiApi. Results reach
 * a BaseCallbacks.NoOpListener in a fixed order: onNext(null) at start, then onError with the
 * payload or onCancel with a desc string or VolleyError, then onReset. Two methods only cancel by
 * tag, so their tags must stay equal to those used by createQuestionOrder and loadQuestionPanel.
 * The class holds no state.
 */
package cn.zenrilia.calendar.google.fortune;

import app.support.StringUtils;

import com.android.volley.VolleyError;

import app.core.log.Logger;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneAllQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPanelResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentResBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class FortuneQuestionPresenter {

    /**
     * Reads the ad JSON stored for slot 84 under the key "consultant_answer" and returns its first
     * parsed item. It returns null when the JSON is blank, when parsing gives no list or an empty
     * one, or when any step throws. A thrown exception is only logged by its message, never passed
     * on. getConsultantAvatar repeats every step with a different key.
     */
    public static AdDexBean getConsultantAnswer(){
        try {
            String json = PeacockManager.getInstance(
                    ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData
                    (ApplicationManager.appContext, 84, "consultant_answer");
            if (!StringUtils.isBlank(json)) {
                AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
                    return adItemList.items.get(0);
                }
            }
        }catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    /**
     * Same lookup as getConsultantAnswer, but with the key "consultant_avatar". It returns the
     * first item, or null on blank JSON, an empty list or any exception.
     */
    public static AdDexBean getConsultantAvatar(){
        try {
            String json = PeacockManager.getInstance(
                    ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData
                    (ApplicationManager.appContext, 84, "consultant_avatar");
            if (!StringUtils.isBlank(json)) {
                AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
                    return adItemList.items.get(0);
                }
            }
        }catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    /**
     * Fetches one question. The id goes both into the path and into the query parameter
     * question_id, so id "q7" gives the path "/fortune/questions/q7". A status of 1000 hands
     * response.data to onError, and any other status hands response.desc to onCancel. onReset
     * follows either way.
     */
    public void loadQuestionDetail(String questionId, final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/questions/%s";

        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("REQUEST_QUESTION_DETAIL", ApplicationManager.appContext,
                ApiUrls.lizhiApi + String.format(apiPath,
                        questionId), params, QuestionAnswerResBean.class,
                new HttpRequests.JsonCallback<QuestionAnswerResBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(QuestionAnswerResBean response) {
                        // When the response is null, no listener method runs, not even onReset, so
                        // the only call the listener has seen is the earlier onNext.
                        if (null != listener && null != response) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            // Transport failures reuse onCancel, but with an VolleyError instead of
                            // the desc string.
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Only cancels in-flight requests tagged "request_good_order", the tag createQuestionOrder
     * sends its order under. No new request is started.
     */
    public void refreshGoodOrder() {
        HttpRequests.cancelRequest("request_good_order", ApplicationManager.appContext);
    }

    public void cancelQuestionPanelRequest() {
        HttpRequests.cancelRequest("request_question_panel", ApplicationManager.appContext);
    }

    //提交回答评分
    public void submitRating(String questionId, long answerId, int starsRating, String opinion, final BaseCallbacks.NoOpListener listener) {
        // Both ids are sent twice, in the path and as query parameters. answerId is formatted as
        // its decimal value, so question "q7" with answer 42 gives
        // "/fortune/questions/q7/answers/42/rating".
        String apiPath = "/fortune/questions/%s/answers/%s/rating";
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        params.put("answer_id", String.valueOf(answerId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // stars_rating goes into the body as a JSON number. opinion is added only when it is not
        // blank, so an empty or whitespace-only opinion leaves the key out.
        JsonObject json = new JsonObject();
        json.addProperty("stars_rating", starsRating);

        if (!StringUtils.isBlank(opinion)) {
            json.addProperty("opinion", opinion);
        }
        String url = ApiUrls.lizhiApi + String.format(apiPath, questionId, answerId);
        // The reply is parsed as a plain BaseResponse. On status 1000 the whole response object,
        // not a data field, goes to onError.
        HttpRequests.requestWithBody("request_answer_rating", ApplicationManager.appContext, 1, url, params, json.toString(), false, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
            @Override
            public void onStart() {
                if (null != listener) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if (null != listener && null != response) {
                    if (response.status == 1000) {
                        listener.onError(response);
                    }else{
                        listener.onCancel(response.desc);
                    }

                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (null != listener) {
                    listener.onCancel(error);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Loads one page of all questions starting at offset, sent as its decimal string, so offset 20
     * becomes "20". The listener sees onNext(null), then the data, desc or VolleyError, then
     * onReset.
     */
    public void loadAllQuestions(long offset, final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/questions";
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("request_all_question", ApplicationManager.appContext,
                ApiUrls.lizhiApi + apiPath, params, FortuneAllQuestionBean.class,
                new HttpRequests.JsonCallback<FortuneAllQuestionBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(FortuneAllQuestionBean response) {
                        if (null != listener && null != response) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Creates a question order and posts it as a JSON body; the query holds only the common
     * parameters. itemId is written as a string, so 305 becomes "305". The mobile key is filled
     * from info and kin_id from questionId, each only when not blank. question_content is always
     * written.
     */
    public void createQuestionOrder(String questionId, long itemId, String payWay, String content, String
                                            info, final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/trades/questions/orders";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        JsonObject json = new JsonObject();
        json.addProperty("item_id", String.valueOf(itemId));
        json.addProperty("pay_method", payWay);
        if (!StringUtils.isBlank(info)) {
            json.addProperty("mobile", info);
        }
        json.addProperty("question_content", content);
        if (!StringUtils.isBlank(questionId)) {
            json.addProperty("kin_id", questionId);
        }
        Logger.d("request question order, post body is : " + json);
        String url = ApiUrls.lizhiApi + apiPath;
        // Sent under "request_good_order", the tag that refreshGoodOrder cancels.
        HttpRequests.requestWithBody("request_good_order", ApplicationManager.appContext, 1, url, params, json.toString(), false, QuestionPaymentResBean.class, new HttpRequests.JsonCallback<QuestionPaymentResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(QuestionPaymentResBean response) {
                // Unlike the other handlers here, status is not checked. Every non-null response
                // goes whole to onError, so the receiver has to read status and desc itself.
                if (null != listener && null != response) {
                    listener.onError(response);

                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (null != listener) {
                    listener.onCancel(error);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Requests the payment rights, with the fields parameter limiting the reply to tickets and
     * coins. The reply is parsed as QuestionPaymentResBean, the same type createQuestionOrder
     * uses, but here only response.data reaches onError, on status 1000.
     */
    public void loadPaymentRights(final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/payment_rights";

        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "tickets,coins");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("QUESTION_PAYMENT_RIGHTS", ApplicationManager.appContext,
                ApiUrls.lizhiApi + apiPath, params, QuestionPaymentResBean.class,
                new HttpRequests.JsonCallback<QuestionPaymentResBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(QuestionPaymentResBean response) {
                        if (null != listener && null != response) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Loads the question panel. Status 1000 gives response.data to onError, any other status gives
     * response.desc to onCancel, and onReset runs after either.
     */
    public void loadQuestionPanel( final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/question_spots/panel";

        HashMap<String, String> params = new HashMap<>();
        // audit is "0" while ViewUtils.isFortuneOpen() is true, and "1" otherwise.
        params.put("audit", ViewUtils.isFortuneOpen() ? "0" : "1");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // This uses the tag "request_question_panel", which cancelQuestionPanelRequest cancels.
        HttpRequests.getJson("request_question_panel", ApplicationManager.appContext,
                ApiUrls.lizhiApi + apiPath, params, QuestionPanelResBean.class,
                new HttpRequests.JsonCallback<QuestionPanelResBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(QuestionPanelResBean response) {
                        if (null != listener && null != response) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }
}
