/*
 * Resolves a share link for a content id, first from a link cached in the local calendar database
 * and then from the server. loadShareUrl reads the stored otherData for that id and may deliver a
 * cached shareUrl at once. It always goes on to requestShareUrl, which writes a good reply's link
 * back and delivers it again. So the callback may get onSuccess twice, or onSuccess followed by
 * onFail. The callback must be set through setCallback before loading.
 */
package cn.zenrilia.calendar.google.tools.notice.request;

import com.android.volley.VolleyError;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.ShareUrlResponseBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUrlRequest extends BaseCallbacks {
    private ShareCallback callback;
    private Context context;

    public ShareUrlRequest(Context context) {
        this.context = context;
    }

    /**
     * oldStr is the raw otherData text read in loadShareUrl; it is passed to wrapWithKey along
     * with the new link when the result is written back.
     */
    private void requestShareUrl(String targetUrl, String oldStr) {
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("uid", syncSettings.getUid());
        params.put("acctk", syncSettings.getAccessToken());
        params.put("content_id", targetUrl);
        params.put("up", "ANDROID");
        params.put("device", syncSettings.getDeviceId());
        params.put("share_type", "1");
        params.put("share_target", "");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);


        HttpRequests.getJson(tag, context, ApiUrls.shareRequestUrl, params, ShareUrlResponseBean.class, new HttpRequests.JsonCallback<ShareUrlResponseBean>() {
            @Override
            public void onSuccess(ShareUrlResponseBean shareUrlResponseBean) {
                super.onSuccess(shareUrlResponseBean);
                int status = shareUrlResponseBean.status;

                //请求成功
                if (status == 1000 && !TextUtils.isEmpty(shareUrlResponseBean.data.link)) {
                    //写入数据库
                    CalendarDatabase.getInstance(context).updateOtherDataBySid(targetUrl,
                            EcalendarTableDataBean.wrapWithKey(shareUrlResponseBean.data.link, oldStr, 1));

                    callback.onSuccess(shareUrlResponseBean.data.link);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onCache(ShareUrlResponseBean shareUrlResponseBean) {

            }

            @Override
            public void onError(VolleyError e) {
                // Network errors also go to onFail, so the callback cannot tell a server refusal
                // from a failed request.
                callback.onFail();
            }
        });
    }

    public void loadShareUrl(String targetUrl) {
        if (callback == null) {
            MLog.e("cb==null");
            return;
        }

        Cursor cursor = CalendarDatabase.getInstance(context).getOtherDataBySid(targetUrl);
        String oldStr = "";
        // When no row exists, oldStr stays empty and the server request is made with it.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                oldStr = cursor.getString(cursor.getColumnIndexOrThrow("otherData"));
                // If the stored text is not valid JSON, the exception is only printed, oldStr
                // keeps the raw text, and no cached link is delivered.
                if (!TextUtils.isEmpty(oldStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(oldStr);
                        String url = jsonObject.optString("shareUrl");
                        if (!TextUtils.isEmpty(url)) {
                            callback.onSuccess(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        // The server is asked even when a cached link was just delivered, so the stored link is
        // refreshed on each load.
        requestShareUrl(targetUrl, oldStr);

    }

    public void setCallback(ShareCallback cb) {
        this.callback = cb;
    }

    public interface ShareCallback {
        void onSuccess(String url);

        void onFail();
    }
}
