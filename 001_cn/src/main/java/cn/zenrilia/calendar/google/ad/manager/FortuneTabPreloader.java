/*
 * Fetches a remote image ahead of time through the app's image loader with automatic cache policy.
 * It returns early on a blank url, a missing application context or an ungranted external storage
 * write permission. Otherwise it posts the work to the main thread, asks the image manager for a
 * cached path, and starts a load only when that path still starts with http.
 */
package cn.zenrilia.calendar.google.ad.manager;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.core.log.Logger;
import network.download.LoadException;
import network.download.NetworkRequest;
import app.support.StringUtils;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ImageManager;

/**
 * @description 预加载运势 Tab 图片
 */
public class FortuneTabPreloader {


    /**
     * 预加载运势 Tab 图片到本地
     */
    public static void preloadFortuneTabImage(final String url) {
        try {
            if (StringUtils.isBlank(url) || ApplicationManager.appContext == null) {
                return;
            }
            // Without write permission to external storage the method returns silently and nothing
            // is retried later.
            if (ContextCompat.checkSelfPermission(ApplicationManager.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The lookup and load run on the main thread, so exceptions thrown inside this
            // runnable are outside the surrounding try block.
            ApplicationManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ImageManager imageManager = ImageManager.getInstance(ApplicationManager.appContext);
                    String localUrl = imageManager.getCachedImagePath(url);
                    Logger.d("check load fortune tab img local result =  " + localUrl);
                    // A blank result, or one that does not start with http, skips the load
                    // entirely.
                    if (!StringUtils.isBlank(localUrl) && localUrl.startsWith("http")) {
                        imageManager.getImageLoader().load(url, new ImageLoader.ImageLoadCallback() {
                                    @Override
                                    public void onSuccess(ImageLoader.ImageResult result, boolean fromCache) {
                                        Logger.d("pre load fortune tab img success " + url);
                                    }

                                    // Load errors are dropped; only success is logged.
                                    @Override
                                    public void onError(LoadException error) {
                                    }
                                }, StoragePaths.minCount, NetworkRequest.CachePolicy.AUTO, false,
                                true);
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures from the checks and from posting the runnable, logging only the
            // exception message.
            Logger.e(e.getMessage());
        }
    }

}
