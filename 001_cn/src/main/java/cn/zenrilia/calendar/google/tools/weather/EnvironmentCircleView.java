/*
 * Draws an air-quality gauge: a 270-degree track arc and, over it, a thicker colored arc whose
 * length scales with the AQI and whose color follows its band. onDraw also drives the animation.
 * Each pass draws the current sweepAngle, then advances it by a forty-fifth of the target and
 * invalidates, until the target is reached. setAqi restarts this from zero.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class EnvironmentCircleView extends View {
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 圆弧边距，也是底部圆弧的描边宽度
     */
    private int padding;
    /**
     * 控件宽度的一半
     */
    private int halfWidth;
    /**
     * 圆弧所在的矩形
     */
    private RectF rect;
    /**
     * 当前已扫过的角度
     */
    private float sweepAngle = 0;
    private int aqi;

    public EnvironmentCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.EnvironmentCircleView);
        // Reads the first attribute of the EnvironmentCircleView styleable, defaulting to 0 when
        // the layout leaves it unset.
        aqi = typedArray.getInt(0, 0);
        typedArray.recycle();

        // 10dp is both the arc's inset and the track stroke width. The 15dp colored stroke,
        // centered on the same path, reaches 7.5dp outward and so stays inside that inset.
        padding = ViewUtils.dip2px(context, 10);

    }

    //根据AQI计算等级
    private int aqiLevel(int aqi) {
        // 0–50 gives 0, and the bands 51–100, 101–150, 151–200, 201–300 and 301–500 give 1 to 5.
        // Negative values and values above 500 give 6, for which onDraw draws no colored arc. For
        // example, AQI 120 gives level 2.
        if (aqi <= 50 && aqi >= 0) {
            return 0;
        } else if (aqi > 50 && aqi <= 100) {
            return 1;
        } else if (aqi > 100 && aqi <= 150) {
            return 2;
        } else if (aqi > 150 && aqi <= 200) {
            return 3;
        } else if (aqi > 200 && aqi <= 300) {
            return 4;
        } else if (aqi > 300 && aqi <= 500) {
            return 5;
        } else {
            return 6;
        }
    }


    /**
     * Maps a level from aqiLevel to its color resource, level 0 to environment_level_1 up to level
     * 5 to environment_level_6. Any other index falls back to base_text, the track color.
     */
    private void setPaintColor(int index) {
        switch (index) {
            case 0:
                paint.setColor(context.getResources().getColor(R.color.environment_level_1));
                break;
            case 1:
                paint.setColor(context.getResources().getColor(R.color.environment_level_2));
                break;
            case 2:
                paint.setColor(context.getResources().getColor(R.color.environment_level_3));
                break;
            case 3:
                paint.setColor(context.getResources().getColor(R.color.environment_level_4));
                break;
            case 4:
                paint.setColor(context.getResources().getColor(R.color.environment_level_5));
                break;
            case 5:
                paint.setColor(context.getResources().getColor(R.color.environment_level_6));
                break;
            default:
                paint.setColor(context.getResources().getColor(R.color.base_text));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //宽度过小时不绘制
        halfWidth = getWidth() / 2;
        // A width of 41px or less gives a half width of at most 20, so nothing is drawn, not even
        // the track.
        if (halfWidth <= 20) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (rect == null) {
            rect = new RectF(padding, padding, getWidth() - padding, getWidth() - padding);
        } else {
            rect.set(padding, padding, getWidth() - padding, getWidth() - padding);
        }

        //画圆弧描边
        paint.setColor(context.getResources().getColor(R.color.base_text));
        paint.setStrokeWidth(padding);
        // Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 runs from
        // lower left over the top to lower right, leaving the bottom open.
        canvas.drawArc(rect, 135, 270, false, paint);


        //画当前AQI对应的圆弧
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int level = aqiLevel(aqi);
        if (level < 6) {

            int width = ViewUtils.dip2px(context, 15);
            final float bagAngle = 270;
            final float sweepTarget;
            final float step;
            if (aqi <= 500) {
                // The integer arithmetic truncates before the float assignment. AQI 120 gives
                // 32400 / 500 = 64 degrees, so step is 64 / 45, about 1.42 degrees per frame.
                sweepTarget = aqi * 270 / 500;
            } else {
                sweepTarget = bagAngle;
            }
            step = sweepTarget / 45;

            setPaintColor(level);
            paint.setStrokeWidth(width);
            canvas.drawArc(rect, 135, sweepAngle, false, paint);

            // The first pass after setAqi draws a zero-length arc and starts growth after 100ms.
            // With AQI 0 the target is 0, so the runnable only clamps sweepAngle and no further
            // frame follows.
            if (sweepAngle == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sweepAngle < sweepTarget) {
                            sweepAngle += step;
                            invalidate();
                        } else {
                            sweepAngle = sweepTarget;
                        }
                    }
                }, 100);

            } else if (sweepAngle < sweepTarget) {
                sweepAngle += step;
                invalidate();
            } else {
                // Once sweepAngle has reached the target, the arc is drawn at exactly sweepTarget
                // and no further frame is requested, which ends the animation.
                canvas.drawArc(rect, 135, sweepTarget, false, paint);
            }

        }
    }

    public void setAqi(int aqi) {
        // sweepAngle is reset here, so a new value animates from the start of the arc.
        this.aqi = aqi;
        sweepAngle = 0;
        invalidate();
    }
}
