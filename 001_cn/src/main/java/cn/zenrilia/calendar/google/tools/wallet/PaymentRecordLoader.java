/*
 * Requests one page of wallet payment records, ten per page, and merges the result into the bean
 * the caller passed in, which the caller also reads. Each loadPage call reports onNext before the
 * request, then one outcome callback chosen by page number and result, then onComplete. Page 1
 * replaces the list, later pages append to it, and hasMore is derived from total_page after every
 * response with status 1000.
 */
package cn.zenrilia.calendar.google.tools.wallet;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.WalletPaymentRecordListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class PaymentRecordLoader extends BaseCallbacks {

    private Context context;
    private WalletPaymentRecordListBean recordBean;
    private ExtendedListener listener;

    PaymentRecordLoader(Context context, WalletPaymentRecordListBean recordBean,
                        ExtendedListener listener) {
        this.context = context;
        this.recordBean = recordBean;
        this.listener = listener;
    }

    /**
     * Returns without a request or any callback when the bean or the listener is missing.
     */
    public void loadPage(final int pageIndex) {
        if (recordBean == null || listener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex + "");
        params.put("page_size", "10");
        // The shared request parameters are added after the paging ones, into the same map.
        NetworkManager.addCommonParams(context, params);
        listener.onNext(null);
        HttpRequests.getJson(tag, context, ApiUrls.walletRecordsUrl, params,
                WalletPaymentRecordListBean.class, new HttpRequests.JsonCallback<WalletPaymentRecordListBean>() {
                    // Cached responses are ignored, so only network results update the bean.
                    @Override
                    public void onCache(WalletPaymentRecordListBean cached) {
                    }

                    @Override
                    public void onSuccess(WalletPaymentRecordListBean response) {
                        if (response.status == 1000) {
                            recordBean.data.offset = response.data.offset;
                            recordBean.data.total_page = response.data.total_page;
                            recordBean.data.limit = response.data.limit;
                            // Example: total_page 3 with pageIndex 2 gives hasMore 1; with
                            // pageIndex 3 it gives 0.
                            recordBean.data.hasMore = recordBean.data.total_page > pageIndex ? 1 : 0;

                            // For a non-empty page, page 1 replaces the list and calls onStart,
                            // while later pages append and call onFinish. For an empty page, page
                            // 1 clears the list and calls onSkip, while later pages call onPause.
                            if (response.data.list.size() > 0) {
                                if (pageIndex == 1) {
                                    recordBean.data.list.clear();
                                    recordBean.data.list.addAll(response.data.list);
                                    listener.onStart(null);
                                } else {
                                    recordBean.data.list.addAll(response.data.list);
                                    listener.onFinish(null);
                                }
                            } else {
                                if (pageIndex == 1) {
                                    recordBean.data.list.clear();
                                    listener.onSkip(null);
                                } else {
                                    listener.onPause(null);
                                }
                            }
                        } else {
                            // A status other than 1000 takes the same path as a network error:
                            // onResume for page 1 and onProgress for later pages. The list and
                            // paging fields are left unchanged.
                            if (pageIndex == 1) {
                                listener.onResume(null);
                            } else {
                                listener.onProgress(null);
                            }
                        }
                        // Always called last, which lets the caller clear its in-flight flag after
                        // any outcome.
                        listener.onComplete();
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (pageIndex == 1) {
                            listener.onResume(null);
                        } else {
                            listener.onProgress(null);
                        }
                        listener.onComplete();
                    }
                });
    }
}
