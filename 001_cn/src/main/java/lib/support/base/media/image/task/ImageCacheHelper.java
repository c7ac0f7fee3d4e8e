package lib.support.base.media.image.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread once the current pass of the main looper, which may still be
 * laying out or caching the page's images, has finished.
 */
public class ImageCacheHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void runWhenReady(Runnable runnable) {
        handler.post(runnable);
    }
}
