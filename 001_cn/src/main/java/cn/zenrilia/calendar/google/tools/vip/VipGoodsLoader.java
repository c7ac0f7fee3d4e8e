package cn.zenrilia.calendar.google.tools.vip;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.VipGoodsListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * Goods of the VIP charge page. The loaded goods are copied into the page's list, then the
 * listener is told: onProgress when a load starts, onError when the list is filled, onCancel when
 * the load failed.
 */
public class VipGoodsLoader {
    private final Activity activity;
    private final VipGoodsListBean goodsList;
    private final BaseCallbacks.FullListener listener;

    public VipGoodsLoader(Activity activity, VipGoodsListBean goodsList, BaseCallbacks.FullListener listener) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.listener = listener;
    }

    /**
     * Loads the goods again.
     */
    public void notifyGoodsReady() {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(activity, params);
        HttpRequests.getJson("vip_charge_goods", activity, ApiUrls.lizhiApi + "/trade/item/list", params,
                VipGoodsListBean.class, new HttpRequests.JsonCallback<VipGoodsListBean>() {
                    @Override
                    public void onStart() {
                        listener.onProgress(null);
                    }

                    @Override
                    public void onSuccess(VipGoodsListBean response) {
                        if (response != null && response.status == 1000) {
                            goodsList.data.clear();
                            if (response.data != null) {
                                goodsList.data.addAll(response.data);
                            }
                            listener.onError(goodsList);
                        } else {
                            listener.onCancel(response == null ? null : response.desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listener.onCancel(error);
                    }
                });
    }

    /**
     * Cancels the subscription of the order; the callback gets onError when the server accepted
     * it and onCancel otherwise.
     */
    public void loadGoodsDetail(long orderId, final BaseCallbacks.SimpleListener callback) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(activity, params);
        HttpRequests.requestWithMethod("vip_charge_unsubscribe", activity, Request.Method.POST,
                String.format(ApiUrls.tradeUnsubscribeUrl, orderId), params, false, BaseResponse.class,
                new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response != null && response.status == 1000) {
                            callback.onError(response);
                        } else {
                            callback.onCancel(response == null ? null : response.desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        callback.onCancel(error);
                    }
                });
    }
}
