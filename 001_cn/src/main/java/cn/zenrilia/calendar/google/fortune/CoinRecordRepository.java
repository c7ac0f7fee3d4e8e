/*
 * Fetches one page of the fortune coin flow from the server for a ListModel-driven list, keeping
 * nothing locally. loadList sends the offset plus the common parameters under the
 * REQUEST_COIN_RECORD tag, and cancel drops requests carrying that same tag. The NoOpListener
 * hears onNext(null) when the request starts, then one outcome callback, then onReset.
 */
package cn.zenrilia.calendar.google.fortune;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.fortune.LuckCoinRecordListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.model.ListModel;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * 运势模块：硬币记录列表数据仓库，只进行网络请求
 */
public class CoinRecordRepository extends ListModel {

    @Override
    public void cancel() {
        HttpRequests.cancelRequest("REQUEST_COIN_RECORD", ApplicationManager.appContext);
    }

    @Override
    public void loadList(long offset, final BaseCallbacks.NoOpListener listener) {
        // The offset is the only page-specific parameter; addCommonParams adds the shared ones
        // into the same map before sending.
        final String url = ApiUrls.lizhiApi + "/fortune/coin/flow";
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("REQUEST_COIN_RECORD", ApplicationManager.appContext, url, params,
                LuckCoinRecordListBean.class, new HttpRequests.JsonCallback<LuckCoinRecordListBean>() {
                    @Override
                    public void onSuccess(LuckCoinRecordListBean flowBean) {
                        if (listener != null && flowBean != null) {
                            // Status 1000 routes data to listener.onError and any other status
                            // routes desc to onCancel; a null parsed bean skips every callback,
                            // including onReset.
                            if (flowBean.status == 1000) {
                                listener.onError(flowBean.data);
                            } else {
                                listener.onCancel(flowBean.desc);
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
                            // Transport failures reach onCancel as the VolleyError object itself
                            // rather than a desc string.
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }


}
