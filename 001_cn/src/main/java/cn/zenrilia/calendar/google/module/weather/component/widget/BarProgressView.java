package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * Vertical bar whose filled part grows up from the bottom in proportion to progress / max. In the
 * animated style it also draws the whole-number progress value at the top edge of the fill.
 */
public class BarProgressView extends View {

    /**
     * the progress
     */
    private float progress = 0;

    /**
     * the max value of progress
     */
    private int max;
    /**
     * painter of the unfinished stroke
     */
    private Paint unfinishedStrokePaint;
    /**
     * painter of the finished stroke
     */
    private Paint finishedStrokePaint;
    /**
     * text painter for drawing the progress value
     */
    private Paint textPaint;

    /**
     * the stroke width of unfinished bar
     */
    private float unfinishedStrokeWidth;

    /**
     * the stroke width of finished bar
     */
    private float finishedStrokeWidth;

    /**
     * the color of unfinished stroke
     */
    private int unfinishedStrokeColor;

    /**
     * the color of finish stroke
     */
    private int finishedStrokeColor;

    /**
     * the RectF which defines the finished bounds
     */
    private RectF finishedRect;
    /**
     * the RectF which defines the unfinished bounds
     */
    private RectF unfinishedRect;

    /**
     * Height inside the vertical padding. It is set in onMeasure and stays 0 until the first
     * measure pass.
     */
    private int contentHeight;

    /**
     * default value of finished stroke color
     */
    private final int defaultFinishedStrokeColor = Color.rgb(66, 145, 241);
    /**
     * default value of unfinished stroke color
     */
    private final int defaultUnfinishedStrokeColor = Color.rgb(238, 238, 238);

    private final int defaultSize;
    private final float defaultStrokeWidth;
    private final int strokePadding;

    // animate
    private boolean animated;

    public BarProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes are converted from dp once here. topMargin is final and is assigned here, although
        // it is declared at the end of the class.
        defaultSize = ViewUtils.dip2px(context, 100);
        defaultStrokeWidth = ViewUtils.dip2px(context, 10);
        strokePadding = ViewUtils.dip2px(context, 5);
        topMargin = ViewUtils.dip2px(context, 8);

        // The indices passed to the getters in loadAttributes are positions within the
        // R.styleable.BarProgressView array.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarProgressView, defStyleAttr, 0);
        loadAttributes(attributes);

        attributes.recycle();

        // The paints copy the colors and widths at this point, so loadAttributes must run first.
        initPaints();
    }

    /**
     * Animated values above max wrap around, e.g. max 100 and value 130 give progress 30. This
     * relies on max being positive.
     */
    private void updateProgress(ValueAnimator animator) {
        progress = (float) animator.getAnimatedValue();
        if (progress > getMax()) {
            progress %= getMax();
        }
        invalidate();
    }

    /**
     * @return max value of the progress
     */
    public int getMax() {
        return max;
    }

    /**
     * @param maxProgress max value of the progress for this object
     */
    public void setMax(int maxProgress) {
        // Values of zero or below are ignored and the previous max is kept; max is 0 until the
        // first accepted call.
        if (maxProgress > 0) {
            this.max = maxProgress;
            invalidate();
        }
    }

    /**
     * @return current progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * method used to adjust progress for this object and
     * update the animation state for it
     *
     * @param progress new value for the progress
     */
    public void setProgress(float progress) {
        // Always runs the 800 ms animation from 0. getProgress returns the intermediate values
        // while it runs, and animated is reset to false.
        animateProgress(progress, false);
    }

    /**
     * Every call starts a new animator from 0. The animate flag only picks the draw style in
     * onDraw: rounded bars with text, or plain lines. It does not control whether the value
     * animates.
     */
    public void animateProgress(float progress, boolean animate) {
        this.animated = animate;
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.addUpdateListener(valueAnimator -> {
            updateProgress(valueAnimator);
        });
        animator.setDuration(800);
        animator.start();
    }

    /**
     * @return the finished stroke color
     */
    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    /**
     * @param finishedStrokeColor the color you want to assign to finished paint
     */
    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    /**
     * @return unfinished stroke color
     */
    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    /**
     * @param unfinishedStrokeColor the color you want to assign to unfinished paint
     */
    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    /**
     * @return the stroke width of unfinished paint
     */
    public float getUnfinishedStrokeWidth() {
        return unfinishedStrokeWidth;
    }

    /**
     * @param unfinishedStrokeWidth the width you want to assign to unfinished paint
     */
    public void setUnfinishedStrokeWidth(float unfinishedStrokeWidth) {
        this.unfinishedStrokeWidth = unfinishedStrokeWidth;
        invalidate();
    }

    /**
     * @return the stroke width of finished paint
     */
    public float getFinishedStrokeWidth() {
        return finishedStrokeWidth;
    }

    /**
     * @param finishedStrokeWidth the width you want to assign to finished paint
     */
    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
        invalidate();
    }

    /**
     * load the styleable attributes and apply them to this view
     *
     * @param attributes Type array you want to retrieve the attributes for it
     */
    protected void loadAttributes(TypedArray attributes) {

        finishedStrokeColor = attributes.getColor(0, defaultFinishedStrokeColor);

        unfinishedStrokeColor = attributes.getColor(4, defaultUnfinishedStrokeColor);

        // max is set before progress, so the wrap in updateProgress and the ratio in onDraw use
        // the loaded max.
        setMax(attributes.getInt(2, 100));

        setProgress(attributes.getFloat(3, 0));

        finishedStrokeWidth = attributes.getDimension(1, defaultStrokeWidth);

        unfinishedStrokeWidth = attributes.getDimension(5, defaultStrokeWidth);
    }

    /**
     * The method creates new painter objects to be ready for drawing.
     */
    protected void initPaints() {
        finishedStrokePaint = new Paint();
        finishedStrokePaint.setColor(finishedStrokeColor);
        finishedStrokePaint.setStyle(Paint.Style.FILL);
        finishedStrokePaint.setAntiAlias(true);
        finishedStrokePaint.setStrokeWidth(finishedStrokeWidth);
        finishedStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        unfinishedStrokePaint = new Paint();
        unfinishedStrokePaint.setColor(unfinishedStrokeColor);
        unfinishedStrokePaint.setStyle(Paint.Style.FILL);
        unfinishedStrokePaint.setAntiAlias(true);
        unfinishedStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedStrokePaint.setStrokeWidth(unfinishedStrokeWidth);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(), 2131099884));
        textPaint.setTextSize(ViewUtils.dip2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        unfinishedRect = new RectF();
        finishedRect = new RectF();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the two widths differ, drawing shifts to the horizontal center and down by the
        // bottom padding. With equal widths, x = 0 below is the left edge.
        if (finishedStrokeWidth != unfinishedStrokeWidth) {
            canvas.translate((float) getWidth() / 2, getPaddingBottom());
        }
        // Filled fraction, e.g. progress 30 of max 100 gives 0.3.
        float progressPercentage = getProgress() / getMax();

        // paint the finished line
        float finishedHeight = contentHeight - strokePadding * 2;
        // Offset of the fill's top edge from the top of the track. With contentHeight 110 and
        // strokePadding 5, finishedHeight is 100, and a fraction of 0.3 gives 70.
        float finishedTopY = finishedHeight * (1 - progressPercentage);

        if (animated) {
            // draw unfinished line
            unfinishedRect.set(0, topMargin, (int) unfinishedStrokeWidth, contentHeight - strokePadding / 2f);
            canvas.drawRoundRect(unfinishedRect, strokePadding, strokePadding, unfinishedStrokePaint);

            // draw finished line
            finishedRect.set(0, topMargin + finishedTopY, (int) finishedStrokeWidth, contentHeight - strokePadding / 2f);
            canvas.drawRoundRect(finishedRect, strokePadding, strokePadding, finishedStrokePaint);

            String text = String.valueOf((int) getProgress());
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Subtracting half of (top + bottom) centers the text vertically on finishedTopY.
            float textBaseLine = finishedTopY - (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(text, (float) getWidth() / 2, (int) textBaseLine, textPaint);


        } else {
            // draw unfinished line
            canvas.drawLine(0, contentHeight - strokePadding, 0, strokePadding, unfinishedStrokePaint);
            // draw finished line
            canvas.drawLine(0, contentHeight - strokePadding, 0, finishedTopY + strokePadding, finishedStrokePaint);
        }
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps defaultSize at the given limit, and any other mode
     * uses defaultSize.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // onDraw depends on this value, so drawing before a measure pass uses a height of 0.
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only Bundles are unpacked; any other state goes to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            finishedStrokeColor = bundle.getInt("finished_stroke_color");
            unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
            finishedStrokeWidth = bundle.getFloat("finished_stroke_width");
            unfinishedStrokeWidth = bundle.getFloat("unfinished_stroke_width");

            // Paints are rebuilt so the restored colors and widths take effect. As in
            // loadAttributes, max is set before progress, and the progress replays its animation
            // from 0.
            initPaints();

            setMax(bundle.getInt("max"));
            animateProgress(bundle.getFloat("progress"), bundle.getBoolean("animated"));

            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped under "saved_instance" so onRestoreInstanceState can
        // hand it back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("finished_stroke_color", getFinishedStrokeColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedStrokeColor());
        bundle.putInt("max", getMax());
        bundle.putFloat("progress", getProgress());
        bundle.putBoolean("animated", animated);
        bundle.putFloat("finished_stroke_width", getFinishedStrokeWidth());
        bundle.putFloat("unfinished_stroke_width", getUnfinishedStrokeWidth());
        return bundle;
    }

    private final int topMargin;
}
