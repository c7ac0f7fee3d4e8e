/*
 * Switches the app's background skin among three sources and writes the chosen colors into the
 * shared color fields of StoragePaths. The three sources are time-limited ad skins obtained
 * through PeacockManager, a server-sent default background image, and built-in presets. Ad skins
 * enter through fetchRemoteSkinAd, go either to a cached directory or to downloadSkinAd, and end
 * in applyPendingAd. The server image enters through updateSkinId and goes through
 * downloadAndApplyImage and applyImageSkin. State lives in AppSettings (current ad id, previous
 * skin name, user-changed flags, stored image URL) and in the SettingsStore skin name, which
 * applyCurrentSkin reads back to choose colors. Most applied changes end by passing null to
 * setCurrentBitmap, setting MainActivity.skinChanged and posting a WrapperStub on the default
 * EventBus so subscribers redraw.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.palette.graphics.Palette;
import app.core.log.Logger;
import app.support.ThreadPoolManager;
import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.BannerBean;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.data.holder.WrapperStub;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.settings.skin.BgSkinUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;

/**
 * 皮肤广告管理器
 * <p>
 * 职责：
 * 1. 管理远程皮肤广告的下载、应用和清理
 * 2. 管理服务端默认背景的下载和应用
 * 3. 上报广告展示
 */
public class SkinAdManager {

    /**
     * Single shared instance. It is built lazily by getInstance and dropped by resetInstance.
     */
    private static SkinAdManager instance;
    private Context appContext;
    /**
     * Holds the ad-skin bookkeeping: the current ad id, the previous skin name, the user-changed
     * flags and the stored server image URL.
     */
    private AppSettings prefs;
    /**
     * Holds the active skin name and the stored warning, text, highlight and accent colors that
     * the apply methods read back.
     */
    private SettingsStore skinManager;

    private SkinAdManager(Context context) {
        this.appContext = context;
        this.prefs = AppSettings.getInstance(context);
        this.skinManager = SettingsStore.getInstance(context);
    }

    /**
     * The application context is stored rather than the caller's context, so the singleton does
     * not hold an Activity. After resetInstance, the next call builds a fresh instance and rereads
     * both stores.
     */
    public static SkinAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinAdManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * 上报广告统计数据
     */
    private void reportAdView(PeacockManager adsManager) {
        // The view event is reported only when the stored server default background URL equals the
        // banner of the skin_home config entry. That is, the image on screen must be the one the
        // config still advertises.
        if (adsManager == null) return;

        String skinId = prefs.getServerDefaultBg();
        if (TextUtils.isEmpty(skinId)) return;

        // parseSkinConfig returns null only when no config data is stored. With data but no
        // skin_home entry, it returns an empty bean whose banner is compared instead.
        BannerBean skinConfig = parseSkinConfig(3);
        if (skinConfig != null && skinId.equals(skinConfig.banner)) {
            ADEventBean adEventBean = new ADEventBean("view", System.currentTimeMillis(), skinConfig.id,
                    6, skinConfig.isAnchor);
            adEventBean.tongji_type = 1;
            adEventBean.tongji_url = "";
            adEventBean.store_type = 1;
            adsManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
        }
    }

    /**
     * 结束当前的广告皮肤：清除记录，用户未更换过时恢复之前的皮肤，并删除广告皮肤目录
     */
    public void applyPendingAd() {
        // A negative id means no ad skin is active, and the method then does nothing. Both
        // branches reset the previous-name record, the user-changed flag and the current id to -1,
        // so the next fetch starts clean.
        long adId = prefs.getNowAdBgSkinId();
        if (adId >= 0) {
            // When the user already switched away from the ad skin, their choice is kept. Only the
            // bookkeeping is cleared, and no refresh event is posted.
            if (prefs.isUserChangeAdSkinBg(adId)) {
                // 用户已主动更换过背景，清理标记
                prefs.setOldBgPicPath("");
                prefs.setUserChangeAdSkinBg(adId, false);
                prefs.setNowAdBgSkinId(-1);
            } else {
                // 恢复之前使用的皮肤
                if (("bg_skin_ad_" + adId).equals(skinManager.getSkinName())) {
                    skinManager.setSkinName(prefs.getOldBgPicPath());
                }
                prefs.setOldBgPicPath("");
                prefs.setUserChangeAdSkinBg(adId, false);
                prefs.setNowAdBgSkinId(-1);

                // The accent colors are also reapplied, because an ad skin sets its own sub and
                // dot colors.
                applyCurrentSkin(true);

                ApplicationManager.getInstance().setCurrentBitmap(null, 0);
                MainActivity.skinChanged = true;
                EventBus.getDefault().post(new WrapperStub());
            }

            // 删除广告皮肤目录
            if (new File(StoragePaths.bgSkinDir + "bg_skin_ad_" + adId).exists()) {
                SystemInfoStore.deleteRecursively(StoragePaths.bgSkinDir + "bg_skin_ad_" + adId);
            }
        }
    }

    /**
     * 下载图片并保存为服务端默认背景图文件
     *
     * @param imgUrl 图片URL，为空时直接返回false
     * @return true表示下载过程未出错
     */
    public static boolean downloadBitmap(String imgUrl) {
        // A null or empty URL returns false without touching the network or the file.
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        FileOutputStream out = null;
        // Every download overwrites the same defaultBgPath file, so only the latest server image
        // is kept.
        File file = new File(StoragePaths.defaultBgPath);
        boolean success = false;
        try {
            URL url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            conn.connect();

            in = conn.getInputStream();
            // A stream that does not decode gives a null bitmap, which is reported as false
            // before the file is opened.
            bitmap = BitmapFactory.decodeStream(in);
            // Returning inside the try still runs the finally block, so the input stream is
            // closed.
            if (bitmap == null) {
                return false;
            }

            // When external storage is not mounted, nothing is written but success is still set to
            // true. Callers therefore also check that the file exists.
            if (StorageUtils.isExternalStorageMounted()) {
                out = new FileOutputStream(file);
                // The format follows the URL suffix in any letter case. For example, ".../a.PNG"
                // is re-encoded as PNG at quality 100, while ".../a.webp" or a URL ending in a
                // query string is re-encoded as JPEG.
                boolean srcIsPng = imgUrl.toLowerCase().endsWith(".png");
                Bitmap.CompressFormat fmt = srcIsPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

                if (bitmap.compress(fmt, 100, out)) {
                    out.flush();
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing turns an otherwise successful download into false.
                success = false;
            }
        }
        return success;
    }

    /**
     * 上报皮肤广告展示统计
     */
    private void reportSkinAd(long adId) {
        // The id is put as a string, for example 42 becomes "42". A JSONException only leaves the
        // object partly filled, and the event is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skin_source", "server_skin_ad");
            jsonObject.put("skin_id", adId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeacockManager.getInstance(appContext, StoragePaths.exitPageDir).onEvent(appContext, "skin_ad_report", jsonObject);
        MLog.e("skin_ad_report<<<>>>jsonObject--->" + jsonObject.toString());
    }

    /**
     * 下载皮肤广告资源并保存配色配置，支持下载后立即应用和仅下载两种模式。
     *
     * @param bgSkin      皮肤广告配置详情（包含下载URL和配色方案）
     * @param isDownload  true=下载完成后立即应用, false=仅下载
     */
    private void downloadSkinAd(final BgDetailBean bgSkin, final boolean isDownload) {
        // The listener is installed before queueing, so it is in place when this download
        // finishes. It captures bgSkin and isDownload from this call.
        DownloadMarketService.setTaskListener(new DownloadMarketService.TaskListener() {
            @Override
            public void onDownloadSuccess(String packageName, String path) {
                MLog.e("下载投放皮肤成功");
                // 皮肤描述
                BgSkinUpdater.writeSkinInfo(StoragePaths.bgSkinDir + "bg_skin_ad_" + bgSkin.id + "/", bgSkin.beanToString());
                if (isDownload) {
                    // 保存旧的背景令牌，用于恢复
                    prefs.setOldBgPicPath(skinManager.getSkinName());
                    skinManager.setSkinName("bg_skin_ad_" + bgSkin.id);

                    // 应用配色到全局
                    skinManager.setWarningAndTextColors(bgSkin.getColorText(), bgSkin.getColorIcon());
                    StoragePaths.primaryColor = skinManager.getWarningColor();
                    StoragePaths.secondaryColor = skinManager.getTextColor();
                    skinManager.setAccentColors(bgSkin.sub_color, bgSkin.dot_color);
                    StoragePaths.whiteColor = skinManager.getHighlightColor();
                    StoragePaths.accentColor = skinManager.getAccentColor();

                    if (skinManager.getSkinName().startsWith("bg_skin_ad_")) {
                        prefs.setShowChangeAdBgSkin(true);
                        reportSkinAd(bgSkin.id);
                    }

                    ApplicationManager.getInstance().setCurrentBitmap(null, 0);
                    MainActivity.skinChanged = true;
                    EventBus.getDefault().post(new WrapperStub());
                }
            }

            @Override
            public void onTaskFailed(String url) {
                MLog.e("下载投放皮肤失败");
            }

            @Override
            public void onTaskStopped(String s) {
            }

            @Override
            public void onTaskCanceled(String s) {
            }

            @Override
            public void onTaskUpdated(DownloadTask downloadTask) {

            }
        });

        // The target directory is bgSkinDir plus "bg_skin_ad_" plus the ad id. This is the same
        // path that fetchRemoteSkinAd tests for a cached copy and that applyPendingAd deletes.
        DownloadMarketService.queueDownload(appContext, bgSkin.title, true, StoragePaths.bgSkinDir + "bg_skin_ad_" + bgSkin.id + "/", bgSkin.url, "", true);

    }

    /**
     * 异步下载并应用服务端默认背景图
     * <p>
     * 下载成功后从图片提取配色并刷新全局UI。
     *
     * @param imgUrl 图片URL
     */
    private void downloadAndApplyImage(final String imgUrl) {
        // Without a network nothing is started, and the stored URL stays unchanged. updateSkinId
        // will therefore try again on its next call with the same config.
        if (!NetworkManager.isNetworkAvailable(appContext)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download and palette work run on a new plain thread. The EventBus post at the
                // end happens on that thread too.
                boolean downloadResult = SkinAdManager.downloadBitmap(imgUrl);
                File bgFile = new File(StoragePaths.defaultBgPath);
                // Both checks are needed: downloadBitmap can return true without writing the file,
                // and the file can be left over from an earlier download.
                if (bgFile.exists() && downloadResult) {
                    applyImageSkin(StoragePaths.defaultBgPath);
                    // The URL is stored only after success. This is the value that updateSkinId
                    // compares against, and that reportAdView matches to the config banner.
                    prefs.setServerDefaultBg(imgUrl);
                    prefs.setUserChangeDefaultBg(false);
                    ApplicationManager.getInstance().setCurrentBitmap(null, 0);
                    MainActivity.skinChanged = true;
                    EventBus.getDefault().post(new WrapperStub());
                }
            }
        }).start();
    }

    /**
     * 解析保存的配置数据，取出 key 为 skin_home 的 BannerBean（仅支持类型3）
     */
    private BannerBean parseSkinConfig(int key) {
        String jsonData = prefs.getSkinConfigData();
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        BannerBean bannerBean = null;
        // Only key 3 is handled. Any other key returns null even when data exists.
        if (key == 3) {
            bannerBean = new BannerBean();
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                // fromJson is called on the same bean for every entry whose key is skin_home, in
                // array order. Entries without a key are skipped. A JSONException partway through
                // returns the bean as filled so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String tempKey = "";
                    if (jsonObject.has("key")) {
                        tempKey = jsonObject.getString("key");
                    }
                    if (tempKey.equals("skin_home")) {
                        bannerBean.fromJson(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bannerBean;
    }

    /**
     * 获取首页皮肤广告的图片URL
     */
    private String getHomeSkinId() {
        // Returns the empty string when no config is stored. Otherwise it returns the skin_home
        // banner, which is the image URL that updateSkinId downloads.
        BannerBean skinConfig = parseSkinConfig(3);
        if (skinConfig == null) {
            return "";
        }
        return skinConfig.banner;
    }

    /**
     * 应用图片皮肤（服务端默认图片）
     * <p>
     * 图片高度不超过80dp时取整张图，否则截取顶部70dp区域进行调色板分析，
     * 按固定的色样优先顺序取色，无可用色样时保留当前颜色。
     * <p>
     * 只更新 setWarningAndTextColors 对应的两种颜色，不更新强调色。
     */
    private void applyImageSkin(String imagePath) {
        Bitmap srcBmp = BitmapFactory.decodeFile(imagePath);
        if (srcBmp != null) {
            // Only a strip from the top of the image is sampled, when the image is taller than
            // 80dp. For example, if dip2px gives 240 for 80dp and 210 for 70dp, a 1920-pixel-tall
            // image is sampled over its top 210 rows, while a 200-pixel-tall one is sampled whole.
            int topY = 0;
            int bottomY = srcBmp.getHeight();

            int bottomBarHeight = ViewUtils.dip2px(appContext, 80.0F);
            if (srcBmp.getHeight() <= bottomBarHeight) {
                bottomY = srcBmp.getHeight();
            } else {
                bottomY = ViewUtils.dip2px(appContext, 70.0F);
            }
            Bitmap barBmp = Bitmap.createBitmap(srcBmp, 0, topY, srcBmp.getWidth(), bottomY);
            if (barBmp != null) {
                // The current primary color is the fallback, so a palette with no swatches leaves
                // the colors unchanged.
                int defaultColor = StoragePaths.primaryColor;
                Palette palette = Palette.generate(barBmp);
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                Palette.Swatch vibrantDark = palette.getDarkVibrantSwatch();
                Palette.Swatch vibrantLight = palette.getLightVibrantSwatch();
                Palette.Swatch mutedDark = palette.getMutedSwatch();
                Palette.Swatch mutedLight = palette.getDarkMutedSwatch();
                Palette.Swatch muted = palette.getLightMutedSwatch();

                // Swatches are tried in this order: light vibrant, light muted, vibrant, muted,
                // dark muted, dark vibrant. The local variable names do not follow the getters
                // they hold.
                int finalColor = defaultColor;
                if (vibrantLight != null) {
                    finalColor = vibrantLight.getRgb();
                } else if (muted != null) {
                    finalColor = muted.getRgb();
                } else if (vibrant != null) {
                    finalColor = vibrant.getRgb();
                } else if (mutedDark != null) {
                    finalColor = mutedDark.getRgb();
                } else if (mutedLight != null) {
                    finalColor = mutedLight.getRgb();
                } else if (vibrantDark != null) {
                    finalColor = vibrantDark.getRgb();
                }

                try {
                    String finalColorString = ViewUtils.colorToHex(finalColor);
                    // The same hex color is used for both stored colors, so primaryColor and
                    // secondaryColor end up equal. Accent colors are left as they were.
                    skinManager.setWarningAndTextColors(finalColorString, finalColorString);

                    StoragePaths.primaryColor = finalColor;
                    StoragePaths.secondaryColor = StoragePaths.primaryColor;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (barBmp != null) {
                barBmp.recycle();
            }
        }
        // When decoding fails, nothing is changed and no exception reaches the caller.
        if (srcBmp != null) {
            srcBmp.recycle();
        }
    }

    /**
     * 应用预设皮肤到全局UI
     *
     * @param themeIndex  预设皮肤主题索引（对应 bgSkins, bgSkinsTxts, bgSkinsBottomIcons 数组），越界时使用0
     * @param isAccentColor true=同时更新强调色，false=不更新强调色
     */
    private void applyPresetSkin(int themeIndex, boolean isAccentColor) {
        // The four resource arrays are indexed in parallel, so they must have the same length.
        // Only bgSkins is used for the range check.
        String[] skinsBg = appContext.getResources().getStringArray(R.array.bgSkins);
        String[] skinsBgTxt = appContext.getResources().getStringArray(R.array.bgSkinsTxts);
        String[] skinsBgIcon = appContext.getResources().getStringArray(R.array.bgSkinsBottomIcons);
        // An out-of-range index falls back to the first preset. For example, index 7 with five
        // presets, or index -1, applies preset 0.
        if (themeIndex >= skinsBg.length || themeIndex < 0) {
            themeIndex = 0;
        }
        skinManager.setSkinName(skinsBg[themeIndex]);
        skinManager.setWarningAndTextColors(skinsBgTxt[themeIndex], skinsBgIcon[themeIndex]);
        StoragePaths.primaryColor = skinManager.getWarningColor();
        StoragePaths.secondaryColor = skinManager.getTextColor();

        if (isAccentColor) {
            String[] skinAccentColor = appContext.getResources().getStringArray(R.array.bgSkinsAccentColor);
            // The sub color is passed as an empty string, and only the accent comes from the
            // array.
            skinManager.setAccentColors("", skinAccentColor[themeIndex]);
            StoragePaths.whiteColor = skinManager.getHighlightColor();
            StoragePaths.accentColor = skinManager.getAccentColor();
        }
    }

    // ================================================================
    //  公共方法
    // ================================================================

    /**
     * 广告配置命中回调。
     * <p>
     * 只有 templateId == 3 时才上报广告展示统计数据。
     *
     * @param adsManager PEACOCK 广告管理器实例
     * @param templateId 命中的广告模板ID
     */
    public void onAdConfigReady(PeacockManager adsManager, int templateId) {
        // Any other template id is ignored.
        if (templateId == 3) {
            reportAdView(adsManager);
        }
    }

    /**
     * 从远程获取皮肤广告资源
     * <p>
     * 流程：查询广告接口 -> 检查有效期 -> 已缓存则直接应用，否则下载后应用；
     * 未到展示时间时只提前下载，不应用；广告失效时恢复之前的皮肤。
     */
    public void fetchRemoteSkinAd() {
        // The network query and all the file work run on the shared thread pool. The
        // OutOfMemoryError catch covers only the submission.
        final PeacockManager peacockManager = PeacockManager.getInstance(appContext, StoragePaths.exitPageDir);
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // An empty response, an empty list, or a first item without content all end
                    // any active ad skin through applyPendingAd. Only the first item of the list
                    // is used.
                    String adString = peacockManager.getCommonADJSONData(appContext, 11, "skin_theme", false);
                    MLog.d("adString-->" + adString);
                    if (!TextUtils.isEmpty(adString)) {
                        AdItemList list = AdItemList.parseAdList(adString, prefs);
                        if (list != null && list.items.size() > 0) {
                            AdDexBean item = list.items.get(0);
                            if (item != null && !TextUtils.isEmpty(item.content)) {
                                // 结束之前的广告皮肤
                                long adId = prefs.getNowAdBgSkinId();
                                // A different ad replacing the active one is ended first, which
                                // restores the user's skin before the new one is considered.
                                if (adId >= 0 && adId != item.id) {
                                    applyPendingAd();
                                }
                                //判断是否要静默更新广告皮肤
                                //静默下载时间
                                long noticeTime = item.startTime;
                                try {
                                    JSONObject jsonObject = new JSONObject(item.content);
                                    // The display window opens at notice_time when the content has
                                    // it, and otherwise at startTime. For example, with startTime
                                    // 1000, notice_time 800 and endTime 5000: at time 700 the skin
                                    // is only predownloaded, at 900 it is applied, and at 6000 the
                                    // ad is ended.
                                    noticeTime = jsonObject.optLong("notice_time", item.startTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 不在展示时间内
                                if (System.currentTimeMillis() > item.endTime || System.currentTimeMillis() < noticeTime) {
                                    if (System.currentTimeMillis() < noticeTime) {
                                        //下载推送皮肤，不应用
                                        if (!new File(StoragePaths.bgSkinDir + "bg_skin_ad_" + item.id).exists()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(item.content);
                                                BgDetailBean bgSkin = new BgDetailBean();
                                                bgSkin.jsonToBean(jsonObject);
                                                bgSkin.id = item.id;
                                                bgSkin.title = item.title;
                                                downloadSkinAd(bgSkin, false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        applyPendingAd();
                                    }
                                    return;
                                }

                                // The id is recorded before the user-changed check, so
                                // applyPendingAd can still end and clean up this ad later.
                                prefs.setNowAdBgSkinId(item.id);

                                // 用户已手动更换皮肤背景，不自动覆盖
                                if (prefs.isUserChangeAdSkinBg(item.id)) {
                                    return;
                                }

                                String oldID = skinManager.getSkinName();

                                // When the ad skin is already active, nothing is redone and the
                                // report is not sent again.
                                if (!TextUtils.isEmpty(oldID) && oldID.equals("bg_skin_ad_" + item.id)) {
                                    //已经应用了本推送皮肤
                                } else {
                                    // 如果广告皮肤已缓存则直接应用，否则下载后应用
                                    if (new File(StoragePaths.bgSkinDir + "bg_skin_ad_" + item.id).exists()) {
                                        // A cached directory is applied at once through
                                        // applyCurrentSkin, which reads the colors from the skin
                                        // info file written at download time.
                                        prefs.setOldBgPicPath(oldID);
                                        skinManager.setSkinName("bg_skin_ad_" + item.id);

                                        applyCurrentSkin(true);

                                        if (skinManager.getSkinName().startsWith("bg_skin_ad_")) {
                                            prefs.setShowChangeAdBgSkin(true);
                                            reportSkinAd(item.id);
                                        }

                                        ApplicationManager.getInstance().setCurrentBitmap(null, 0);
                                        MainActivity.skinChanged = true;
                                        EventBus.getDefault().post(new WrapperStub());
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(item.content);
                                            BgDetailBean bgSkin = new BgDetailBean();
                                            bgSkin.jsonToBean(jsonObject);
                                            bgSkin.id = item.id;
                                            bgSkin.title = item.title;
                                            // When the skin is not cached, it is downloaded with
                                            // the apply flag set, and the download listener
                                            // performs the same name, color and report steps.
                                            downloadSkinAd(bgSkin, true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                applyPendingAd();
                            }
                        } else {
                            applyPendingAd();
                        }
                    } else {
                        applyPendingAd();
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 保存服务端下发的皮肤配置，并据此更新服务端默认背景
     * <p>
     * - 配置中有首页皮肤且与当前默认背景不同时，下载并应用
     * - 配置中没有首页皮肤而当前有默认背景时，恢复默认
     *
     * @param skinId 服务端下发的配置数据，为null时按空字符串处理
     */
    public void updateSkinId(String skinId) {
        // The parameter is the whole serialized config array, not a single id. A null is stored as
        // the empty string, which makes getHomeSkinId return the empty string.
        if (skinId == null) {
            skinId = "";
        }
        prefs.setSkinConfigData(skinId);
        String homeSkinId = getHomeSkinId();
        String defSkinId = prefs.getServerDefaultBg();
        // For example, with a stored URL "u1": a config banner "u2" triggers a download, the
        // banner "u1" does nothing, and an empty banner clears the stored background.
        if (!TextUtils.isEmpty(homeSkinId)) {
            // 首页皮肤有变化时下载并应用
            if (!TextUtils.equals(homeSkinId, defSkinId)) {
                downloadAndApplyImage(homeSkinId);
            }
        } else if (!TextUtils.isEmpty(defSkinId)) {
            // 恢复默认皮肤
            prefs.setServerDefaultBg("");
            // Besides clearing the URL, the user-changed-default flag is set to true before the
            // file is removed.
            prefs.setUserChangeDefaultBg(true);
            File defaultBgFile = new File(StoragePaths.defaultBgPath);
            if (defaultBgFile.exists()) {
                defaultBgFile.delete();
            }

            // 重新应用当前皮肤配色
            applyCurrentSkin(false);

            ApplicationManager.getInstance().setCurrentBitmap(null, 0);
            MainActivity.skinChanged = true;
            EventBus.getDefault().post(new WrapperStub());
        }
    }

    /**
     * 恢复广告皮肤之前使用的皮肤，并记录用户已更换过当前广告皮肤
     */
    public void useLatestAdSkin() {
        // Without an active ad, this does nothing.
        long adId = prefs.getNowAdBgSkinId();
        if (adId >= 0) {
            // The previous name and the ad id are kept, so a later applyPendingAd takes its
            // user-changed branch and only clears the bookkeeping.
            skinManager.setSkinName(prefs.getOldBgPicPath());
            // Marking the ad as user-changed stops fetchRemoteSkinAd from applying it again while
            // it is still active.
            prefs.setUserChangeAdSkinBg(adId, true);

            applyCurrentSkin(true);

            ApplicationManager.getInstance().setCurrentBitmap(null, 0);
            MainActivity.skinChanged = true;
            EventBus.getDefault().post(new WrapperStub());
        }
    }

    /**
     * 根据当前 SkinManager 的令牌应用完整的皮肤配色到全局UI
     * <p>
     * 支持三种皮肤来源：
     * 1. bg_skin_ — 下载的皮肤（含皮肤广告 bg_skin_ad_，带配色JSON信息文件）
     * 2. bg_ — 预设皮肤
     * 3. 其它 — 图片路径，通过调色板提取配色
     *
     * @param isAccentColor true=同时更新强调色，false=不更新强调色
     */
    private void applyCurrentSkin(boolean isAccentColor) {
        //如果皮肤需要重新设置，则重新设置
        String currentBg = skinManager.getSkinName();
        if (!TextUtils.isEmpty(currentBg)) {
            // The "bg_skin_" test must come before "bg_", because every downloaded skin name also
            // starts with "bg_".
            if (currentBg.startsWith("bg_skin_")) {
                //下载的皮肤
                File file = new File(StoragePaths.bgSkinDir + currentBg);
                BgDetailBean bgSkin = null;
                if (file.exists()) {
                    String jsonString = BgSkinUpdater.readSkinInfo(StoragePaths.bgSkinDir + currentBg + "/");
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            bgSkin = new BgDetailBean();
                            bgSkin.jsonToBean(new JSONObject(jsonString));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A skin counts as valid only if its directory, its info file and both main colors
                // are present. Anything less is deleted.
                if (bgSkin != null && !TextUtils.isEmpty(bgSkin.getColorText()) && !TextUtils.isEmpty(bgSkin.getColorIcon())) {
                    //设置底栏文字和图标颜色
                    skinManager.setWarningAndTextColors(bgSkin.getColorText(), bgSkin.getColorIcon());
                    StoragePaths.primaryColor = skinManager.getWarningColor();
                    StoragePaths.secondaryColor = skinManager.getTextColor();
                    if (isAccentColor) {
                        //设置顶部文字颜色
                        skinManager.setAccentColors(bgSkin.sub_color, bgSkin.dot_color);
                        StoragePaths.whiteColor = skinManager.getHighlightColor();
                        StoragePaths.accentColor = skinManager.getAccentColor();
                    }
                } else {
                    //清除无效皮肤
                    SystemInfoStore.deleteRecursively(StoragePaths.bgSkinDir + currentBg);
                    // An invalid ad skin is reverted to the saved previous name, and its
                    // bookkeeping is reset. The method then runs again, always with accents, to
                    // apply the restored name.
                    if (currentBg.startsWith("bg_skin_ad_")) {
                        skinManager.setSkinName(prefs.getOldBgPicPath());
                        prefs.setOldBgPicPath("");
                        prefs.setUserChangeAdSkinBg(prefs.getNowAdBgSkinId(), false);
                        prefs.setNowAdBgSkinId(-1);

                        applyCurrentSkin(true);
                    } else {
                        applyPresetSkin(0, isAccentColor);
                    }
                }
            } else if (currentBg.startsWith("bg_")) {
                //默认皮肤
                String[] bgSkins = appContext.getResources().getStringArray(R.array.bgSkins);
                int choose = 0;
                // A name matching no preset falls back to index 0.
                for (int i = 0; i < bgSkins.length; i++) {
                    if (TextUtils.equals(currentBg, bgSkins[i])) {
                        choose = i;
                        break;
                    }
                }
                applyPresetSkin(choose, isAccentColor);
            } else {
                // Any other non-empty name is treated as an image file path, such as the server
                // default background path.
                applyImageSkin(currentBg);
            }
        } else {
            applyPresetSkin(0, isAccentColor);
        }
    }
}
