/*
 * Draws a horizontal row of filled dots as a page indicator for MagicIndicator, with one dot in a
 * second color marking the current page. The dot centers are stored in circleCenters, which
 * computeCircleCenters fills during onLayout and again when the radius or spacing changes. onDraw
 * paints every dot first and then the selected dot at indicatorX. When followTouch is true,
 * onPageScrolled slides indicatorX between neighbouring centers as the pager scrolls; otherwise
 * onPageSelected moves it straight to the chosen center. When touch is enabled, a tap reports the
 * index of the dot nearest to it on the x axis.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 圆形导航器
 */
public class CircleNavigator extends View implements IPagerNavigator {
    /**
     * Number of dots; measureWidth and computeCircleCenters read it, so a new count appears after
     * the next measure and layout pass.
     */
    private int circleCount;
    private int circleSpacing;
    private int strokeWidth;
    private int circleColor;
    private int circleSelectColor;
    private int radius;
    private Paint paint;
    /**
     * One point per dot, ordered left to right, so a list index equals a page index.
     */
    private List<PointF> circleCenters;
    /**
     * X position of the selected dot; during a scroll it can lie between two centers.
     */
    private float indicatorX;
    /**
     * Starts true; it decides whether onPageScrolled or onPageSelected moves the indicator.
     */
    private boolean followTouch;
    private Interpolator startInterpolator = new LinearInterpolator();
    private net.lucode.hackware.magicindicator.buildins.circlenavigator.OnCircleClickListener circleClickListener;
    /**
     * Largest movement in pixels on either axis between down and up that still counts as a tap.
     */
    private int touchSlop;
    private boolean touchable;
    private float downX;
    private float downY;
    /**
     * Last page passed to onPageSelected; computeCircleCenters uses it to place the indicator
     * after it rebuilds the centers.
     */
    private int currentIndex;

    public CircleNavigator(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleCenters = new ArrayList<PointF>();
        followTouch = true;
        initDimensions(context);
    }

    /**
     * Paints each stored center in circleColor as a filled circle of the current radius.
     */
    private void drawCircles(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        for (int index = 0, j = circleCenters.size(); index < j; index++) {
            PointF pointF = circleCenters.get(index);
            canvas.drawCircle(pointF.x, pointF.y, radius, paint);
        }
    }

    private void drawSelectedCircle(Canvas canvas) {
        paint.setColor(circleSelectColor);
        paint.setStyle(Paint.Style.FILL);
        if (circleCenters.size() > 0) {
            // The y value is half the height rounded to the nearest pixel, the same formula as cy
            // in computeCircleCenters, so this dot sits on the row; a height of 15 gives 7.5 + 0.5
            // = 8.
            canvas.drawCircle(indicatorX, (int) (getHeight() / 2.0f + 0.5f), radius, paint);
        }
    }

    private void initDimensions(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        radius = UIUtil.dip2px(context, 3.0D);
        circleSpacing = UIUtil.dip2px(context, 8.0D);
        strokeWidth = UIUtil.dip2px(context, 1.0D);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Wrap-content height is one dot's diameter plus the stroke on both sides plus
                // vertical padding; with radius 3, stroke 1 and no padding that is 6 + 2 = 8.
                return radius * 2 + strokeWidth * 2 + getPaddingTop() + getPaddingBottom();
            case MeasureSpec.EXACTLY:
                return size;
            default:
                return 0;
        }
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Wrap-content width is every diameter plus the gaps between dots, plus padding
                // and the stroke on both ends; 5 dots of radius 3, spacing 8 and stroke 1 give 30
                // + 32 + 2 = 64.
                return circleCount * radius * 2 + (circleCount - 1) * circleSpacing + getPaddingLeft() + getPaddingRight() + strokeWidth * 2;
            case MeasureSpec.EXACTLY:
                return size;
            default:
                return 0;
        }
    }

    private void computeCircleCenters() {
        circleCenters.clear();
        if (circleCount > 0) {
            float cy = (int) (getHeight() / 2.0f + 0.5f);
            int space = circleSpacing + radius * 2;
            // The first center is the rounded half-stroke plus the radius plus the left padding,
            // and each following one adds spacing plus a diameter; with stroke 1, radius 3 and
            // spacing 8 the centers fall at 4, 18, 32 and so on.
            float centerX = (int) (strokeWidth / 2.0f + 0.5f) + radius + getPaddingLeft();
            for (int i = 0; i < circleCount; i++) {
                PointF pointF = new PointF(centerX, cy);
                circleCenters.add(pointF);
                centerX += space;
            }
            // Resets the indicator to the current page's center so a rebuild does not leave it at
            // a stale x.
            indicatorX = circleCenters.get(currentIndex).x;
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageSelected(int index) {
        // Stored in both modes so a later layout pass restores the right dot.
        currentIndex = index;
        // In follow mode the position comes from onPageScrolled instead, so this method does not
        // redraw.
        if (!followTouch) {
            indicatorX = circleCenters.get(index).x;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch) {
            if (circleCenters.isEmpty()) {
                return;
            }
            // Both indexes are clamped to the last dot, so on the final page next equals current
            // and the indicator stays put; with 3 dots and position 2, both are 2.
            int currentPosition = Math.min(circleCenters.size() - 1, position);
            int nextPosition = Math.min(circleCenters.size() - 1, position + 1);
            PointF current = circleCenters.get(currentPosition);
            PointF next = circleCenters.get(nextPosition);
            // Linear blend between the two centers by the interpolated offset; with centers 4 and
            // 18, an offset of 0.5 and the linear default, x is 4 + 14 * 0.5 = 11.
            indicatorX = current.x + (next.x - current.x) * startInterpolator.getInterpolation(positionOffset);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    public net.lucode.hackware.magicindicator.buildins.circlenavigator.OnCircleClickListener getCircleClickListener() {
        return circleClickListener;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getCircleSelectColor() {
        return circleSelectColor;
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public int getRadius() {
        return radius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircles(canvas);
        drawSelectedCircle(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        computeCircleCenters();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is consumed only when touch is enabled; returning true is what
                // makes the matching up event arrive here.
                if (touchable) {
                    downX = x;
                    downY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the finger moved no more than touchSlop on each axis since
                // the down event.
                if (circleClickListener != null && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
                    float minDis = Float.MAX_VALUE;
                    int index = 0;
                    // The nearest dot is chosen by horizontal distance alone; because the
                    // comparison is strict, a tie keeps the lower index.
                    for (int i = 0; i < circleCenters.size(); i++) {
                        PointF circleCenter = circleCenters.get(i);
                        float distance = Math.abs(circleCenter.x - x);
                        if (distance < minDis) {
                            minDis = distance;
                            index = i;
                        }
                    }
                    circleClickListener.onClick(index);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCircleClickListener(net.lucode.hackware.magicindicator.buildins.circlenavigator.OnCircleClickListener circleClickListener) {
        // Setting a listener also turns touch handling on.
        if (!touchable) {
            touchable = true;
        }
        this.circleClickListener = circleClickListener;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setCircleSelectColor(int circleSelectColor) {
        this.circleSelectColor = circleSelectColor;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        computeCircleCenters();
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setRadius(int radius) {
        // The centers are rebuilt at once, but the view's measured size only changes on the next
        // measure pass.
        this.radius = radius;
        computeCircleCenters();
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // null falls back to linear, so onPageScrolled always has an interpolator.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
