/*
 * Draws a fixed-size progress bar from two bitmaps. The background is stretched over an 80 by 12
 * dp rectangle, and the left part of the progress bitmap is drawn up to a width proportional to
 * progress over maxProgress. setType picks the bitmap pair, and setProgress moves the progress
 * rectangle's right edge and redraws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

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

/**
 * 描述：星座进度条显示
 */
public class FortuneProgressView extends android.view.View
{

    /**
     * Kept at 1 or more so the width divisions never divide by zero.
     */
    private int maxProgress = 1;
    private int progress = 0;

    private Rect backgroundRect;
    private Rect progressRect;

    /**
     * 背景图片
     */
    private Bitmap backgroundBitmap;
    /**
     * 进度条图片
     */
    private Bitmap progressBitmap;
    private int barWidth = 0;
    private int barHeight = 0;

    private Paint paint;

    public FortuneProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FortuneProgressView);
        if (typedArray.hasValue(0))
        {
            // When the first styleable attribute is present, its value replaces the default and is
            // raised to 1 if it is lower.
            maxProgress = typedArray.getInteger(0, 0);
            maxProgress = Math.max(maxProgress, 1);
        }
        typedArray.recycle();

        barWidth = ViewUtils.dip2px(context, 80f);
        barHeight = ViewUtils.dip2px(context, 12f);

        initPaint();
    }


    private void initPaint()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        backgroundRect = new Rect(0, 0, barWidth, barHeight);
        // Progress is still 0 here, so the progress rectangle starts with zero width and none of
        // the progress bitmap shows until setProgress is called.
        progressRect = new Rect(0, 0, barWidth * progress / maxProgress, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (backgroundBitmap != null)
        {
            canvas.drawBitmap(backgroundBitmap, null, backgroundRect, paint);
        }

        if (progressBitmap != null)
        {
            // Passing progressRect as both source and destination crops the progress bitmap in its
            // own pixels instead of scaling it, so a higher progress reveals more of the same
            // image.
            canvas.drawBitmap(progressBitmap, progressRect, progressRect, paint);
        }
    }

    /**
     * 设置当前值
     */
    public void setProgress(int progress)
    {
        // Values outside 0..maxProgress are ignored. For a bar 240 px wide, maxProgress 10 and
        // progress 4, right becomes 240*4/10 = 96.
        if (progress >= 0 && progress <= maxProgress)
        {
            this.progress = progress;
            progressRect.right = barWidth * progress / maxProgress;
        }

        invalidate();
    }

    /**
     * 设置进度条的类型，目前支持 1、2、3 三种类型
     */
    public void setType(int type)
    {
        // Types other than 1, 2 or 3 keep the current bitmaps. This method does not call
        // invalidate, so a new pair shows on the next draw.
        if (type == 1)
        {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), 2131231775);
            progressBitmap = BitmapFactory.decodeResource(getResources(), 2131231780);

        } else if (type == 2)
        {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), 2131231794);
            progressBitmap = BitmapFactory.decodeResource(getResources(), 2131231792);

        } else if (type == 3)
        {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), 2131231782);
            progressBitmap = BitmapFactory.decodeResource(getResources(), 2131231787);
        }
    }
}
