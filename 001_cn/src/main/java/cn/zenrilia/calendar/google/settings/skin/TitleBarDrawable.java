package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of a title bar under a downloaded skin: the colour, with the top of the skin's
 * background image drawn over it at full width when setShowBackground(true).
 */
public class TitleBarDrawable extends Drawable {
    private static final String SKIN_IMAGE = "skin_img_calendar_bg.jpg";

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int color;
    private Bitmap bitmap;
    private boolean showBackground;

    public TitleBarDrawable(Context context, int color) {
        this.color = color;
        this.bitmap = BgSkinDefaults.loadSkinBitmap(context, SKIN_IMAGE);
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        invalidateSelf();
    }

    /** Lets go of the skin image; the drawable then shows the colour only. */
    public void recycleBitmap() {
        bitmap = null;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(color);
        if (showBackground && bitmap != null && !bitmap.isRecycled() && bounds.width() > 0) {
            // Scaled to the bar's width; the top part of the image fills the bar's height.
            float scale = bounds.width() / (float) bitmap.getWidth();
            int sourceHeight = Math.min(bitmap.getHeight(), (int) Math.ceil(bounds.height() / scale));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), sourceHeight), bounds, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
