/*
 * Draws a fixed-size ring: a faint full-circle track with a coloured arc on top whose length
 * follows the 0–10 score passed to setProgress.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class AstroProgressView extends View {
    private Paint paint;
    private RectF arcRect;
    private int trackColor;
    private int progressColor;
    private int strokeWidth;
    /**
     * Side of the square drawing area, 50dp converted to pixels. onMeasure forces this size.
     */
    private int viewSize;
    private float sweepAngle;

    public AstroProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        trackColor = Color.parseColor("#1AFFFFFF");
        strokeWidth = ViewUtils.dip2px(context, 3.0f);
        viewSize = ViewUtils.dip2px(context, 50.0f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Inset by half the stroke width so the stroke is not clipped at the view's edges.
        arcRect = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, viewSize - strokeWidth / 2.0f, viewSize - strokeWidth / 2.0f);
    }

    // value is on a 0-10 scale; 10 draws the full circle
    public void setProgress(int color, float value) {
        progressColor = color;
        // Each point is worth 36 degrees. For example, 7.5 gives a 270-degree arc.
        sweepAngle = value * 36.0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        // The arc starts at 0 degrees, the three o'clock position, and sweeps clockwise.
        canvas.drawArc(arcRect, 0, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(arcRect, 0, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always viewSize by viewSize
        // pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY));
    }
}
