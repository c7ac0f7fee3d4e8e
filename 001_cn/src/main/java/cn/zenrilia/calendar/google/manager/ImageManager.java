/*
 * Builds one shared image loader that pairs a disk request queue in the app cache directory with
 * an in-memory bitmap LRU cache. It also maps remote image URLs either to a locally cached file or
 * to a width-specific CDN variant. The singleton is created on the first getInstance call, and
 * later callers share the same loader and caches. The path helpers return an empty string for
 * empty input or when they catch an exception.
 */
package cn.zenrilia.calendar.google.manager;

import app.support.Md5Utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

import cn.zenrilia.baselib.component.widget.etimageloader.image.CacheFactory;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.common.StoragePaths;

import network.download.base.request.queue.cache.core.RequestQueue;

import java.io.File;

/**
 * 图片统一管理
 */
public class ImageManager {
    private RequestQueue diskCache;
    private BitmapCache memoryCache;
    private static ImageManager instance;
    private ImageLoader imageLoader;

    private ImageManager(Context context) {
        diskCache = CacheFactory.createCache(context.getApplicationContext(),context.getCacheDir().getAbsolutePath());
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is a sixth of the heap limit in bytes, the same unit that sizeOf returns. A
        // 256 MB limit gives about 42.7 MB of bitmaps.
        int mCacheSize = maxMemory / 6;
        memoryCache = new BitmapCache(mCacheSize);
        imageLoader = new ImageLoader(diskCache, memoryCache);
    }

    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to the
            // caller's Activity.
            instance = new ImageManager(context.getApplicationContext());
        }
        return instance;
    }

    class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts row bytes times height, so eviction goes by pixel memory, not by entry count.
            return value.getRowBytes() * value.getHeight();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 获取指定大小缓存的图片路径
     */
    public String getCachedImagePath(String url, int width) {
        try {
            if(TextUtils.isEmpty(url))
                return "";
            // Anything not starting with http or ftp is taken as a local path and returned
            // unchanged.
            if (!(url.startsWith("http")|url.startsWith("ftp"))){
                return url;
            }
            // Two CDN URL forms get a width from ViewUtils.fitImageWidth. The base host gets
            // .w<width>.jpg appended. The subdomain form first strips any existing !w<digits>.jpg,
            // so ...!w300.jpg with a fitted width of 640 becomes ...!w640.jpg.
            if(url.startsWith("http://static.picture-cdn.example"))
                url += ".w"+ ViewUtils.fitImageWidth(width)+".jpg";
            else if(url.contains(".static.picture-cdn.example"))
                url = url.replaceAll("!w[0-9]*\\.jpg","") + "!w"+ ViewUtils.fitImageWidth(width)+".jpg";
            // The cache file name is the MD5 hex of the rewritten URL, so a miss returns that
            // rewritten URL.
            String fileName = Md5Utils.md5Hex(url.getBytes());
            File file = new File(StoragePaths.tempDir+fileName);
            if(file.exists()){
                return file.getAbsolutePath();
            }else{
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据指定大小获取图片链接
     */
    public String getResizedImageUrl(String imgUrl, int width) {
        try {
            if(TextUtils.isEmpty(imgUrl))
                return "";
            if (!(imgUrl.startsWith("http")|imgUrl.startsWith("ftp"))){
                return imgUrl;
            }
            // Uses the same rewrite as getCachedImagePath(url, width), whose lookup hashes this
            // same string, so changing one rewrite alone makes that lookup miss.
            if(imgUrl.startsWith("http://static.picture-cdn.example"))
                imgUrl += ".w"+ ViewUtils.fitImageWidth(width)+".jpg";
            else if(imgUrl.contains(".static.picture-cdn.example"))
                imgUrl = imgUrl.replaceAll("!w[0-9]*\\.jpg","") + "!w"+ ViewUtils.fitImageWidth(width)+".jpg";
            return imgUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取缓存的图片路径
     */
    public String getCachedImagePath(String url) {
        try {
            if(TextUtils.isEmpty(url))
                return "";
            if (!(url.startsWith("http")|url.startsWith("ftp"))){
                return url;
            }
            // Hashes the URL exactly as given, with no width suffix, so it only finds files stored
            // under the unresized URL.
            String fileName = Md5Utils.md5Hex(url.getBytes());
            File file = new File(StoragePaths.tempDir+fileName);
            if(file.exists()){
                return file.getAbsolutePath();
            }else{
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
