/*
 * Fetches the ad list for a splash slot over Wi-Fi and warms the image cache with remote images of
 * ads that start today or later. preloadSplash reads the ad JSON through the SDK manager and
 * parses it into an AdItemList. It then filters the items by start time against local midnight,
 * resolves each icon URL through the ImageManager cache, and hands remote URLs to the image loader
 * with a logging callback. Any exception along the way is printed and swallowed, so callers get no
 * result; release does nothing.
 */
package cn.zenrilia.calendar.google.common.splash;

import network.download.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import network.download.LoadException;

import java.util.Calendar;

/**
 * 启动页预加载器
 * 用于预加载即将展示的启动页广告素材
 */
public class SplashPreloader {
    private Context context;
    private ImageManager cacheManager;

    public SplashPreloader(Context context) {
        this.context = context;
        // The cache manager is fetched once per preloader and used for both path lookup and
        // loading.
        this.cacheManager = ImageManager.getInstance(context);
    }

    /**
     * 开始预加载启动页素材
     */
    public void preloadSplash() {
        // Both checks must pass, so with no network, or only a non-Wi-Fi connection, nothing is
        // fetched or downloaded.
        if (!NetworkManager.isNetworkAvailable(context) || !NetworkManager.isWifiConnected(context)) {
            return;
        }

        try {
            // 获取启动页广告素材信息
            PeacockManager p = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
            // The slot number and key are passed as given; an empty result ends the preload.
            String adStr = p.getCommonADJSONData(context, 28, "drop_screen", false);

            if (TextUtils.isEmpty(adStr)) {
                return;
            }

            // 解析广告数据
            AdItemList adItemList = AdItemList.parseAdList(adStr, AppSettings.getInstance(context));
            // A null list or one with no items ends the preload before any date work.
            if (adItemList == null || adItemList.items.size() <= 0) {
                return;
            }

            // 获取当天0点时间戳
            Calendar beginTime = Calendar.getInstance();
            // Truncates the current time to local midnight in the default time zone; called at
            // 15:30, it yields 00:00:00.000 of the same day.
            beginTime.set(Calendar.HOUR_OF_DAY, 0);
            beginTime.set(Calendar.MINUTE, 0);
            beginTime.set(Calendar.SECOND, 0);
            beginTime.set(Calendar.MILLISECOND, 0);
            long toDay = beginTime.getTimeInMillis();

            // 遍历广告素材，预加载有效的启动页
            for (int i = 0; i < adItemList.items.size(); i++) {
                // Only ads whose startTime is at or after today's midnight are preloaded; an ad
                // with a start time from yesterday is skipped.
                AdDexBean ad = adItemList.items.get(i);
                // 检查时间有效性
                if (ad.startTime >= toDay) {
                    String newUrl = cacheManager.getCachedImagePath(ad.iconUrl, StoragePaths.minCount);
                    MLog.i("预加载屏保的newUrl--->" + i + "-->" + newUrl);

                    // Only values starting with "http" or "ftp" are loaded; an empty result or any
                    // other value is skipped. Each load gets its own PreloadListener, uses
                    // CachePolicy.AUTO, and its result is only logged.
                    if (!TextUtils.isEmpty(newUrl) &&
                        (newUrl.startsWith("http") || newUrl.startsWith("ftp"))) {
                        // 预加载到缓存
                        cacheManager.getImageLoader().load(
                            newUrl,
                            new PreloadListener(),
                            StoragePaths.minCount,
                            NetworkRequest.CachePolicy.AUTO,
                            false,
                            true
                        );
                    }
                }
            }
        } catch (Exception e) {
            // A failure in fetching, parsing or any single load stops the rest of the loop;
            // nothing is rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 预加载监听器
     */
    private class PreloadListener implements ImageLoader.ImageLoadCallback {

        /**
         * Success only logs the cached path; errors are dropped, so a failed preload is invisible
         * to callers.
         */
        @Override
        public void onSuccess(ImageLoader.ImageResult imageResult, boolean b) {
            MLog.i("预加载屏保成功-->" + imageResult.getPath());
        }

        @Override
        public void onError(LoadException e) {
            // 静默失败
        }
    }

    /**
     * Holds no resources of its own and does nothing when called.
     */
    public void release() {
        // 空实现
    }
}
