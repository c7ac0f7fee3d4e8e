/*
 * Builds and starts a RequestQueue that caches downloads as files through UrlFileCache in a chosen
 * directory, and creates that directory first if needed.
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import network.download.base.request.queue.cache.core.RequestQueue;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CacheFactory {

    public static RequestQueue createCache(Context context, String path) {
        // 获取路径,并建立对应的文件夹
        File cacheDir = null;
        // A null or empty path falls back to an image folder inside the app's cache directory.
        if (TextUtils.isEmpty(path)) {
            cacheDir = new File(context.getCacheDir(), "image/");
        } else {
            cacheDir = new File(path);
        }
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 创建下载以及线程对象
        RequestQueue cache = new RequestQueue(new UrlFileCache(cacheDir));
        cache.start();
        return cache;
    }
}
