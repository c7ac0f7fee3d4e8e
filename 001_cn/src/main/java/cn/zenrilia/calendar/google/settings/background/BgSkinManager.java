/*
 * Keeps the list of background skins and applies the one the user picks. The skin list comes from
 * a network request or from the last cached response. Both use the same history key, and only a
 * status-1000 network reply is saved. Each listed skin gets a status from the info file kept in
 * its local directory. Applying a skin writes its name and colours into the SettingsStore, copies
 * them back into StoragePaths' static colour fields, sets MainActivity.skinChanged and
 * themeChanged, and, for network skins, posts a GuardStub event. A network skin that is not on
 * disk is downloaded first. The stores must be set up by initStores before use, and applySkin,
 * applyDownloadedSkin and downloadSkin each call it themselves.
 */
package cn.zenrilia.calendar.google.settings.background;

import android.database.Cursor;
import android.text.TextUtils;

import app.core.log.Logger;
import app.support.StringUtils;
import app.support.ThreadPoolManager;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.ThemeDetailBean;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.data.holder.GuardStub;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.report.callback.Callback;
import cn.zenrilia.calendar.google.settings.listener.BgDetailListener;
import cn.zenrilia.calendar.google.settings.skin.BgSkinUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;
import jallalor.mobi.market.download.DownloadTaskManager;

public class BgSkinManager {

    /**
     * Holds the current skin name and its colours. It is null until initStores runs.
     */
    public SettingsStore skinManager;
    /**
     * Records which theme ids were downloaded. Only the download success callback writes to it.
     */
    public AppSettings skinRecord;

    /**
     * Set to true every time a skin is applied. This class never sets it back to false.
     */
    public boolean themeChanged = false;

    /**
     * 从数据库读取缓存的皮肤信息
     */
    private void loadCachedSkins(Callback<ArrayList<BgDetailBean>> callback) {
        try {
            // Stays empty when there is no cursor or no row, so the parse step below is skipped
            // and the callback is not called.
            String historyStr = "";
            // The same key fetchSkinList saves under, so this reads the last response that
            // fetchSkinList cached.
            String netUrl = "BgSettingFragment_themeBg";
            Cursor cursor = HistoryCacheManager.getInstance(
                    ApplicationManager.appContext).queryHistory(netUrl);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 2 of the history row holds the saved response text.
                    historyStr = cursor.getString(2);
                }
                cursor.close();
            }
            if (!TextUtils.isEmpty(historyStr)) {
                JSONObject result = new JSONObject(historyStr);
                // getInt throws when "status" is missing, and the catch below swallows it, so the
                // callback is not called.
                if (result.getInt("status") == 1000) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("skins");
                        // A missing or empty "skins" array means the callback is never called, not
                        // called with an empty list.
                        if (array != null && array.length() > 0) {
                            ArrayList<BgDetailBean> skins = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                BgDetailBean skinBean = new BgDetailBean();
                                skinBean.isFromNet = true;
                                skinBean.isSystem = false;
                                skinBean.jsonToBean(array.optJSONObject(i));
                                // This name matches the skin's directory name and the name
                                // applySkin stores, so the "already current" checks can recognise
                                // the skin.
                                skinBean.sys_name = "bg_skin_" + skinBean.id;
                                // Status comes from disk, by comparing the skin's vcode with the
                                // info file saved at download time.
                                skinBean.status = getSkinStatus(skinBean.id, skinBean.vcode);
                                skins.add(skinBean);
                            }
                            if (callback != null) callback.onResult(skins);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or database error is only printed, and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 从网络上获取皮肤信息
     */
    private void fetchSkinList(Callback<ArrayList<BgDetailBean>> callback) {
        Hashtable<String, String> params = new Hashtable<>();
        AppInfo appInfo = new AppInfo(ApplicationManager.appContext);
        // Sends the installed app's version code along with the common parameters.
        params.put("local_svc_version", String.valueOf(appInfo.getVersionCode()));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // request returns the response body directly, so this call blocks. Call it through
        // fetchSkinListAsync, not from the main thread.
        String result = NetworkManager.getInstance().request(
                ApiUrls.skinsUrl, params);
        ViewUtils.log("zhangsan--->result:" + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 1000) {
                    // Only a status-1000 response is cached, and it is saved before the skin array
                    // is checked. So a reply with no skins still replaces the cached list.
                    String netUrl = "BgSettingFragment_themeBg";
                    HistoryCacheManager.getInstance(ApplicationManager.appContext)
                            .saveHistory(netUrl, result, System.currentTimeMillis());
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("skins");
                        if (array != null && array.length() > 0) {
                            ArrayList<BgDetailBean> skins = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                BgDetailBean skinBean = new BgDetailBean();
                                skinBean.isFromNet = true;
                                skinBean.isSystem = false;
                                skinBean.jsonToBean(array.optJSONObject(i));
                                skinBean.sys_name = "bg_skin_" + skinBean.id;
                                skinBean.status = getSkinStatus(skinBean.id, skinBean.vcode);
                                skins.add(skinBean);
                            }
                            if (callback != null) callback.onResult(skins);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only cancels a pending request tagged "get_skin_info", which is the tag fetchSkinDetail
     * uses. It does not start a request.
     */
    public void requestSkinInfo() {
        HttpRequests.cancelRequest("get_skin_info", ApplicationManager.appContext);
    }

    /**
     * 设置皮肤，可能会触发皮肤下载
     */
    public void applySkin(final BgDetailBean bean, final BgDetailListener listener) {
        // Returns silently when the bean or listener is null, so no callback fires.
        if (bean == null || listener == null) return;
        initStores();
        UmengLogger.logSettingsEvent(ApplicationManager.appContext,
                "calendar", "style" + bean.getColorText());
        if (bean.isFromNet) {// 皮肤来自于网络
            if (bean.status == BgDetailBean.StatusCode.DOWNLOADED) {
                // The stored name is lower-cased before comparing. Picking the skin that is
                // already current returns without calling onApplied.
                if (skinManager.getSkinName().toLowerCase().equals(bean.sys_name)) return;
                skinManager.setSkinName("bg_skin_" + bean.id);
                // Colours go into the store first and are then read back into the StoragePaths
                // statics, so the statics hold whatever values the store keeps.
                skinManager.setWarningAndTextColors(bean.getColorText(), bean.getColorIcon());
                StoragePaths.primaryColor = skinManager.getWarningColor();
                StoragePaths.secondaryColor = skinManager.getTextColor();
                skinManager.setAccentColors(bean.sub_color, bean.dot_color);
                StoragePaths.whiteColor = skinManager.getHighlightColor();
                StoragePaths.accentColor = skinManager.getAccentColor();
                MainActivity.skinChanged = true;
                themeChanged = true;
                EventBus.getDefault().post(new GuardStub());
                listener.onApplied();
            } else if (bean.status != BgDetailBean.StatusCode.DOWNLOADING) {
                if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                    if (NetworkManager.isWifiConnected(ApplicationManager.appContext)) {
                        // For a skin with a newer vcode, the old directory is deleted first. Until
                        // the new download finishes, getSkinStatus then reports NOT_DOWNLOAD.
                        if (bean.status == BgDetailBean.StatusCode.UPDATE) {
                            String path = StoragePaths.bgSkinDir + "bg_skin_" + bean.id;
                            SystemInfoStore.deleteRecursively(path);
                        }
                        downloadSkin(bean, listener);
                    } else {// wifi不可用，回调询问用户是否下载
                        listener.confirmDownload(bean);
                    }
                } else {
                    listener.showMessage(2131756314);
                }
            }
        } else {// 本地皮肤
            if (skinManager.getSkinName().toLowerCase().equals(bean.sys_name)) return;
            skinManager.setSkinName(bean.sys_name);
            skinManager.setWarningAndTextColors(bean.getColorText(), bean.getColorIcon());
            StoragePaths.primaryColor = skinManager.getWarningColor();
            StoragePaths.secondaryColor = skinManager.getTextColor();
            skinManager.setAccentColors(bean.sub_color, bean.dot_color);
            StoragePaths.whiteColor = skinManager.getHighlightColor();
            StoragePaths.accentColor = skinManager.getAccentColor();
            MainActivity.skinChanged = true;
            themeChanged = true;
            listener.onApplied();
        }
    }

    /**
     * 应用已下载的皮肤并发送事件通知
     */
    public void applyDownloadedSkin(final BgDetailBean bean) {
        // No null check here, so bean must be non-null. Unlike applySkin, this ignores bean.status
        // and calls no listener.
        initStores();
        if (skinManager.getSkinName().toLowerCase().equals(bean.sys_name)) return;
        skinManager.setSkinName(bean.sys_name);
        skinManager.setWarningAndTextColors(bean.getColorText(), bean.getColorIcon());
        StoragePaths.primaryColor = skinManager.getWarningColor();
        StoragePaths.secondaryColor = skinManager.getTextColor();
        skinManager.setAccentColors(bean.sub_color, bean.dot_color);
        StoragePaths.whiteColor = skinManager.getHighlightColor();
        StoragePaths.accentColor = skinManager.getAccentColor();
        MainActivity.skinChanged = true;
        themeChanged = true;
        EventBus.getDefault().post(new GuardStub());
    }

    /**
     * 下载皮肤
     */
    public void downloadSkin(final BgDetailBean bean, final BgDetailListener listener) {
        // A null listener stops the call before the status changes, so the bean is not left marked
        // DOWNLOADING.
        if (listener == null) {
            Logger.d("listener is null");
            return;
        }
        initStores();
        listener.showMessage(2131755228);
        // Marked DOWNLOADING before queueing, so applySkin ignores further taps until success or
        // failure changes it.
        bean.status = BgDetailBean.StatusCode.DOWNLOADING;
        // This listener is set on DownloadMarketService itself, not on one task. That is why
        // onTaskUpdated filters updates by URL.
        DownloadMarketService.setTaskListener(new DownloadMarketService.TaskListener() {
            @Override
            public void onDownloadSuccess(String url, String path) {
                // The same directory, with its trailing slash, that the download is queued into
                // below.
                String root = StoragePaths.bgSkinDir + "bg_skin_" + bean.id + "/";
                // getSkinStatus later reads this info file to compare vcodes and tell DOWNLOADED
                // from UPDATE.
                BgSkinUpdater.writeSkinInfo(root, bean.beanToString());//将皮肤信息写入文件
                skinRecord.setDownloadTheme(bean.id, true);
                bean.status = BgDetailBean.StatusCode.DOWNLOADED;
                // A finished download becomes the current skin at once, without the "already
                // current" check that applySkin makes.
                skinManager.setSkinName("bg_skin_" + bean.id);
                skinManager.setWarningAndTextColors(bean.getColorText(), bean.getColorIcon());
                StoragePaths.primaryColor = skinManager.getWarningColor();
                StoragePaths.secondaryColor = skinManager.getTextColor();
                skinManager.setAccentColors(bean.sub_color, bean.dot_color);
                StoragePaths.whiteColor = skinManager.getHighlightColor();
                StoragePaths.accentColor = skinManager.getAccentColor();
                MainActivity.skinChanged = true;
                themeChanged = true;
                EventBus.getDefault().post(new GuardStub());
                // onApplied is also called from onTaskUpdated when the task status is 2, so a
                // listener may receive it more than once for one download.
                listener.onApplied();
                DownloadTaskManager.removeTask(path);
            }

            @Override
            public void onTaskStopped(String downloadKey) {
            }

            @Override
            public void onTaskFailed(String downloadKey) {
                ViewUtils.log("bg skin 下载失败");
                // Status goes back to NOT_DOWNLOAD, so a later applySkin call will try to download
                // again.
                bean.status = BgDetailBean.StatusCode.NOT_DOWNLOAD;
            }

            @Override
            public void onTaskCanceled(String downloadKey) {
            }

            @Override
            public void onTaskUpdated(final DownloadTask task) {
                // Ignores updates for any task whose key is not this skin's URL.
                if (!StringUtils.equalsContent(bean.url, task.key)) return;
                final int status = task.status;
                if (status == 1) {
                    // Example: 512 of 2048 bytes gives 25.0, which is reported as 25. 3 of 1000
                    // bytes gives 0.3, which is raised to 1 so progress never shows 0.
                    double speed = task.downloadedBytes * 100.0f / task.contentLength;
                    Logger.d("下载进度:" + speed);
                    if (speed < 1) speed = 1;
                    listener.onProgress((int) speed);
                } else if (status == 2) {
                    listener.onApplied();
                } else if (status == 404) {
                    listener.onFailed();
                    listener.showMessage(2131755525);
                }
            }
        });
        // Queues the download into the skin's own directory under bgSkinDir.
        DownloadMarketService.queueHiddenDownload(
                ApplicationManager.appContext, bean.title, true,
                StoragePaths.bgSkinDir + "bg_skin_" + bean.id + "/", bean.url, "");
    }

    /**
     * 异步加载皮肤列表
     */
    public void fetchSkinListAsync(final Callback<ArrayList<BgDetailBean>> callback) {
        // Runs on a pool thread, so the callback also runs there and not on the main thread.
        ThreadPoolManager.getInstance().execute(() -> fetchSkinList(callback));
    }

    /**
     * 异步读取缓存的皮肤列表
     */
    public void loadCachedSkinsAsync(final Callback<ArrayList<BgDetailBean>> callback) {
        // Like fetchSkinListAsync, the callback runs on the pool thread.
        ThreadPoolManager.getInstance().execute(() -> loadCachedSkins(callback));
    }

    /**
     * 获取皮肤状态码
     */
    public BgDetailBean.StatusCode getSkinStatus(long id, int vcode) {
        // A skin whose directory does not exist stays NOT_DOWNLOAD.
        BgDetailBean.StatusCode status = BgDetailBean.StatusCode.NOT_DOWNLOAD;
        File localFile = new File(StoragePaths.bgSkinDir + "bg_skin_" + id);
        if (localFile.exists()) {
            String root = StoragePaths.bgSkinDir + "bg_skin_" + id + "/";
            String backgroundText = BgSkinUpdater.readSkinInfo(root);
            BgDetailBean localBean = new BgDetailBean();
            if (!TextUtils.isEmpty(backgroundText)) {
                try {
                    localBean.jsonToBean(new JSONObject(backgroundText));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: a local info file with vcode 3 and a server vcode of 5 gives UPDATE. Equal
            // values give DOWNLOADED.
            status = localBean.vcode < vcode ?
                    BgDetailBean.StatusCode.UPDATE : BgDetailBean.StatusCode.DOWNLOADED;
        }
        return status;
    }

    public void initStores() {
        // If either store is null, both are fetched again. After the first call, repeated calls do
        // nothing.
        if (skinManager == null || skinRecord == null) {
            skinManager = SettingsStore.getInstance(ApplicationManager.appContext);
            skinRecord = AppSettings.getInstance(ApplicationManager.appContext);
        }
    }

    /**
     * 通过ID查询皮肤详情
     */
    public void fetchSkinDetail(long id, final BaseCallbacks.SimpleListener listener) {
        // The id is sent both as the skin_id parameter and as the last segment of the URL path.
        HashMap<String, String> params = new HashMap<>();
        params.put("skin_id", String.valueOf(id));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The request tag "get_skin_info" is what lets requestSkinInfo cancel this request.
        HttpRequests.getJson("get_skin_info", ApplicationManager.appContext,
                ApiUrls.skinsUrl + "/" + id, params, ThemeDetailBean.class,
                new HttpRequests.JsonCallback<ThemeDetailBean>() {
                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }

                    @Override
                    public void onStart() {
                        // onNext with null marks the request's start for the listener.
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(ThemeDetailBean bean) {
                        // A null bean is dropped without notifying the listener.
                        if (listener == null || bean == null) return;
                        if (bean.status == 1000) {
                            // For status 1000, bean.data is passed to listener.onError. Any other
                            // status passes bean.desc to onCancel.
                            listener.onError(bean.data);
                        } else {
                            listener.onCancel(bean.desc);
                        }
                    }
                });
    }
}
