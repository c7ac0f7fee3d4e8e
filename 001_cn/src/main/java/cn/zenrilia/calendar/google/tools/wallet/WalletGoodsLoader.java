/*
 * Loads the wallet home data once per loadGoods call and saves the user's credits and balance to
 * AppSettings before notifying the listener. setListener must be called first, or loadGoods
 * returns without sending a request. The balance is reformatted to two decimals when it parses as
 * a float.
 */
package cn.zenrilia.calendar.google.tools.wallet;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.WalletGoodListBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Fetches the wallet home data and stores credits and balance in AppSettings. Success is
 * reported through listener.onError with the bean. Failure or a status other than 1000 is reported
 * through onCancel(null).
 */
public class WalletGoodsLoader extends BaseCallbacks {

    private FullListener listener;

    /**
     * With no listener, no request is sent and nothing is stored.
     */
    public void loadGoods(final Context context) {
        if (listener == null) {
            return;
        }
        // Example: a balance of "12.5" is stored as "12.50" and "3" as "3.00"; a value that fails
        // to parse is stored unchanged.
        final DecimalFormat format = new DecimalFormat("0.00");
        HashMap<String, String> params = new HashMap<>();
        params.put("up", "ANDROID");
        NetworkManager.addCommonParams(context, params);
        HttpRequests.getJson(tag, context, ApiUrls.walletHomeUrl, params,
                WalletGoodListBean.class, new HttpRequests.JsonCallback<WalletGoodListBean>() {
                    @Override
                    public void onError(VolleyError e) {
                        listener.onCancel(null);
                    }

                    // Cached copies are ignored, so settings are written only from a network
                    // response.
                    @Override
                    public void onCache(WalletGoodListBean cached) {

                    }

                    @Override
                    public void onSuccess(WalletGoodListBean response) {
                        if (response.status == 1000) {
                            // The settings are written before the listener runs, so the listener
                            // can read the new values from AppSettings.
                            AppSettings envPref = AppSettings.getInstance(context);
                            envPref.setUserTotalCredits(response.data.credits);
                            try {
                                float balance = Float.parseFloat(response.data.balance);
                                envPref.setUserWalletMoney(format.format(balance));
                            } catch (Exception ex) {
                                envPref.setUserWalletMoney(response.data.balance);
                            }
                            listener.onError(response);
                        } else {
                            listener.onCancel(null);
                        }
                    }
                });
    }

    /**
     * Must be called before loadGoods; a later call has no effect on a request already skipped.
     */
    public void setListener(FullListener listener) {
        this.listener = listener;
    }
}
