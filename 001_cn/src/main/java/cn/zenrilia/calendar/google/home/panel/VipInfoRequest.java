/*
 * Loads membership data for the logged-in user and stores parts of it in local settings. The
 * static refreshVipInfo has no listener and writes the VIP status and expiry to FortuneManager,
 * plus the card text and the recommendation titles to AppSettings. The instance methods
 * loadVipGoods and loadVipInfo report to a NoOpListener: onNext(null) at start, then onError with
 * the payload, onMessage with desc and status, or onCancel with the VolleyError, each followed by
 * onReset. Both instance requests carry per-instance tags, so clearCache cancels them together.
 */
package cn.zenrilia.calendar.google.home.panel;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsResultBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipInfoResultBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import app.support.JsonUtils;

import java.util.HashMap;

public class VipInfoRequest {

    /**
     * Returns without a request when the user is not logged in. Inside onSuccess, a null body, a
     * non-1000 status or null data each return early without writing anything.
     */
    public static void refreshVipInfo() {

        if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // Uses the fixed tag query_vip_info rather than an instance key, so clearCache does not
        // reach it. It calls the same membership/center endpoint as loadVipInfo.
        HttpRequests.getJson("query_vip_info", ApplicationManager.appContext, ApiUrls.lizhiApi + "/membership/center", params,
                VipInfoResultBean.class, new HttpRequests.JsonCallback<VipInfoResultBean>() {
                    @Override
                    public void onSuccess(VipInfoResultBean data) {
                        if (data == null) {
                            return;
                        }
                        if (data.status != 1000) {
                            return;
                        }
                        if (data.data == null) {
                            return;
                        }
                        // Each section is checked on its own. A reply that carries only user data
                        // still updates the sync state and leaves the stored card text and guide
                        // list untouched.
                        if (data.data.user != null) {
                            FortuneManager.getInstance().saveSyncState(data.data.user.vip_status, data.data.user.vip_expire_date);
                        }
                        if (data.data.card_info != null) {
                            AppSettings.getInstance(ApplicationManager.appContext).setVipShowStr(data.data.card_info.vip_content);
                        }

                        if (data.data.rec_title != null) {
                            // rec_title is stored as the JSON string produced by
                            // JsonUtils.toJson2, not as an object.
                            AppSettings.getInstance(ApplicationManager.appContext).setVipGuideList(JsonUtils.toJson2(data.data.rec_title));
                        }

                    }

                });
    }

    /**
     * Separate tags for the two instance requests let clearCache cancel both without touching the
     * static refresh's fixed tag.
     */
    private final String vipInfoCacheKey = "vip_info" + VipInfoRequest.this.toString();

    private final String vipGoodsCacheKey = "vip_goods" + VipInfoRequest.this.toString();

    public void clearCache() {
        HttpRequests.cancelRequest(vipInfoCacheKey, ApplicationManager.appContext);
        HttpRequests.cancelRequest(vipGoodsCacheKey, ApplicationManager.appContext);
    }

    public void loadVipGoods(final BaseCallbacks.NoOpListener listener) {

        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson(vipGoodsCacheKey, ApplicationManager.appContext, ApiUrls.lizhiApi + "/trade/item/list", params,
                VipGoodsResultBean.class, new HttpRequests.JsonCallback<VipGoodsResultBean>() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(VipGoodsResultBean data) {
                        // onReset follows both the payload path and the onMessage path. A null
                        // body skips every callback, including onReset.
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                listener.onError(data.data);
                            } else {
                                // A non-1000 status goes to onMessage with the server desc and the
                                // numeric status, not to onCancel.
                                listener.onMessage(data.desc, data.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }

                });
    }

    /**
     * Calls the same endpoint as refreshVipInfo, but reports to a listener and edits the privilege
     * list before handing it over. It does not update FortuneManager's sync state.
     */
    public void loadVipInfo(final BaseCallbacks.NoOpListener listener) {

        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson(vipInfoCacheKey, ApplicationManager.appContext, ApiUrls.lizhiApi + "/membership/center", params,
                VipInfoResultBean.class, new HttpRequests.JsonCallback<VipInfoResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(VipInfoResultBean data) {
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                // Unless ViewUtils.isFortuneOpen(), drop the first privilege of type 3
                                if (!ViewUtils.isFortuneOpen() && data.data != null && data.data.privilege != null && !data.data.privilege.isEmpty()) {
                                    // Only the first matching entry is removed, through
                                    // List.remove(Object), and the removal happens after the loop
                                    // exits so the list is not changed during iteration. For types
                                    // [1, 3, 2, 3], the list becomes [1, 2, 3], modified in place
                                    // before the listener sees it.
                                    VipPrivilegeBean one = null;
                                    for (VipPrivilegeBean t : data.data.privilege) {
                                        if (t.priv_type == 3) {
                                            one = t;
                                            break;
                                        }
                                    }
                                    if (one != null) {
                                        data.data.privilege.remove(one);
                                    }
                                }
                                // The listener is notified before the card text and guide list are
                                // saved, so code in onError that reads those settings still sees
                                // the previous values.
                                listener.onError(data.data);

                                // data.data can still be null on status 1000, so it is checked
                                // before each settings write. In that case onError has already
                                // received null.
                                if (data.data != null && data.data.card_info != null) {
                                    AppSettings.getInstance(ApplicationManager.appContext).setVipShowStr(data.data.card_info.vip_content);
                                }

                                if (data.data != null && data.data.rec_title != null) {
                                    AppSettings.getInstance(ApplicationManager.appContext).setVipGuideList(JsonUtils.toJson2(data.data.rec_title));
                                }

                            } else {
                                listener.onMessage(data.desc, data.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // A transport failure also ends with onReset, matching the success paths,
                        // so a listener can use onReset as its final callback when the body is not
                        // null.
                        if (listener != null) {
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }
                });
    }

}
