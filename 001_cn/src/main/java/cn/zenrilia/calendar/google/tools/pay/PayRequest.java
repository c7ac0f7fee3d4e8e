/*
 * Builds payment server requests for an item: creating a plain order, creating a question order
 * with a JSON body, and querying whether an item has been paid. Each call adds the app's common
 * parameters, sends through HttpRequests, and reports to a SimpleListener. In all three, status
 * 1000 is delivered through onError with the server bean, and most other outcomes go through
 * onCancel. The Context given to the constructor is used both for the common parameters and for
 * sending.
 */
package cn.zenrilia.calendar.google.tools.pay;

import app.core.log.Logger;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.PayResultBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class PayRequest extends BaseCallbacks {
    public Context context;

    public PayRequest(Context context) {
        this.context = context;
    }
    /**
     * 创建订单
     *
     * @param itemId   商品id
     * @param payCode  支付编码
     */
    public void createOrder(
            long itemId,
            String payCode,
            SimpleListener listener
    ) {
        // A missing listener means no request is sent and nothing is logged.
        if (listener == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", "" + itemId);
        // pay_method is always sent in pay mode 0. In any other mode it is left out for "wx" and
        // "alipay" and sent for every other code. For example, mode 1 with "wx" sends only item_id
        // and the common params.
        if(ViewUtils.getPayMode(context)==0){
            params.put("pay_method", payCode);
        }else{
            if(TextUtils.equals(payCode,"wx")||TextUtils.equals(payCode,"alipay")){

            }else {
                params.put("pay_method", payCode);

            }
        }
        NetworkManager.addCommonParams(context,params);
        HttpRequests.getJsonUnsigned(tag, context, ApiUrls.tradeOrderUrl, params,
                PayOrderBean.class, new HttpRequests.JsonCallback<PayOrderBean>() {

                    @Override
                    public void onCache(PayOrderBean requestResult) {
                    }

                    @Override
                    public void onSuccess(PayOrderBean requestResult) {
                        int status = requestResult.status;
                        if (status == 1000) {
                            listener.onError(requestResult);
                        } else if (status == 4001 && StringUtils.equalsContent(payCode, "fortune_coin")) {
                            listener.onError(requestResult);
                        } else {
                            // onCancel gets the desc string when the server refuses, but the
                            // VolleyError on a network error, so its argument type varies.
                            listener.onCancel(requestResult.desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listener.onCancel(error);
                    }
                });
    }



    /**
     * 创建订单
     *
     * @param itemId   商品id
     * @param payCode  支付编码
     * @param question 问题描述
     * @param phone    手机号码，可选
     * @param kin      问题关联家人，可选
     */
    public void createQuestionOrder(long itemId, String payCode, String question, String phone,
                                    String kin, final SimpleListener listener) {
        // Common params travel in the query map, while the order fields go in the JSON request
        // body.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(context,params);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("item_id", String.valueOf(itemId));
        jsonObject.addProperty("pay_method", payCode);
        jsonObject.addProperty("question_content", question);
        // Phone and kin are optional; blank values are left out of the body rather than sent
        // empty.
        if (!StringUtils.isBlank(phone)) {
            jsonObject.addProperty("mobile", phone);
        }
        if (!StringUtils.isBlank(kin)) {
            jsonObject.addProperty("kin_id", kin);
        }
        Logger.d("request question order, post body is : " + jsonObject);
        // This request goes to the fortune trades orders path under lizhiApi rather than to
        // tradeOrderUrl.
        HttpRequests.requestWithBody(tag, context, 1,
                ApiUrls.lizhiApi + "/fortune/trades/orders", params, jsonObject.toString(), false,
                PayOrderBean.class, new HttpRequests.JsonCallback<PayOrderBean>() {

                    @Override
                    public void onSuccess(PayOrderBean requestResult) {
                        int status = requestResult.status;
                        if (status == 1000) {
                            listener.onError(requestResult);
                        } else {
                            listener.onCancel(requestResult.desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error passes the integer 0 to onCancel, whereas createOrder
                        // passes the VolleyError, so the argument's type depends on which call
                        // failed.
                        listener.onCancel(0);
                    }
                });
    }
    /**
     * 请求订单交易
     *
     * @param itemId    产品id
     */

    public void queryPayResult(long itemId, String payCode, final SimpleListener listener) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_method", payCode);
        NetworkManager.addCommonParams(context,params);
        // The item id is formatted into tradePaymentUrl as text; for example, itemId 42 fills its
        // placeholder with "42".
        HttpRequests.getJson(tag, context, String.format(ApiUrls.tradePaymentUrl, ""
                        + itemId), params, PayResultBean.class,
                new HttpRequests.JsonCallback<PayResultBean>() {
                    @Override
                    public void onCache(PayResultBean requestResult) {
                    }

                    @Override
                    public void onSuccess(PayResultBean requestResult) {
                        int status = requestResult.status;
                        if (status == 1000) {
                            listener.onError(requestResult);
                        } else {
                            // Any status other than 1000 is reported as onCancel(null), so the
                            // server's desc is not passed on.
                            listener.onCancel(null);
                        }
                        // onComplete follows the result on both the success and error paths, so a
                        // caller can end its waiting state there in every case.
                        listener.onComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listener.onCancel(null);
                        listener.onComplete();
                    }
                });
    }

}
