/*
 * Wraps the fortune custom-report HTTP calls: posting a report order, and fetching a report's
 * detail, the custom-report list, hot questions and packed goods. Each method builds a map, adds
 * common params through NetworkManager.addCommonParams and sends through HttpRequests under a
 * string tag, which the cancel methods pass to HttpRequests.cancelRequest. The four GET methods
 * drive a NoOpListener in one order: onNext(null) at start, then onError with the response data
 * when status is 1000 or onCancel with desc or the VolleyError, then onReset. The class holds no
 * state, and every call uses ApplicationManager.appContext.
 */
package cn.zenrilia.calendar.google.fortune;

import app.core.log.Logger;

import app.support.StringUtils;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportCustomListResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportDetailResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionListResBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

public class ReportRequest {

    /**
     * 取消自定义报告列表 请求
     */
    public void cancelCustomReport() {
        // The tag must match the one requestReportCustomList sends, or its in-flight requests are
        // not cancelled.
        HttpRequests.cancelRequest("request_report_custom", ApplicationManager.appContext);
    }

    /**
     * 取消报告详情 请求
     */
    public void cancelReportDetail() {
        // Matches the tag used by requestReportDetail.
        HttpRequests.cancelRequest("request_report_detail", ApplicationManager.appContext);
    }

    /**
     * 取消 热门自定义报告问题 请求
     */
    public void cancelReportQuestion() {
        // Matches the tag used by requestHotReportQuestions.
        HttpRequests.cancelRequest("request_report_question", ApplicationManager.appContext);
    }


    /**
     * 提交购买自定义报告 的 订单
     */
    public void submitReportOrder(long itemId, String orderBuyType, String productId, long kinId, long spotId,
                                  String remarkText, List<String> questions,
                                  final BaseCallbacks.SimpleListener trigger) {
        // For this POST the common params go into the headers; the GET methods below put them into
        // the query map instead.
        final HashMap<String, String> header = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, header);
        JsonObject jsonObject = new JsonObject();
        // Numeric ids are posted as JSON strings, so an itemId of 42 is sent as "42".
        jsonObject.addProperty("item_id", String.valueOf(itemId));
        // kinId travels under the key group_id.
        jsonObject.addProperty("group_id", String.valueOf(kinId));
        jsonObject.addProperty("spot_id", String.valueOf(spotId));
        jsonObject.addProperty("pay_method", orderBuyType);
        jsonObject.addProperty("remark", StringUtils.emptyIfNull(remarkText));
        // productId is posted under content, and orderBuyType above under pay_method.
        jsonObject.addProperty("content", productId);

        // A null list leaves the kin_ids key out entirely, while an empty list sends an empty
        // array.
        if (questions != null) {
            JsonArray array = new JsonArray();
            for (String s : questions) {
                array.add(s);
            }
            jsonObject.add("kin_ids", array);
        }
        Logger.d("request order report good, post body is : " + jsonObject);
        // There is no onStart override here, so trigger gets no onNext before the call and no
        // onReset after it, unlike the GET methods.
        HttpRequests.requestWithBody("request_report_order", ApplicationManager.appContext, 1,
                ApiUrls.lizhiApi + "/fortune/trades/custom_reports/orders",
                header, jsonObject.toString(), false, PayOrderBean.class, new HttpRequests.JsonCallback<PayOrderBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        // A network failure reaches onCancel as the Integer 0, not as a message
                        // string, so a listener that tells cases apart by type sees a number.
                        trigger.onCancel(0);
                    }

                    @Override
                    public void onSuccess(PayOrderBean bean) {
                        // Status 1000 hands the whole PayOrderBean to onError; any other status
                        // passes only bean.desc to onCancel.
                        if (bean.status == 1000) {
                            trigger.onError(bean);
                        } else {
                            trigger.onCancel(bean.desc);
                        }
                    }
                });
    }


    /**
     * 获取报告详情
     */
    public void requestReportDetail(long reportId, final BaseCallbacks.NoOpListener trigger) {
        HashMap<String, String> queryParams = new HashMap<>();
        // report_id is sent both as a query parameter and in the path below.
        queryParams.put("report_id", String.valueOf(reportId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, queryParams);

        // The long id is formatted into the path, so reportId 15 gives
        // "/fortune/custom_reports/15".
        HttpRequests.getJson("request_report_detail", ApplicationManager.appContext,
                ApiUrls.lizhiApi + String.format("/fortune/custom_reports/%s", reportId), queryParams,
                ReportDetailResBean.class,
                new HttpRequests.JsonCallback<ReportDetailResBean>() {
                    @Override
                    public void onStart() {
                        // Fires before any response arrives, always with a null argument.
                        if (null != trigger)
                            trigger.onNext(null);
                    }


                    @Override
                    public void onError(VolleyError error) {
                        if (null != trigger) {
                            // onReset follows onCancel here, so onReset runs after both the
                            // failure and the success path.
                            trigger.onCancel(error);
                            trigger.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(ReportDetailResBean t) {
                        // When the parsed bean is null no callback runs, onReset included.
                        if (null != trigger && null != t) {
                            if (t.status == 1000) {
                                // Status 1000 passes t.data to onError; any other status passes
                                // t.desc to onCancel.
                                trigger.onError(t.data);
                            } else {
                                trigger.onCancel(t.desc);
                            }
                            trigger.onReset();
                        }
                    }
                }
        );
    }


    /**
     * 获取自定义报告列表
     */
    public void requestReportCustomList(long offset, final BaseCallbacks.NoOpListener trigger) {
        HashMap<String, String> queryParams = new HashMap<>();
        // offset is sent as a decimal string in the query.
        queryParams.put("offset", String.valueOf(offset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, queryParams);

        // Tagged to match cancelCustomReport.
        HttpRequests.getJson("request_report_custom", ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/fortune/custom_reports", queryParams,
                ReportCustomListResBean.class,
                new HttpRequests.JsonCallback<ReportCustomListResBean>() {
                    @Override
                    public void onStart() {
                        if (null != trigger)
                            trigger.onNext(null);
                    }


                    @Override
                    public void onError(VolleyError error) {
                        if (null != trigger) {
                            trigger.onCancel(error);
                            // Runs after onCancel so the caller sees the error before the reset.
                            trigger.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(ReportCustomListResBean t) {
                        if (null != trigger && null != t) {
                            if (t.status == 1000) {
                                // Hands over only t.data, not the whole response bean.
                                trigger.onError(t.data);
                            } else {
                                trigger.onCancel(t.desc);
                            }
                            trigger.onReset();
                        }
                    }
                });
    }


    /**
     * 获取热门自定义报告 问题
     */
    public void requestHotReportQuestions(final BaseCallbacks.NoOpListener trigger) {
        HashMap<String, String> queryParams = new HashMap<>();
        // The offset is fixed at 0, so only the first page of hot questions is requested.
        queryParams.put("offset", String.valueOf(0));
        NetworkManager.addCommonParams(ApplicationManager.appContext, queryParams);

        // Tagged to match cancelReportQuestion.
        HttpRequests.getJson("request_report_question", ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/fortune/custom_reports/spots/hot", queryParams,
                ReportQuestionListResBean.class,
                new HttpRequests.JsonCallback<ReportQuestionListResBean>() {
                    @Override
                    public void onStart() {
                        if (null != trigger)
                            trigger.onNext(null);
                    }


                    @Override
                    public void onError(VolleyError error) {
                        if (null != trigger) {
                            trigger.onCancel(error);
                            trigger.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(ReportQuestionListResBean t) {
                        if (null != trigger && null != t) {
                            if (t.status == 1000) {
                                // Status 1000 gives t.data to onError, otherwise t.desc goes to
                                // onCancel, and onReset follows either way.
                                trigger.onError(t.data);
                            } else {
                                trigger.onCancel(t.desc);
                            }
                            trigger.onReset();
                        }
                    }
                });
    }

    /**
     * 查询自定义报告商品
     */
    public void requestPackedGoods(long itemId, final BaseCallbacks.NoOpListener trigger) {
        HashMap<String, String> queryParams = new HashMap<>();
        // item_id is sent both as a query parameter and in the path.
        queryParams.put("item_id", String.valueOf(itemId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, queryParams);

        // This tag is upper case unlike the others, so cancelRequest needs exactly
        // "REQUEST_TRADE_GOODS" to cancel it.
        HttpRequests.getJson("REQUEST_TRADE_GOODS", ApplicationManager.appContext,
                ApiUrls.lizhiApi + String.format("/fortune/trades/custom_reports/packed_goods/%s", itemId),
                queryParams,
                VipGoodsResultBean.class,
                new HttpRequests.JsonCallback<VipGoodsResultBean>() {
                    @Override
                    public void onStart() {
                        if (null != trigger)
                            trigger.onNext(null);
                    }


                    @Override
                    public void onError(VolleyError error) {
                        if (null != trigger) {
                            trigger.onCancel(error);
                            trigger.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(VipGoodsResultBean t) {
                        if (null != trigger && null != t) {
                            if (t.status == 1000) {
                                // The VipGoodsResultBean payload t.data is what onError receives
                                // on status 1000.
                                trigger.onError(t.data);
                            } else {
                                trigger.onCancel(t.desc);
                            }
                            trigger.onReset();
                        }
                    }
                });
    }


}
