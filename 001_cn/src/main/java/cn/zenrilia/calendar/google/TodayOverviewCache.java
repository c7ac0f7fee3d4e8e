/*
 * Chooses one promotion for a calendar "today" view, loads its image, and for some activity
 * promotions also loads a set of per-date icons. refresh() resets the shared state and asks
 * PeacockManager for ads in priority order: "today", then "holiday", then "today_overview". The
 * chosen bean is passed either through XmActivityManager to bindAd or straight to loadMaterial.
 * loadMaterial stores currentAd and iconBitmap and may chain loadIcons, which fills bitmapCache
 * one icon at a time. Readers such as getDateBitmap and openActionUrl, and the report methods,
 * only see what the last refresh finished loading.
 */
package cn.zenrilia.calendar.google;

import network.download.LoadException;
import network.download.NetworkRequest;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.AdDexIconBean;
import cn.zenrilia.calendar.google.bean.net.main.XmActivityBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.ad.manager.XmActivityManager;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TodayOverviewCache {
    private Context context;
    private AdDexBean currentAd; //当前显示的广告
    private Bitmap iconBitmap; //当前显示的图片
    /**
     * Icon bitmaps keyed by each icon's showTime string; null whenever the chosen ad has no icon
     * list.
     */
    private ConcurrentHashMap<String, Bitmap> bitmapCache;
    private boolean useIconList = false;
    private List<AdDexIconBean.IconBean> iconList;
    private int loadedCount = 0;  //已加载数量
    private int adType = 0;//0不显示 1活动  2假期

    /**
     * Private so that instances come only from getInstance.
     */
    private TodayOverviewCache(Context context) {
        this.context = context;
    }

    /**
     * Shared instance; after clearInstance the next getInstance call builds a fresh one with empty
     * state.
     */
    public static TodayOverviewCache instance;

    public static void clearInstance() {
        instance = null;
    }

    public static TodayOverviewCache getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the singleton keeps no
            // reference to a short-lived component.
            instance = new TodayOverviewCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Copies the activity's place URL and material path onto the ad; activityBean is kept so
     * reportView and reportClick can report to XmActivityManager. With an empty materialPath
     * nothing is loaded and the callback is never called.
     */
    private void bindAd(AdDexBean ad, Callback callback, XmActivityBean activityBean) {
        ad.activityBean = activityBean; //活动对象,用于上报
        ad.actionUrl = XmActivityManager.getInstance().buildActivityUrl(activityBean.placeId);
        ad.iconUrl = activityBean.materialPath;
        if (!TextUtils.isEmpty(ad.iconUrl)) {
            loadMaterial(ad, callback);
        }
    }

    /**
     * On error both currentAd and iconBitmap are cleared and the callback is not called. On
     * success the ad becomes current, and the callback fires at once unless an icon list is in
     * use.
     */
    private void loadMaterial(AdDexBean ad, Callback callback) {
        ImageManager.getInstance(context).getImageLoader().load(ad.iconUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onError(LoadException exception) {
                currentAd = null;
                iconBitmap = null;
            }

            @Override
            public void onSuccess(ImageLoader.ImageResult result, boolean isAppInstall) {
                if (result != null && result.getBitmap() != null) {
                    currentAd = ad;
                    iconBitmap = result.getBitmap();
                    // When useIconList is set but adType is not 1 or iconBean is null, neither the
                    // icon chain nor the callback runs.
                    if (useIconList) {
                        //如果是活动类型的广告, 则加载图片列表
                        if (adType == 1 && ad.iconBean != null) {
                            iconList = ad.iconBean.list;
                            // The chain below reads loadedCount as the index of the next icon, so
                            // it must start from the first entry.
                            loadedCount = 0;
                            loadIcons(callback);
                        }
                    } else {
                        if (callback != null) callback.onCallback();
                    }
                }
            }
        }, StoragePaths.minCount, NetworkRequest.CachePolicy.AUTO, false, true);
    }

    /**
     * Loads icons one after another: each success stores a bitmap and recurses for the next index
     * until the cache holds as many entries as the list.
     */
    private void loadIcons(Callback callback) {
        // A cache kept from an earlier refresh that already matches the list size is reported as
        // complete with no new loads.
        if (bitmapCache != null && iconList != null && bitmapCache.size() == iconList.size() && callback != null) {
            callback.onCallback();
            return;
        }
        // Stops quietly, with no callback, on an empty list or an index outside the list.
        if (iconList == null || iconList.isEmpty() || loadedCount < 0 || loadedCount >= iconList.size()) {
            return;
        }
        AdDexIconBean.IconBean icon = iconList.get(loadedCount);
        ImageManager.getInstance(context).getImageLoader().load(icon.icon, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onError(LoadException exception) {
                // A failed icon ends the chain without advancing loadedCount, so later icons stay
                // unloaded while the callback still fires.
                if (callback != null) callback.onCallback();
            }

            @Override
            public void onSuccess(ImageLoader.ImageResult result, boolean fromNetwork) {
                if (result != null && result.getBitmap() != null) {
                    loadedCount++;
                    if (bitmapCache == null) {
                        bitmapCache = new ConcurrentHashMap<>(16);
                    }
                    // Entries with equal showTime values replace one another, so the size check
                    // counts distinct showTime keys.
                    bitmapCache.put(icon.showTime, result.getBitmap());
                    // For example, with three icons the third success brings the size to three and
                    // fires the callback; earlier successes recurse instead.
                    if (bitmapCache.size() == iconList.size()) {//全部加载完成
                        if (callback != null) callback.onCallback();
                    } else {
                        loadIcons(callback);
                    }
                }
            }
        }, StoragePaths.minCount, NetworkRequest.CachePolicy.AUTO, false, true);
    }

    public AdDexBean getCurrentAd() {
        return currentAd;
    }

    /**
     * @param day the num of the month
     */
    public Bitmap getDateBitmap(int year, int month, int day) {
        // No per-date icon is offered while the promotion is active.
        if (FortuneManager.getInstance().isPromotionActiveSafe()) {
            return null;
        }
        if (bitmapCache != null) {
            // The key is the year followed by the padded month and day, and it has to match an
            // icon's showTime string exactly.
            String md5 = year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
            Bitmap bitmap = bitmapCache.get(md5);
            // Recycled bitmaps are treated as absent rather than returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    public int getAdType() {
        return adType;
    }

    public Bitmap getCurrentBitmap() {
        // The rotating today_overview ad is still shown when ViewUtils.isAdFree() is true.
        if (currentAd != null && StringUtils.equalsContent("today_overview", currentAd.key)) {
            return (iconBitmap != null && !iconBitmap.isRecycled()) ? iconBitmap : null;
        }
        // Every other ad type is hidden in ad-free mode.
        if (ViewUtils.isAdFree()) {
            return null;
        }
        return (iconBitmap != null && !iconBitmap.isRecycled()) ? iconBitmap : null;
    }

    /**
     * Opens the action URL of the first icon whose showTime matches the given date and whose
     * actionUrl is not blank.
     */
    public void openActionUrl(int year, int month, int day) {
        if (FortuneManager.getInstance().isPromotionActiveSafe()){
            return;
        }
        if (bitmapCache == null || iconList == null || iconList.isEmpty()) {
            return;
        }
        String md5 = year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
        for (AdDexIconBean.IconBean item : iconList) {
            if (StringUtils.isBlank(item.actionUrl)) {
                continue;
            }
            if (StringUtils.equalsContent(md5, item.showTime)) {
                boolean flag = ViewUtils.handleUrl(ApplicationManager.appContext, item.actionUrl);
                if (!flag) {
                    //外部打开失败时用内置网页打开
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Required because context is the application context, which has no task of
                    // its own to start an activity in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("webUrl", item.actionUrl);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * The icon list and cache are left alone until it is known whether the new ad uses them.
     */
    public void refresh(Callback callback) {
        //清空数据
        currentAd = null;
        iconBitmap = null;
        useIconList = false;
        adType = 0;
        PeacockManager peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        AdDexBean bean = null;
        // Activity and holiday ads are queried only when the promotion window is closed and ads
        // are allowed.
        if (!FortuneManager.getInstance().isPromotionWindowOpen() && ViewUtils.isAdFree() == false && ViewUtils.isAdEnabled()) {
            //1.先去查询活动广告
            String string = peacockManager.getCommonADJSONData(context, 36, "today");
            if (!TextUtils.isEmpty(string)) {
                AdItemList adList = AdItemList.parseAdList(string, AppSettings.getInstance(context));
                // Only the first parsed item is used.
                if (adList.items != null && adList.items.size() > 0) {
                    bean = adList.items.get(0);
                    useIconList = bean.hasIcon();
                    adType = 1;
                    if (!useIconList) {
                        bitmapCache = null;
                    }
                }
            } else {
                // An empty "today" response drops any cached icons.
                bitmapCache = null;
            }
            //2.如果没有活动广告,再去查询节日广告
            if (bean == null) {
                String string1 = peacockManager.getCommonADJSONData(context, 36, "holiday");
                if (!TextUtils.isEmpty(string1)) {
                    AdItemList adList = AdItemList.parseAdList(string1, AppSettings.getInstance(context));
                    if (adList.items != null && adList.items.size() > 0) {
                        bean = adList.items.get(0);
                        // A holiday ad never sets useIconList, so its icons are cleared at the
                        // next step.
                        adType = 2;
                    }
                }
            }
        }
        // When the chosen ad has no icon list, the old cache and list are discarded; when it does,
        // the cache is kept so loadIcons can reuse it.
        if (!useIconList) {
            bitmapCache = null;
            iconList = new ArrayList<>();
        }
        //3.默认查询  万年历今日之窗的轮换广告
        if (bean == null) {
            String string2 = peacockManager.getCommonADJSONData(context, 36, "today_overview");
            if (!TextUtils.isEmpty(string2)) {
                AdItemList adList = AdItemList.parseAdList(string2, AppSettings.getInstance(context));
                if (adList.items != null && adList.items.size() > 0) {
                    bean = adList.items.get(0);
                    currentAd = bean;
                    adType = 1;
                }
            }
        }
        if (bean != null) {
            final AdDexBean mBean = bean;
            if (XmActivityManager.getInstance().isXmActivityLink(bean)) {
                XmActivityManager.getInstance().loadActivity(bean, xmActivity -> {
                    bindAd(mBean, callback, xmActivity);
                });
            } else {
                if (!TextUtils.isEmpty(bean.iconUrl)) {
                    loadMaterial(bean, callback);
                }
            }
        } else {
            // With no ad at all the cache is cleared and the callback is never called.
            bitmapCache = null;
        }

    }

    /**
     * 上报广告曝光
     */
    public void reportView() {
        // Logs a view for the current ad, and also reports it to XmActivityManager when the ad
        // came from an activity.
        if (currentAd != null) {
            AdEventLogger.logAdEvent("view", currentAd.id, 99, currentAd.anchorFlag, "", "", currentAd.viewOther);
            if (currentAd.activityBean != null) {
                XmActivityManager.getInstance().reportShow(currentAd.activityBean.placeId, currentAd.activityBean.placeMaterialId, currentAd.activityBean.materialId);
            }
        }

    }

    /**
     * 上报广告点击
     */
    public void reportClick() {
        if (currentAd != null) {
            AdEventLogger.logAdEvent("click", currentAd.id, 99, currentAd.anchorFlag, "", "", currentAd.clickOther);
            // Clicks that lead to the today-overview page log an extra event instead of the
            // activity click report and counter.
            if (StringUtils.equalsContent("zhwnl://main/calendar/todayoverview", currentAd.actionUrl)) {
                AdEventLogger.logEvent("click", -400L, 99);
            } else {  //活动广告点击上报
                if (currentAd.activityBean != null) {
                    XmActivityManager.getInstance().reportClick(currentAd.activityBean.placeId, currentAd.activityBean.placeMaterialId, currentAd.activityBean.materialId);
                    AppSettings.getInstance(context).increaseActivityClickTimes();
                }
            }
        }
    }

    /**
     * Signals that loading finished; not called when the main image fails to load.
     */
    public interface Callback {
        void onCallback();
    }
}
