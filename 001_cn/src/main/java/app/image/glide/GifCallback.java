/*
 * Receives the decoded GifDrawable once a GIF load succeeds; failures are not reported through it.
 */
package app.image.glide;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * GIF加载回调接口
 */
public abstract class GifCallback {
    public abstract void onGifReady(GifDrawable gifDrawable);
}
