/*
 * Loads the signed-in user's purchase records one page at a time and maps each outcome onto its
 * own method of the ExtendedListener set through setCallback. Which method fires depends on three
 * things: whether the call is a refresh, whether it asks for page 1, and whether the page came
 * back with content.
 */
package cn.zenrilia.calendar.google.net.know;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.know.KnowMyBuyRecordBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;

/**
 * 类说明：加载我的购买记录。
 */
public class MyBuyRecordNetUnit extends BaseCallbacks {
    /**
     * Must be set before loadRecords, which otherwise returns without doing anything.
     */
    public ExtendedListener callback;

    /**
     * 类的构造函数
     */
    public MyBuyRecordNetUnit() {
        // Tag that HttpRequests receives with each request from this unit.
        tag = "KnowMyBuyRecordNetUnit";
    }

    /**
     * 方法说明：加载我的购买记录。页码从1开始。
     */
    public void loadRecords(final Context context, final int pageIndex, final boolean refresh) {
        if (callback == null) return;
        // A non-refresh call for a page index of 1 or below signals onNext(null) before
        // requesting.
        if (!refresh && pageIndex <= 1) {
            callback.onNext(null);
        }

        String uid = SyncSettings.getInstance(context).getUid();
        // With no uid no request is made, and the listener gets only onComplete.
        if (TextUtils.isEmpty(uid)) {
            callback.onComplete();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex + "");
        NetworkManager.addCommonParams(context, params);
        // For example, uid "42" gives usersUrl + "42/records", with the page index sent as
        // page_index.
        String api = ApiUrls.usersUrl + uid + "/records";
        HttpRequests.getJson(tag, context, api, params, KnowMyBuyRecordBean.class, new HttpRequests.JsonCallback<KnowMyBuyRecordBean>() {
            @Override
            public void onCache(KnowMyBuyRecordBean object) {
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request goes to onRetry when refreshing. Otherwise it goes to onResume
                // for page 1 and onProgress for later pages.
                if (refresh) callback.onRetry(error);
                else if (pageIndex == 1) callback.onResume(error);
                else callback.onProgress(error);
            }

            @Override
            public void onSuccess(KnowMyBuyRecordBean object) {
                super.onSuccess(object);
                // With status 1000, a non-empty page calls onStart for page 1 or onFinish for
                // later pages. An empty page calls onSkip or onPause the same way. Any other
                // status follows the same retry, resume or progress split as a network error.
                if (object.status == 1000) {
                    if (object.data.content.size() > 0) {
                        if (pageIndex == 1) callback.onStart(object);
                        else callback.onFinish(object);
                    } else {
                        if (pageIndex == 1) callback.onSkip(object);
                        else callback.onPause(object);
                    }
                } else if (refresh) callback.onRetry(object);
                else if (pageIndex == 1) callback.onResume(object);
                else callback.onProgress(object);
            }
        });
    }

    /**
     * 方法说明：设置回调监听器。
     */
    public void setCallback(ExtendedListener liener) {
        this.callback = liener;
    }
}
