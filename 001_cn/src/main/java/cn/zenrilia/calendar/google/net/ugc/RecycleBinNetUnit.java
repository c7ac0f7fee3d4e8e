/*
 * Talks to the account service's recycle bin: it lists deleted UGC items page by page, permanently
 * removes one item, or restores one. Each kind of request has its own tag built from this
 * instance's toString, so cancelRequests stops only this instance's requests. Before the listener
 * is told, listing also parses each item's JSON content into a calendar bean with a display tag.
 * All three requests forward onStart as onNext(null), pass status-1000 responses to onError, and
 * send network errors or the server's desc to onCancel.
 */
package cn.zenrilia.calendar.google.net.ugc;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.ugc.RecoveryUgcDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.HashMap;

import app.support.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：请求回收站数据的类，请求获取回收站数据、请求彻底删除数据、请求从回收站恢复数据。
 */
public class RecycleBinNetUnit {
    /**
     * Appending toString() ties each tag to this object, so two units never cancel each other's
     * requests.
     */
    private final String recycleRequestTag = "request_recycle_data" + toString();
    private final String deleteRequestTag = "request_delete_data" + toString();
    private final String recoveryRequestTag = "request_recovery_data" + toString();

    /**
     * 方法说明：填充完整的数据信息到回收站bean中
     */
    private void fillTableBeans(RecoveryUgcDataBean.RecoveryUgcData data) {
        // Items are filled in place. Null data, a null list or an empty list leave everything
        // untouched.
        if (data == null || data.list == null || data.list.size() <= 0)
            return;

        for (int i = 0; i < data.list.size(); i++) {
            RecoveryUgcDataBean.RecoveryUgcItemData item = data.list.get(i);
            String content = item.getContent();
            // An item with blank content is left without a bean.
            if (StringUtils.isBlank(content)) continue;
            try {
                JSONObject itemJson = new JSONObject(content);
                int subCatId = 0;
                // sub_catid defaults to 0 when the content lacks it.
                if (itemJson.has("sub_catid")) {
                    subCatId = itemJson.optInt("sub_catid");
                }

                int type = 0;
                // Maps the server type string to a local line type. An unrecognised string leaves
                // type 0, which still goes to createBeanByType.
                if (item.getType().equals("NOTE")) {
                    type = 1;
                } else if (item.getType().equals("FESTIVAL")) {
                    type = 2;
                } else if (item.getType().equals("EVENT")) {
                    type = 3;
                } else if (item.getType().equals("TODO")) {
                    type = 4;
                } else if (item.getType().equals("ALERT")) {
                    type = 5;
                } else if (item.getType().equals("REC")) {
                    type = 8;
                } else if (item.getType().equals("ARTICLE")) {
                    type = 10;
                }

                // The bean class is chosen from type and subCatId, then filled from the same
                // content. lineType is assigned after fromJson, so the mapped type overrides
                // anything fromJson set.
                EcalendarTableDataBean bean = RepeatCalculator.createBeanByType(type, subCatId);
                bean.fromJson(content);
                bean.lineType = type;
                // starLevel 为 1 时标签带年份
                if (bean.starLevel == 1) {
                    // Months and days are padded to two digits, so month 3 and day 9 give "03-09".
                    // Two spaces and the formatted hour and minute follow, and the year leads only
                    // when starLevel is 1.
                    bean.tagName = bean.startYear + "-" + StringUtils.padTwo(bean.startMonth) + "-" +
                            StringUtils.padTwo(bean.startDay) +
                            "  " + ViewUtils.formatTime(bean.startHour, bean.startMinute);
                } else {
                    bean.tagName = StringUtils.padTwo(bean.startMonth) + "-" +
                            StringUtils.padTwo(bean.startDay) +
                            "  " + ViewUtils.formatTime(bean.startHour, bean.startMinute);
                }

                bean.setTag(bean.data);
                // Every parsed item gets colour index 6 and a tag taken from its data.
                bean.colorIndex = 6;
                item.setEcalendarTableDataBean(bean);
            } catch (JSONException e) {
                // A malformed item only prints its trace; the loop goes on with the remaining
                // items of the page.
                e.printStackTrace();
            }
        }
    }

    /**
     * 方法说明：彻底清空回收站里面的数据
     */
    public void cleanRecycleBin(final long id, final SimpleListener simpleListener) {
        HashMap<String, String> obj = new HashMap<>();
        JSONArray array = new JSONArray();
        // The body is a JSON array holding the single id, so id 15 is sent as "[15]". The common
        // parameters travel separately in obj.
        array.put(id);

        NetworkManager.addCommonParams(ApplicationManager.appContext, obj);
        String arrayString = array.toString();
        HttpRequests.requestWithBody(deleteRequestTag, ApplicationManager.appContext, 1, ApiUrls.Account_API + "/ugc/recycle_bin/clean",
                obj, arrayString, false, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (simpleListener != null)
                            simpleListener.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (simpleListener != null)
                            simpleListener.onNext(null);
                    }

                    @Override
                    public void onSuccess(BaseResponse object) {
                        // A null response reaches no listener method. Status 1000 passes the whole
                        // response to onError; any other status passes only its desc to onCancel.
                        if (simpleListener != null && object != null) {
                            if (object.status == 1000)
                                simpleListener.onError(object);
                            else
                                simpleListener.onCancel(object.desc);
                        }
                    }
                });
    }

    /**
     * 方法说明：恢复回收站里面的数据
     */
    public void recoverData(final long id, final SimpleListener simpleListener) {
        HashMap<String, String> obj = new HashMap<>();
        JSONArray array = new JSONArray();
        array.put(id);

        NetworkManager.addCommonParams(ApplicationManager.appContext, obj);
        String arrayString = array.toString();
        // Same request shape and result handling as cleanRecycleBin, sent to the recover path
        // under its own tag.
        HttpRequests.requestWithBody(recoveryRequestTag, ApplicationManager.appContext, 1, ApiUrls.Account_API + "/ugc/recycle_bin/recover",
                obj, arrayString, false, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (simpleListener != null)
                            simpleListener.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (simpleListener != null)
                            simpleListener.onNext(null);
                    }

                    @Override
                    public void onSuccess(BaseResponse object) {
                        if (simpleListener != null && object != null) {
                            if (object.status == 1000)
                                simpleListener.onError(object);
                            else
                                simpleListener.onCancel(object.desc);
                        }
                    }
                });
    }

    /**
     * 方法说明：取消所有的回收站数据处理相关的请求
     */
    public void cancelRequests() {
        // All three tags are cancelled whether or not a request of that kind is pending.
        HttpRequests.cancelRequest(recycleRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(deleteRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(recoveryRequestTag, ApplicationManager.appContext);
    }

    /**
     * 方法说明：加载回收站的数据
     */
    public void loadRecycleBin(final int pagNum, final SimpleListener simpleListener) {
        HashMap<String, String> obj = new HashMap<>();
        // page_num is sent exactly as given, so the caller decides where numbering starts.
        obj.put("page_num", pagNum + "");

        NetworkManager.addCommonParams(ApplicationManager.appContext, obj);
        String url = ApiUrls.Account_API + "/ugc/recycle_bin";
        HttpRequests.getJson(recycleRequestTag, ApplicationManager.appContext,
                url, obj, RecoveryUgcDataBean.class, new HttpRequests.JsonCallback<RecoveryUgcDataBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (simpleListener != null)
                            simpleListener.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (simpleListener != null)
                            simpleListener.onNext(null);
                    }

                    @Override
                    public void onSuccess(RecoveryUgcDataBean object) {
                        if (simpleListener != null && object != null) {
                            if (object.status == 1000) {
                                // Beans are filled before the listener runs, so onError receives
                                // items that already carry their parsed beans and tags.
                                fillTableBeans(object.data);
                                simpleListener.onError(object.data);
                            } else {
                                simpleListener.onCancel(object.desc);
                            }
                        }
                    }
                });
    }
}
