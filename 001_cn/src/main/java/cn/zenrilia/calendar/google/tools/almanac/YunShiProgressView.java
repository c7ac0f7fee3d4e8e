/*
 * Draws a fixed 80x12 dp bar: a track bitmap stretched over the whole bar, and a progress bitmap
 * showing only its left part up to progress/maxProgress. The maximum comes from a styled attribute
 * and is clamped to at least 1. setType chooses one of three bitmap sets and loads its night
 * variant. updateBitmaps can later switch to the day or night variant using the stored type.
 * Nothing is drawn until one of these two methods has loaded bitmaps.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class YunShiProgressView extends View {
    /**
     * Stored zero-based: setType(n) saves n - 1, so updateBitmaps sees 0, 1 or 2 for the three
     * sets.
     */
    private int type = 0;
    /**
     * Kept at 1 or more, so the width calculations never divide by zero.
     */
    private int maxProgress = 1;
    private Rect progressRect;
    private Rect trackRect;
    private int progress = 0;
    private int barWidth = 0;
    private int barHeight = 0;
    private Paint paint;
    private Bitmap trackBitmap;
    private Bitmap progressBitmap;

    /**
     * If the styleable's first attribute is present it becomes the maximum, and values below 1 are
     * raised to 1. If it is absent, the maximum stays 1. The bar size is fixed in dp and does not
     * follow the measured view size.
     */
    public YunShiProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YunShiProgressView);
        if (a.hasValue(0)) {
            this.maxProgress = a.getInteger(0, 0);
            this.maxProgress = Math.max(this.maxProgress, 1);
        }
        a.recycle();
        this.barWidth = ViewUtils.dip2px(context, 80.0f);
        this.barHeight = ViewUtils.dip2px(context, 12.0f);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint(1);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        this.trackRect = new Rect(0, 0, this.barWidth, this.barHeight);
        // progress is 0 at this point, so the filled part starts with zero width.
        this.progressRect = new Rect(0, 0, (this.barWidth * this.progress) / this.maxProgress, this.barHeight);
    }

    /**
     * A type outside 0-2 leaves the current bitmaps untouched, but the view is still invalidated.
     */
    public void updateBitmaps(boolean day) {
        if (this.type == 0) {
            if (day) {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_track_day);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_progress_day);
            } else {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_track_night);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_progress_night);
            }
        } else if (this.type == 1) {
            if (day) {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_track_day);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_progress_day);
            } else {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_track_night);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_progress_night);
            }
        } else if (this.type == 2) {
            if (day) {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_track_day);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_progress_day);
            } else {
                this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_track_night);
                this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_progress_night);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.trackBitmap != null) {
            // A null source rect scales the whole track bitmap into the bar.
            canvas.drawBitmap(this.trackBitmap, null, this.trackRect, this.paint);
        }
        if (this.progressBitmap != null) {
            // The same rect is used as both source and destination. The progress bitmap is
            // therefore cropped from the left at its own pixel size rather than squeezed into the
            // filled width.
            canvas.drawBitmap(this.progressBitmap, this.progressRect, this.progressRect, this.paint);
        }
    }

    /**
     * Values outside 0..maxProgress are ignored, though the view still redraws. Division
     * truncates: with a 240 px bar, a maximum of 7 and progress 3, the right edge is 720 / 7 = 102
     * px.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= this.maxProgress) {
            this.progress = progress;
            this.progressRect.right = (this.barWidth * progress) / this.maxProgress;
        }
        invalidate();
    }

    /**
     * Only types 1-3 load bitmaps, and always the night variant; any other value keeps the old
     * bitmaps but still stores type - 1. This method does not invalidate, so the new bitmaps show
     * on the next redraw.
     */
    public void setType(int type) {
        this.type = type - 1;
        if (type == 1) {
            this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_track_night);
            this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_ciqi_progress_night);
        } else if (type == 2) {
            this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_track_night);
            this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_xingxiu_progress_night);
        } else if (type == 3) {
            this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_track_night);
            this.progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunshi_yueming_progress_night);
        }
    }
}
