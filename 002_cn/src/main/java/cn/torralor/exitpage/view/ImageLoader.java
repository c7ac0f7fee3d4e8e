package cn.torralor.exitpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.torralor.exitpage.common.ImageFetcher;

/**
 * Loads the exit page's icons and banners off the UI thread and shows them in their ImageViews.
 * Bitmaps stay in a memory cache; with useDiskCache they are also kept in the app's cache
 * directory.
 */
public class ImageLoader {
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final ImageFetcher fetcher;
    private final int maxWidth;

    public ImageLoader(Context context, boolean useDiskCache) {
        String dir = useDiskCache ? new File(context.getCacheDir(), "exitpage").getPath() : new File(context.getCacheDir(), "exitpage_tmp").getPath();
        this.fetcher = new ImageFetcher(dir);
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The bitmap already loaded for url, or null.
     */
    public Bitmap getCachedBitmap(String url) {
        if (url == null) {
            return null;
        }
        return memoryCache.get(url);
    }

    /**
     * Shows url in imageView (as its background when asBackground). A recycled view shows only
     * the URL it was given last.
     */
    public void display(final String url, final ImageView imageView, final boolean asBackground) {
        // nothing loads any more after release()
        if (url == null || imageView == null || executor.isShutdown()) {
            return;
        }
        imageView.setTag(url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            show(imageView, cached, asBackground);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetcher.fetchBitmap(url, maxWidth, null);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            show(imageView, bitmap, asBackground);
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap, boolean asBackground) {
        if (asBackground) {
            imageView.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(imageView.getResources(), bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Stops pending loads and empties the memory cache.
     */
    public void release() {
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        memoryCache.evictAll();
    }
}
