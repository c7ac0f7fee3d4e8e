/*
 * Sends the dream feature's network requests: a product detail lookup, the recent-dreams list
 * backed by a local history cache, an item purchase paid with fortune_coin, and a statistics
 * upload for a dream id. Each request carries NetworkManager's common parameters and the tag
 * inherited from BaseCallbacks. Status 1000 (also 4001 for a purchase) is reported through the
 * listener's onError, and other outcomes through onCancel. loadRecentDreams needs setCallback and
 * setRecentList to have been called first, and it fills the caller's RecentDreamListBean in place.
 */
package cn.zenrilia.calendar.google.tools.dream;

import com.android.volley.VolleyError;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.ProductDetailBean;
import cn.zenrilia.calendar.google.bean.net.RecentDreamListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class DreamRepository extends BaseCallbacks {

    /**
     * Receives loadRecentDreams results; it stays null until setCallback is called, and while it
     * is null loadRecentDreams does nothing.
     */
    private FullListener callback;
    /**
     * Owned by the caller; this class only clears and refills its data list, so anything bound to
     * that list sees the new items.
     */
    private RecentDreamListBean recentList;

    public void loadProductDetail(String itemId, final NoOpListener listener) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("item_id", itemId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, map);
        HttpRequests.getJson(this.tag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/product/item/detail", map,
                ProductDetailBean.class, new HttpRequests.JsonCallback<ProductDetailBean>() {
                    @Override
                    public void onError(VolleyError paramErrorInfo) {
                        // listener is optional; when present, onReset follows onCancel or onError
                        // on both the error and the success paths, so it always comes last.
                        if (listener != null) {
                            listener.onCancel(paramErrorInfo);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(ProductDetailBean t) {
                        super.onSuccess(t);
                        if (listener != null) {
                            // Status 1000 hands the product data to onError; any other status
                            // still passes t.data, but to onCancel.
                            if (t.status == 1000) {
                                listener.onError(t.data);
                            } else {
                                listener.onCancel(t.data);
                            }
                            listener.onReset();
                        }
                    }
                });

    }

    public void loadRecentDreams(Context context, boolean needLoadFromHistory) {
        if (this.callback == null || this.recentList == null) return;
        final Context tContext = context;
        HistoryCacheManager historyCache = HistoryCacheManager.getInstance(tContext);
        HashMap<String, String> map = new HashMap<String, String>();
        NetworkManager.addCommonParams(tContext, map);
        RecentDreamListBean cacheBean = null;
        // The cache is read on the calling thread before the network request, so a cached list can
        // be delivered at once and then replaced when the server answers; the callback may
        // therefore fire twice.
        if (needLoadFromHistory) {
            Cursor cursor = historyCache.queryHistory("recent_dream_cache_key");
            if (cursor != null && cursor.moveToFirst()) {
                // Column 2 of the history row holds the JSON saved by onSuccess below under the
                // same key.
                String jsonString = cursor.getString(2);
                try {
                    cacheBean = new Gson().fromJson(jsonString, RecentDreamListBean.class);
                } catch (Exception e) {
                    // a broken cache entry is treated as no cache
                }
            }
            if (cursor != null) cursor.close();
            // An empty or unparsable cache is ignored and leaves recentList untouched.
            if (cacheBean != null && cacheBean.data != null && cacheBean.data.size() > 0) {
                // Clearing and then calling addAll keeps the caller's list object instead of
                // swapping it, which is why recentList must be set beforehand.
                this.recentList.data.clear();
                this.recentList.data.addAll(cacheBean.data);
                this.recentList.status = cacheBean.status;
                this.callback.onError(null);
            }
        }

        final HistoryCacheManager historyCacheF = historyCache;
        HttpRequests.getJson(this.tag, context, ApiUrls.dreamQueryUrl, map, RecentDreamListBean.class,
                new HttpRequests.JsonCallback<RecentDreamListBean>() {

                    @Override
                    public void onCache(RecentDreamListBean paramT) {}

                    @Override
                    public void onError(VolleyError paramErrorInfo) {
                        DreamRepository.this.callback.onCancel(null);
                    }

                    @Override
                    public void onSuccess(RecentDreamListBean t) {
                        super.onSuccess(t);
                        if (t.status == 1000) {
                            DreamRepository.this.recentList.data.clear();
                            DreamRepository.this.recentList.data.addAll(t.data);
                            DreamRepository.this.recentList.status = t.status;
                            Gson gson = new Gson();
                            // The whole recentList, status included, is saved with the current
                            // time, so the next call with needLoadFromHistory can show it before
                            // the request returns.
                            historyCacheF.saveHistory("recent_dream_cache_key",
                                    gson.toJson(DreamRepository.this.recentList), System.currentTimeMillis());
                            DreamRepository.this.callback.onError(null);
                        } else {
                            DreamRepository.this.callback.onCancel(null);
                        }
                    }
                });

    }

    public void setRecentList(RecentDreamListBean recentList) {
        this.recentList = recentList;
    }

    public void purchaseItem(long itemId, final SimpleListener simpleListener) {

        // Without a listener nothing is sent.
        if (simpleListener == null) return;
        // The body is an empty JSON object, "{}"; the item and the payment method travel as
        // parameters.
        JsonObject jsonObject = new JsonObject();
        HashMap<String, String> payMap = new HashMap<String, String>();
        payMap.put("item_id", "" + itemId);
        payMap.put("pay_method", "fortune_coin");
        NetworkManager.addCommonParams(ApplicationManager.appContext, payMap);
        HttpRequests.requestWithBody(this.tag, ApplicationManager.appContext, 1,
                ApiUrls.lizhiApi + "/trade/orderExtraV2",
                payMap, jsonObject.toString(), false, PayOrderBean.class,
                new HttpRequests.JsonCallback<PayOrderBean>() {

                    @Override
                    public void onCache(PayOrderBean paramT) {}

                    @Override
                    public void onError(VolleyError paramErrorInfo) {
                        simpleListener.onCancel(paramErrorInfo);
                    }

                    @Override
                    public void onSuccess(PayOrderBean payOrderBean) {
                        // Both 1000 and 4001 hand the full PayOrderBean to onError; other statuses
                        // pass only its desc text to onCancel, and a network error passes the
                        // VolleyError.
                        if (payOrderBean.status == 1000 || payOrderBean.status == 4001) {
                            simpleListener.onError(payOrderBean);
                        } else {
                            simpleListener.onCancel(payOrderBean.desc);
                        }
                    }

                });
    }

    public void setCallback(FullListener callback) {
        this.callback = callback;
    }

    /**
     * Fire-and-forget: errors are dropped, and only status 1000 leaves a trace, which is a log
     * line with the dream id.
     */
    public void uploadDream(Context context, final int dreamId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "" + dreamId);
        NetworkManager.addCommonParams(context, map);
        HttpRequests.requestJson(this.tag, context, ApiUrls.dreamStatisUrl,
                map, false, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onCache(BaseResponse baseResponse) {}

                    @Override
                    public void onError(VolleyError errorInfo) {}

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        if (baseResponse.status == 1000) {
                            MLog.e("上传梦境成功" + dreamId);
                        }
                    }
                });
    }

}
