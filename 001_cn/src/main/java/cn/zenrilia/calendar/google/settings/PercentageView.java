/*
 * Draws a ring chart of five values against a total, animating the fill clockwise over one second.
 * setData copies the values, allocates an offscreen bitmap of the setSize dimensions and restarts
 * an animator that moves progress from 0 to 360 degrees. On each frame, onDraw calls drawSegment
 * to paint onto that bitmap and then copies the bitmap to the screen, so finished segments stay
 * drawn. setSize must run before setData, since the bitmap and onMeasure both use the stored width
 * and height.
 */
package cn.zenrilia.calendar.google.settings;

import com.nineoldandroids.animation.ValueAnimator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Arrays;

public class PercentageView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint paint;
    private PathMeasure pathMeasure;
    private Path path;
    private int[] values;
    private int[] colors = new int[]{
            Color.parseColor("#4ad453"),
            Color.parseColor("#00bfe6"),
            Color.parseColor("#c285ff"),
            Color.parseColor("#ff6666"),
            Color.parseColor("#ffaa00")
    };
    private int total;
    private float progress;
    private int index;
    private int width;
    private int height;
    private Bitmap bitmap;
    private Canvas canvas;
    private int strokeWidth;
    private RectF outerBounds;
    private RectF innerBounds;
    /**
     * Start of the current segment in degrees, clockwise from the positive x axis.
     */
    private float startAngle;
    private float[] position = new float[2];
    private int radius;
    private int textSize;
    private ValueAnimator animator;

    public PercentageView(Context context) {
        super(context);
        init(context);
    }

    public PercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null or different-length array counts as different, so the first setData always proceeds.
     */
    private boolean arraysEqual(int[] old, int[] current) {
        if (old == null || current == null || old.length != current.length) {
            return false;
        }
        for (int i = 0; i < old.length; i++) {
            if (old[i] != current[i]) {
                return false;
            }
        }
        return true;
    }

    // Draws the current segment's arc and its percentage label onto the offscreen bitmap
    private void drawSegment() {
        if (index >= 5) {
            return;
        }
        // A zero value below the last index advances to the next segment so it gets no label.
        if (values[index] == 0 && index < 4) {
            index++;
        }
        // Degrees per unit; with total 40 and a value of 10, sweep is 9 * 10 = 90 degrees.
        float totalAngel = 360f / total;
        float sweep = totalAngel * values[index];
        paint.setColor(colors[index]);
        // Wedge from startAngle up to progress, then a white disc of radius minus strokeWidth
        // covers its center, leaving a ring strokeWidth thick.
        canvas.drawArc(outerBounds, startAngle, progress - startAngle, true, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, paint);
        // 10 of 40 gives 25.0, rounded to the label "25%".
        float value = (float) values[index] / total * 100;
        int percentage = Math.round(value);
        path.reset();
        paint.setColor(Color.WHITE);
        // Arc along the middle of the ring over the segment's full sweep, used to place the label.
        path.addArc(innerBounds, startAngle, sweep);
        pathMeasure.setPath(path, false);
        float widthValue = paint.measureText(percentage + "%");
        // The label is drawn only when the arc is longer than the text, centered on the arc's
        // midpoint and lowered by half the text size.
        if (pathMeasure.getLength() > widthValue) {
            pathMeasure.getPosTan(pathMeasure.getLength() / 2, position, null);
            canvas.drawText(percentage + "%", position[0] - widthValue / 2, position[1] + textSize / 2, paint);
        }

        // Once progress passes this segment's end, draw the next one in the same frame, so one
        // large animation step can finish several segments.
        if (progress >= startAngle + sweep) {
            index++;
            startAngle = startAngle + sweep;
            drawSegment();
        }
    }

    private void init(Context context) {
        textSize = ViewUtils.dip2px(context, 10);
        radius = ViewUtils.dip2px(context, 80);
        strokeWidth = ViewUtils.dip2px(context, 32);
        pathMeasure = new PathMeasure();
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        animator = ValueAnimator.ofFloat(0, 360);
        animator.addUpdateListener(this);
        animator.setDuration(1000);
    }

    private void restartAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Both bounds are centered in the view; innerBounds is inset by half strokeWidth so it
        // runs along the ring's midline.
        outerBounds = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        innerBounds = new RectF(width / 2 - radius + strokeWidth / 2, height / 2 - radius + strokeWidth / 2, width / 2 + radius - strokeWidth / 2, height / 2 + radius - strokeWidth / 2);
    }

    public void setData(int[] array, int total) {
        // Only five-value arrays are accepted, and identical data is ignored so the animation does
        // not restart.
        if (array.length != 5) {
            return;
        }
        if (arraysEqual(values, array)) {
            return;
        }
        startAngle = 0;
        index = 0;
        this.total = total;
        this.values = Arrays.copyOf(array, array.length);
        progress = 0;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        restartAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSegment();
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is forced to the values from setSize, ignoring parent constraints.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
