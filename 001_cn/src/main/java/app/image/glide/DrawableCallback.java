package app.image.glide;

import android.graphics.drawable.Drawable;

/**
 * Drawable 回调
 */
public abstract class DrawableCallback {
    /**
     * 加载完成回调
     */
    public abstract void onDrawableReady(Drawable drawable);
}
