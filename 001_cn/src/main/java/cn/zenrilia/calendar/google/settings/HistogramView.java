/*
 * Animated bar chart of twelve values over a 24-hour axis with five time labels. The caller sets
 * pixel geometry with computeLayout and data with setData, and onDraw needs both: onMeasure
 * reports the computeLayout size, and onDraw iterates values. setData copies the values and
 * restarts a one-second ValueAnimator from 0 to 1. Each animation frame stores the progress and
 * invalidates the view, so bars grow from the baseline to their full height. The vertical scale
 * maps maxValue to 90% of the chart height.
 */
package cn.zenrilia.calendar.google.settings;

import com.nineoldandroids.animation.ValueAnimator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Arrays;

public class HistogramView extends View implements ValueAnimator.AnimatorUpdateListener {
    private float animationProgress;
    private float columnStep;
    private float barWidth;
    private float barX;
    private int axisThickness;
    private int paddingBottom;
    private int paddingLeft;
    private int chartBottom;
    private int labelTextSize;
    private int viewHeight;
    private int viewWidth;
    /**
     * maxValue maps to 90% of the chart height. A bar holding this value reaches 0.9 times
     * chartBottom.
     */
    private int maxValue;
    private int[] values;
    private ValueAnimator animator;
    private Paint paint;
    private String[] timeLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
    /**
     * There are twelve colors, one per bar, which is why setData accepts exactly twelve values.
     * The five labels sit on the five grid lines.
     */
    private String[] barColors = new String[]{"#8695fd", "#35acf8", "#04bdea", "#00c8cc", "#11d19a", "#38d465",
            "#67d03d", "#a8c41a", "#e5b403", "#ffa503", "#ff5920", "#ff8150"};

    public HistogramView(Context context) {
        super(context);
        init(context);
    }

    public HistogramView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public HistogramView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * Null or different-length arrays count as unequal, so the first setData call always animates.
     */
    private boolean areValuesEqual(int[] a, int[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private void init(Context context) {
        this.labelTextSize = ViewUtils.dip2px(context, 12.0f);
        this.paint = new Paint();
        this.paint.setTextSize((float) this.labelTextSize);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.axisThickness = ViewUtils.dip2px(context, 3.0f);
        this.paddingBottom = ViewUtils.dip2px(context, 8.0f);
        this.paddingLeft = ViewUtils.dip2px(context, 16.0f);
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.addUpdateListener(this);
        this.animator.setDuration(1000L);
    }

    private void restartAnimation() {
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.animator.start();
    }

    public void setData(int[] values, int maxValue, boolean forceUpdate) {
        // Arrays of any other length are dropped silently, keeping the previous data and
        // animation.
        if (values.length != 12) {
            return;
        }
        if (forceUpdate || !areValuesEqual(this.values, values)) {
            this.animationProgress = 0.0f;
            this.maxValue = maxValue;
            // The copy keeps later changes to the caller's array out of both the drawing and the
            // next equality check.
            this.values = Arrays.copyOf(values, values.length);
            restartAnimation();
        }
    }

    /**
     * Example at density 1 with width 360: paddingLeft is 16, columnStep is (360 - 32) / 4 = 82,
     * and barWidth is (82 - 48) / 3 ≈ 11.33. The twelve bars start at 24, separated by 16-pixel
     * gaps, and end near 24 + 12 × 11.33 + 11 × 16 = 336, inside the axis end at 344.
     */
    public void computeLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.columnStep = ((float) (this.viewWidth - (this.paddingLeft * 2))) / 4.0f;
        this.barWidth = (this.columnStep - ((float) (this.paddingLeft * 3))) / 3.0f;
        // The bottom padding and one text line are kept below the chart. Labels use viewHeight as
        // their baseline.
        this.chartBottom = (height - this.paddingBottom) - this.labelTextSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Progress runs from 0 to 1 over 1000 ms, and each update redraws the view at the new
        // height.
        this.animationProgress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, this.viewWidth, this.viewHeight);
        int i = 0;
        while (i < 5) {
            this.paint.setColor(getResources().getColor(2131099689));
            canvas.drawLine(this.paddingLeft + ((float) i) * this.columnStep, 0.0f,
                    this.paddingLeft + this.columnStep * ((float) i),
                    (float) (this.chartBottom + this.paddingBottom), this.paint);
            float textWidth = this.paint.measureText(this.timeLabels[i]);
            this.paint.setColor(getResources().getColor(2131099701));
            // The first label is left-aligned, the last right-aligned and the middle three
            // centered on their grid lines, so none spill past the edge grid lines.
            if (i == 0) {
                canvas.drawText(this.timeLabels[i], (float) this.paddingLeft, (float) this.viewHeight, this.paint);
            } else if (i == 4) {
                canvas.drawText(this.timeLabels[i],
                        this.paddingLeft + ((float) i) * this.columnStep - textWidth,
                        (float) this.viewHeight, this.paint);
            } else {
                canvas.drawText(this.timeLabels[i],
                        this.paddingLeft + ((float) i) * this.columnStep - (textWidth / 2.0f),
                        (float) this.viewHeight, this.paint);
            }
            i++;
        }
        for (i = 0; i < this.values.length; i++) {
            if (i == 0) {
                // The first bar starts half a padding in from the left grid line. Each later bar
                // adds one paddingLeft gap after the previous bar's width.
                this.barX = (float) (this.paddingLeft + (this.paddingLeft / 2));
            } else {
                this.barX += (float) this.paddingLeft;
            }
            // Example: with chartBottom 200, maxValue 10, a value of 5 and progress 1, the top is
            // 200 - 200 × 0.9 / 10 × 5 = 110, so the bar is 90 tall. At progress 0.5 it is 45
            // tall.
            this.paint.setColor(Color.parseColor(this.barColors[i]));
            // Bar height scales with the value relative to maxValue and the animation progress
            canvas.drawRect(this.barX,
                    this.chartBottom - this.chartBottom * 0.9f / this.maxValue * this.values[i] * this.animationProgress,
                    this.barX + this.barWidth, (float) this.chartBottom, this.paint);
            this.barX += this.barWidth;
        }
        // The axis strip is drawn last, so it covers the bottom axisThickness pixels of every bar.
        this.paint.setColor(getResources().getColor(2131099689));
        canvas.drawRect((float) this.paddingLeft, (float) (this.chartBottom - this.axisThickness),
                (float) (this.viewWidth - this.paddingLeft), (float) this.chartBottom, this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view measures 0 by 0 until computeLayout has set
        // its size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.viewHeight, MeasureSpec.EXACTLY));
    }
}
