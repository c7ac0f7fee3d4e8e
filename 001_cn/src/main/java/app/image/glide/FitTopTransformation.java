package app.image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the top-left outWidth x outHeight region of the source, limited to the source bounds,
 * without scaling. The pool parameter
 * is not used, and the result comes from Bitmap.createBitmap.
 */
public class FitTopTransformation extends BitmapTransformation {

    /**
     * Disk cache key. All instances share it, which matches equals and hashCode treating every
     * instance as equal.
     */
    private final byte[] transformKey =
            "com.bumptech.glide.transformations.FitTopTransformation"
                    .getBytes(StandardCharsets.UTF_8);

    @Override
    public boolean equals(Object o) {
        return o instanceof FitTopTransformation;
    }

    @Override
    public int hashCode() {
        // Constant because all instances compare equal.
        return -388074545;
    }

    /**
     * 从左上角截取目标尺寸
     */
    @Override
    public @NonNull
    Bitmap transform(
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight) {
        return Bitmap.createBitmap(toTransform, 0, 0,
                Math.min(outWidth, toTransform.getWidth()),
                Math.min(outHeight, toTransform.getHeight()));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(transformKey);
    }
}
