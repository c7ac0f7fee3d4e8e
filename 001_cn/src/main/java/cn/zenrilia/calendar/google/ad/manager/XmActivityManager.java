/*
 * Fetches interactive activity placements from a remote service, caches them by placement id, and
 * reports their impressions and clicks. loadActivity pulls the placement id out of an ad's action
 * URL and answers from the cache when it can. Otherwise it runs requestActivity on an IO thread
 * and delivers the parsed bean to the callback on the main thread. Reports go through
 * sendReportAsync on a shared thread pool, tagged with the device id chosen once in the
 * constructor, and show reports are throttled by a timestamp shared across all placements.
 */
package cn.zenrilia.calendar.google.ad.manager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.net.Uri;

import app.device.fingerprint.DeviceFingerprint;
import app.core.log.Logger;
import app.support.StringUtils;
import app.support.ThreadPoolManager;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.main.XmActivityBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 互动活动位的加载与展示、点击上报
 */
public class XmActivityManager {
    
    /**
     * Chosen once at construction and sent with every report and activity URL; it stays empty when
     * no identifier source yields a value.
     */
    private String deviceId;
    private static XmActivityManager instance;
    /**
     * Keyed by the placeId string from a parsed reply. It is guarded by locking on the map itself,
     * because requestActivity writes it from an IO thread while loadActivity reads it from the
     * caller's thread.
     */
    private HashMap<String, XmActivityBean> activityCache;
    /**
     * Time of the last dispatched show report in milliseconds; one value is shared by every
     * placement.
     */
    private long lastShowTime;
    
    public interface ActivityCallback {
        void onActivityLoaded(XmActivityBean bean);
    }
    
    /**
     * Picks the first non-blank identifier in this order: stored IMEI, stored OAID, then the
     * fingerprint device id.
     */
    public XmActivityManager() {
        deviceId = "";
        activityCache = new HashMap<>();
        if (!StringUtils
            .isBlank(SettingsStore
                .getInstance(ApplicationManager.appContext).getImei())) {
            deviceId = SettingsStore
                .getInstance(ApplicationManager.appContext).getImei();
        } else if (!StringUtils
            .isBlank(SettingsStore
                .getInstance(ApplicationManager.appContext).getOaid())) {
            deviceId = SettingsStore
                .getInstance(ApplicationManager.appContext).getOaid();
        } else if (!StringUtils.isBlank(DeviceFingerprint.getDeviceId())) {
            deviceId = DeviceFingerprint.getDeviceId();
        }
    }
    
    /**
     * Lazily builds the shared instance; the class lock keeps two first callers from each
     * constructing one.
     */
    public static XmActivityManager getInstance() {
        if (instance == null) {
            synchronized (XmActivityManager.class) {
                if (instance == null) {
                    instance = new XmActivityManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Blocks on the network request, so it is only called from within the Observable chain. Nothing
     * reaches the subscriber when the reply is blank, has no data, or fails to parse.
     */
    private void requestActivity(String placeId, Subscriber subscriber) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("placeId", placeId == null ? "" : placeId);
        params
            .put("consumerId",
                AccountPrefs.getInstance(ApplicationManager.appContext).getUserUid());
        params.put("requestType", "0");
        String output = NetworkManager
            .getInstance()
            .request("https://saas.hixiaoman.com/placeEnter",
                params);
        Logger.d("result=" + output);
        if (!StringUtils.isBlank(output)) {
            try {
                JSONObject replyJson = new JSONObject(output);
                String data = replyJson.optString("data");
                if (!StringUtils.isBlank(data)) {
                    JSONObject dataJson = new JSONObject(data);
                    XmActivityBean activityBean = new XmActivityBean();
                    activityBean.requestUrl = dataJson.optString("requestUrl");
                    activityBean.materialPath = dataJson.optString("materialPath");
                    activityBean.showUrl = dataJson.optString("showUrl");
                    activityBean.clickUrl = dataJson.optString("clickUrl");
                    activityBean.placeMaterialId = dataJson.optLong("placeMaterialId");
                    activityBean.materialId = dataJson.optLong("materialId");
                    activityBean.placeId = dataJson.optLong("placeId");
                    activityBean.title = dataJson.optString("title");
                    activityBean.subTitle = dataJson.optString("subTitle");
                    activityBean.buttonTitle = dataJson.optString("buttonTitle");
                    synchronized (activityCache) {
                        // The key is the reply's placeId as a decimal string, so a query value of
                        // 12 hits it but 012 does not. A reply without placeId is stored under 0.
                        activityCache.put(String.valueOf(activityBean.placeId), activityBean);
                    }
                    subscriber.onNext(activityBean);
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }
    
    /**
     * Posts one log entry as a JSON body with empty headers; placeId goes in as a number, while
     * the other ids are strings. Any exception is only logged.
     */
    private void sendReport(int actionType, long placeId, long placeMaterialId,
            long materialId) {
        try {
            Hashtable<String, String> headers = new Hashtable<>();
            JSONObject data = new JSONObject();
            data.put("appKey", "YOUR_APP_KEY");
            data.put("ua", System.getProperty("http.agent"));
            data.put("deviceId", deviceId);
            data
                .put("consumerId",
                    AccountPrefs.getInstance(ApplicationManager.appContext).getUserUid());
            data.put("osType", "android");
            data.put("logType", String.valueOf(actionType));
            data.put("placeId", placeId);
            data.put("placeMaterialId", String.valueOf(placeMaterialId));
            data.put("materialId", String.valueOf(materialId));
            String result = NetworkManager
                .getInstance()
                .postJson("https://saas.hixiaoman.com/userLog/placeLogReport",
                    headers, data.toString());
            Logger.d("report xm activity result =" + result);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
    
    /**
     * Moves the blocking post onto the shared pool so callers on the main thread are not held up;
     * the caller gets no result or failure back.
     */
    private void sendReportAsync(final int actionType, final long placeId,
            final long placeMaterialId, final long materialId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendReport(actionType, placeId, placeMaterialId, materialId);
            }
        });
    }
    
    /**
     * Forces the next loadActivity for each placement to go back to the network.
     */
    public void clearCache() {
        if (activityCache != null) {
            synchronized (activityCache) {
                activityCache.clear();
            }
        }
    }
    
    /**
     * Does nothing for a null bean or a blank actionUrl. A cached bean is returned synchronously.
     * Otherwise the request runs on Schedulers.io() and onNext is delivered on the main thread,
     * while errors and completion are dropped, so the callback may never fire.
     */
    public void loadActivity(AdDexBean bean, ActivityCallback callback) {
        if (bean != null && !StringUtils.isBlank(bean.actionUrl)) {
            String placeId = "";
            // Only URLs containing both ? and = are parsed; other URLs request with an empty
            // placeId. A URL lacking a placeId parameter yields null, which skips the cache and is
            // sent as empty.
            if (bean.actionUrl.contains("?")
                    && bean.actionUrl.contains("=")) {
                try {
                    Uri uri = Uri.parse(bean.actionUrl);
                    placeId = uri.getQueryParameter("placeId");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    // A URL that fails to parse ends the load with no callback.
                    return;
                }
            }
            if (!StringUtils.isBlank(placeId) && activityCache != null) {
                XmActivityBean cachedBean;
                synchronized (activityCache) {
                    cachedBean = activityCache.get(placeId);
                }
                // With a cached bean but no callback, execution falls through and still fetches
                // from the network, refreshing the cache.
                if (cachedBean != null && callback != null) {
                    callback.onActivityLoaded(cachedBean);
                    return;
                }
            }
            final String finalPlaceId = placeId;
            Observable.<XmActivityBean>unsafeCreate(subscriber -> requestActivity(finalPlaceId, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XmActivityBean>() {
                    @Override
                    public void onNext(XmActivityBean data) {
                        if (callback != null) {
                            callback.onActivityLoaded(data);
                        }
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {}
                });
        }
    }
    
    /**
     * Builds the activity page link from fixed query parts plus the current user uid, the app
     * version name and the device id. Values are appended as they are, without URL encoding.
     */
    public String buildActivityUrl(long placeId) {
        return "https://saas.hixiaoman.com/activity/index?appKey=YOUR_APP_KEY"
                + "&placeId="
                + placeId
                + "&consumerId="
                + AccountPrefs.getInstance(ApplicationManager.appContext).getUserUid()
                + "&apiVersion=107"
                + "&appVersion="
                + new AppInfo(ApplicationManager.appContext).getVersionName()
                + "&deviceId=" + deviceId + "&adSources=1,2,3";
    }
    
    /**
     * True when actionUrl contains either the custom scheme prefix or the service host anywhere in
     * the string.
     */
    public boolean isXmActivityLink(AdDexBean dexBean) {
        if (dexBean != null
                && (StringUtils
                    .containsSafe(dexBean.actionUrl, "zhwnl://xmActivity") || StringUtils
                        .containsSafe(dexBean.actionUrl, "saas.hixiaoman.com"))) {
            return true;
        } else {
            return false;
        }
    }
    
    public void reportClick(long placeId, long placeMaterialId,
            long materialId) {
        Logger.d("reportClick placeId="
                + placeId
                + " placeMaterialId=" + placeMaterialId + " materialId="
                + materialId);
        // logType 2 marks a click; clicks are not throttled.
        sendReportAsync(2, placeId, placeMaterialId, materialId);
    }
    
    public void reportShow(long placeId, long placeMaterialId, long materialId) {
        long current = System.currentTimeMillis();
        // Any show within a second of the previous dispatched one, for any placement, is dropped.
        // For example, a show at t=1500 after one at t=1000 is skipped.
        if (current - lastShowTime < 1000) {
            return;
        }
        Logger.d("reportShow placeId="
                + placeId
                + " placeMaterialId=" + placeMaterialId + " materialId="
                + materialId);
        sendReportAsync(1, placeId, placeMaterialId, materialId);
        // The timestamp moves only after a dispatch, so dropped calls do not extend the quiet
        // window.
        lastShowTime = System.currentTimeMillis();
    }
    
}
