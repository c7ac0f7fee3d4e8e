/*
 * Draws a sun arc and a moon arc above a horizon line, marks each body's current spot on its arc
 * from the time of day, and labels each arc's ends with rise and set times. Each arc is a circular
 * segment: its chord width comes from a width ratio, its height from a dimension resource, and its
 * left end from a position ratio. onDraw recomputes all geometry from the view size into fields
 * such as the radii, centers and swept angles, then draws the horizon, the dashed arcs, the icons
 * and the labels in that order. When the sun's and moon's ends lie closer than a threshold, one
 * label is shifted sideways to spread the pair. The showSun and showMoon flags decide whether each
 * body's arc, icon and labels are drawn.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;

import java.util.Calendar;

/**
 * 日出日落
 * SunMoonView
 */
public class SunMoonView extends View {


    /**
     * These flags gate the arc, the icon and both labels of each body.
     */
    private boolean showSun;
    private boolean showMoon;

    //太阳相关
    //日出点横向位置占宽度的比例
    private float sunXRatio;
    /**
     * These strings are only displayed; the icon's position comes from the minute fields below,
     * not from this text.
     */
    private String sunRiseText = "06:00";
    private String sunSetText = "18:00";
    //日出弧线宽度占宽度的比例
    private float sunArcRatio;
    //半径
    private float sunRadius;

    //月亮相关
    //月出点横向位置占宽度的比例
    private float moonXRatio;
    //月出弧线宽度占宽度的比例
    private float moonArcRatio;
    private String moonRiseText = "08:00";
    private String moonSetText = "20:00";
    //半径
    private float moonRadius;


    private int horizonColor; //地平线颜色
    private int sunArcColor;  //日出弧线颜色
    private int moonArcColor;  //月出弧线颜色
    private int textColor;  //文字颜色
    private final float density;
    private int textSize;
    private Paint paint;
    private float viewWidth = 0;
    private float viewHeight = 0;
    //左右两端空白宽度
    private float leftPadding = 0;

    private float bottomOffset = 0;
    //太阳弧线圆心
    private float sunCenterX = 0;
    private float sunCenterY = 0;

    private float moonCenterX = 0;
    private float moonCenterY = 0;

    private Context context;

    //太阳弧度
    private int sunAngleInt = 90;
    private int moonAngle = 90;

    /**
     * Minutes since midnight; 360 and 1080 match the default 06:00 and 18:00 labels, and the
     * moon's 480 and 1200 match 08:00 and 20:00.
     */
    private int sunStartMinute = 360;

    private int sunEndMinute = 1080;

    private int moonStartMinute = 480;

    private int moonEndMinute = 1200;

    private Bitmap sunBitmap;
    private Bitmap moonBitmap;

    /**
     * Arc height in pixels, used as the segment height h in the radius formula in onDraw.
     */
    private float moonXRatioUnused; // 弧线高度

    /**
     * Loads the default colors, decodes both bitmaps once and derives the text metrics from screen
     * density.
     */
    public SunMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        horizonColor = ContextCompat.getColor(context, R.color.color_3f000000); //默认地平线颜色
        textColor = ContextCompat.getColor(context, R.color.solar_term_time_text_color); //默认文字颜色
        sunArcColor = ContextCompat.getColor(context, R.color.color_FFDE8D); //默认日出弧线颜色
        moonArcColor = ContextCompat.getColor(context, R.color.color_5BB1F5); //默认月出弧线颜色
        sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_y);
        moonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_moon_h);
        this.density = getResources().getDisplayMetrics().density;
        textSize = (int) (12 * density);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.leftPadding = 0;
        // Space kept below the horizon for the two label lines; at density 2 this is 24 + 80 = 104
        // px.
        this.bottomOffset = textSize + 40 * density;

        moonXRatioUnused = context.getResources().getDimensionPixelSize(R.dimen.component_sunmoon_height); // 弧线高度
        // Both spacing values scale with the text size: at density 2 the threshold is 74.4 px and
        // the margin is 36 px.
        this.overlapThreshold = textSize * 3.1f;
        this.labelMargin = textSize * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        float startX = leftPadding;
        float endX = viewWidth - leftPadding;
        // Radius of the circle through both chord ends and the apex, R = c²/(8h) + h/2 for chord c
        // and height h; with c = 300 and h = 50, R = 225 + 25 = 250.
        sunRadius = (viewWidth * sunArcRatio) * (viewWidth * sunArcRatio) / (moonXRatioUnused * 8) + moonXRatioUnused * 0.5f;
        float halfXDist = (viewWidth * sunArcRatio) / 2f;
        // Half the central angle, since the square root is the center-to-chord distance; in the
        // example atan2(150, 200) ≈ 36.87°, so the full angle truncates to 73.
        double sin = Math.atan2(halfXDist, Math.sqrt(sunRadius * sunRadius - halfXDist * halfXDist));
        sunAngleInt = (int) (2 * (sin * 180 / Math.PI));
        // An odd angle is bumped to the next even value, so 73 becomes 74.
        if (sunAngleInt % 2 != 0) {
            sunAngleInt += 1;
        }
        moonRadius = (viewWidth * moonArcRatio) * (viewWidth * moonArcRatio) / (moonXRatioUnused * 8) + moonXRatioUnused * 0.5f;
        float halfXDistMoon = (viewWidth * moonArcRatio) / 2f;
        double sinMoon = Math.atan2(halfXDistMoon, Math.sqrt(moonRadius * moonRadius - halfXDistMoon * halfXDistMoon));
        moonAngle = (int) (2 * (sinMoon * 180 / Math.PI));
        if (moonAngle % 2 != 0) {
            moonAngle += 1;
        }
        // halfHeight is the horizontal half-chord R·sin(A/2) and halfWidth the vertical
        // center-to-chord distance R·cos(A/2); with R = 250 and A = 74 they come to about 150.4
        // and 199.7.
        float halfHeight = (float) (sunRadius * Math.sin(sunAngleInt / 2f * Math.PI / 180));
        float halfWidth = (float) (sunRadius * Math.cos(sunAngleInt / 2f * Math.PI / 180));
        // The center sits above the chord's midpoint, half a chord right of the left end given by
        // the position ratio.
        sunCenterX = viewWidth * sunXRatio + halfXDist;
        // The chord lies at viewHeight − bottomOffset and the center halfWidth below it, so only
        // the top of the circle shows above the horizon.
        sunCenterY = viewHeight - bottomOffset + halfWidth;
        float halfHeightMoon = (float) (moonRadius * Math.sin(moonAngle / 2f * Math.PI / 180));
        float halfWidthMoon = (float) (moonRadius * Math.cos(moonAngle / 2f * Math.PI / 180));
        moonCenterX = viewWidth * moonXRatio + halfXDistMoon;
        moonCenterY = viewHeight - bottomOffset + halfWidthMoon;

        paint.setStyle(Paint.Style.STROKE); // 设置画笔为描边模式
        paint.setStrokeWidth(1 * density); // 设置线宽
        paint.setAntiAlias(true); // 设置接触点平滑
        paint.setColor(horizonColor); // 设置颜色
        // The horizon is drawn at the chord's height, which the moon arc shares because both
        // centers are offset from the same baseline.
        canvas.drawLine(startX, sunCenterY - halfWidth, endX, sunCenterY - halfWidth, paint);

        // Dash and gap lengths are raw pixels, not density-scaled; the effect is cleared after the
        // arcs so icons and text draw solid.
        float[] intervals = new float[]{5, 5, 5, 5}; // 实线长度，虚线长度
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);
        paint.setPathEffect(dashPathEffect);
        paint.setStrokeWidth(1.5f * density); // 设置短划线宽度


        if (showSun) {
            paint.setColor(sunArcColor);
            RectF sunOval1 = new RectF(
                    sunCenterX - sunRadius,
                    sunCenterY - sunRadius,
                    sunCenterX + sunRadius,
                    sunCenterY + sunRadius
            );
            // Starts at −90 − A/2 and sweeps A clockwise, so the arc is symmetric about straight
            // up; for A = 74 it runs from −127° to −53°.
            canvas.drawArc(sunOval1, (180 - sunAngleInt) / 2f - 180, sunAngleInt, false, paint);
        }
        if (showMoon) {
            paint.setColor(moonArcColor);
            RectF sunOval2 = new RectF(
                    moonCenterX - moonRadius,
                    moonCenterY - moonRadius,
                    moonCenterX + moonRadius,
                    moonCenterY + moonRadius
            );
            canvas.drawArc(sunOval2, (180 - moonAngle) / 2f - 180, moonAngle, false, paint);
        }
        paint.setPathEffect(null);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes since midnight in the default time zone, e.g. 14:30 gives 870.
        int currentMinute = hour * 60 + minute;
        if (currentMinute >= sunStartMinute && currentMinute <= sunEndMinute && showSun) {
            // Share of the sweep already covered; with the 360–1080 window and 870 this is 74 ×
            // 510 / 720 ≈ 52.4°.
            float v = (sunAngleInt * 1f) * (currentMinute - sunStartMinute) / (sunEndMinute - sunStartMinute);
            // A counter-clockwise math angle, 90 + A/2 at the left end and 90 − A/2 at the right;
            // the example gives 127 − 52.4 = 74.6°.
            float iconAngle = 180f - (180 - sunAngleInt) / 2f - v;
            float x = (float) (sunRadius * Math.cos(iconAngle * Math.PI / 180));
            float y = (float) (sunRadius * Math.sin(iconAngle * Math.PI / 180));
            // y is subtracted because canvas y grows downward, and the bitmap is centered on the
            // point; outside the window no icon is drawn.
            canvas.drawBitmap(sunBitmap, sunCenterX + x - sunBitmap.getWidth() / 2f, sunCenterY - y - sunBitmap.getHeight() / 2f, null);
        }

        if (currentMinute >= moonStartMinute && currentMinute <= moonEndMinute && showMoon) {
            float v = (moonAngle * 1f) * (currentMinute - moonStartMinute) / (moonEndMinute - moonStartMinute);
            float iconAngle = 180f - (180 - moonAngle) / 2f - v;
            float x = (float) (moonRadius * Math.cos(iconAngle * Math.PI / 180));
            float y = (float) (moonRadius * Math.sin(iconAngle * Math.PI / 180));
            canvas.drawBitmap(moonBitmap, moonCenterX + x - moonBitmap.getWidth() / 2f, moonCenterY - y - moonBitmap.getHeight() / 2f, null);
        }


        // With CENTER alignment every label x below is the text's midpoint.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL); // 只需要填充模式来绘制文本

        // Left arc ends anchor the rise labels; a hidden body leaves its value at 0.
        float sunStartX = 0;
        float moonStartX = 0;
        if (showSun) {
            sunStartX = sunCenterX - halfHeight;
        }
        if (showMoon) {
            moonStartX = moonCenterX - halfHeightMoon;
        }

        // A positive difference means the moon's left end lies left of the sun's.
        float diff = sunStartX - moonStartX;
        if (diff > 0 && diff < overlapThreshold) {
            // 月出在前，并且距离小
            Logger.d("月出在前，并且距离小");
            // The shift is capped at half the threshold: with threshold 74.4 and diff 30,
            // min(44.4, 37.2) moves the sun label 37.2 px right.
            float distance = Math.min(overlapThreshold - diff, overlapThreshold / 2f);
            // moonX is taken from the sun arc's left end and sunX from the moon arc's, each
            // replaced by labelMargin when it lies within labelMargin of the left edge.
            float moonX = sunCenterX - halfHeight - labelMargin > 0 ? sunCenterX - halfHeight : labelMargin;
            float sunX = moonCenterX - halfHeightMoon - labelMargin > 0 ? moonCenterX - halfHeightMoon : labelMargin;
            if (showMoon) {
                // The title baseline sits textSize + 10 px below the horizon and the time line
                // textSize × 2 + 16 px below it.
                canvas.drawText("月出", sunX, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonRiseText, sunX, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }
            if (showSun) {
                canvas.drawText("日出", moonX + distance, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunRiseText, moonX + distance, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }
        } else if (diff < 0 && diff > -overlapThreshold) {
            // 日出在前，并且距离小
            Logger.d("日出在前，并且距离小");
            // Here the moon label moves right instead; diff −30 gives min(44.4, 37.2) = 37.2.
            float distance = Math.min(overlapThreshold + diff, overlapThreshold / 2f);
            float moonX = sunCenterX - halfHeight - labelMargin > 0 ? sunCenterX - halfHeight : labelMargin;
            float sunX = moonCenterX - halfHeightMoon - labelMargin > 0 ? moonCenterX - halfHeightMoon : labelMargin;
            if (showSun) {
                canvas.drawText("日出", moonX, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunRiseText, moonX, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }
            if (showMoon) {
                canvas.drawText("月出", sunX + distance, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonRiseText, sunX + distance, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }
        } else if (diff != 0) {
            // 其它情况
            Logger.d("日出月出距离较远");
            // A difference of exactly zero, which includes both bodies hidden, draws no rise
            // labels at all.
            float moonX = sunCenterX - halfHeight - labelMargin > 0 ? sunCenterX - halfHeight : labelMargin;
            float sunX = moonCenterX - halfHeightMoon - labelMargin > 0 ? moonCenterX - halfHeightMoon : labelMargin;
            if (showSun) {
                canvas.drawText("日出", moonX, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunRiseText, moonX, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }
            if (showMoon) {
                canvas.drawText("月出", sunX, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonRiseText, sunX, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }
        }


        // Right arc ends anchor the set labels, reusing the same two variables.
        if (showSun) {
            sunStartX = sunCenterX + halfHeight;
        }
        if (showMoon) {
            moonStartX = moonCenterX + halfHeightMoon;
        }
        // The sign is reversed from the rise check: positive when the moon's right end lies right
        // of the sun's.
        diff = moonStartX - sunStartX;
        if (diff > 0 && diff < overlapThreshold) {
            // 月落在后，并且距离小
            Logger.d("月落在后，并且距离小");
            // Unlike the rise case this uses max, so the shift is at least half the threshold:
            // diff 30 gives 44.4 px to the left.
            float distance = Math.max(overlapThreshold - diff, overlapThreshold / 2f);
            Logger.d("distance=" + distance);

            // Near the right edge a label x is pulled in to endX − labelMargin.
            float moonX = sunCenterX + halfHeight + labelMargin < endX ? sunCenterX + halfHeight : endX - labelMargin;
            float sunX = moonCenterX + halfHeightMoon + labelMargin < endX ? moonCenterX + halfHeightMoon : endX - labelMargin;

            if (showMoon) {
                canvas.drawText("月落", sunX, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonSetText, sunX, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }
            if (showSun) {
                canvas.drawText("日落", moonX - distance, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunSetText, moonX - distance, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }

        } else if (diff < 0 && diff > -overlapThreshold) {
            // 日落在后，并且距离小
            Logger.d("日落在后，并且距离小");
            // The moon label moves left here; diff −30 gives max(44.4, 37.2) = 44.4.
            float distance = Math.max(overlapThreshold + diff, overlapThreshold / 2f);
            float moonX = sunCenterX + halfHeight + labelMargin < endX ? sunCenterX + halfHeight : endX - labelMargin;
            float sunX = moonCenterX + halfHeightMoon + labelMargin < endX ? moonCenterX + halfHeightMoon : endX - labelMargin;
            if (showSun) {
                canvas.drawText("日落", moonX, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunSetText, moonX, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }
            if (showMoon) {
                canvas.drawText("月落", sunX - distance, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonSetText, sunX - distance, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }

        } else if (diff != 0) {
            Logger.d("日落月落距离较远");
            float moonX = sunCenterX + halfHeight + labelMargin < endX ? sunCenterX + halfHeight : endX - labelMargin;
            float sunX = moonCenterX + halfHeightMoon + labelMargin < endX ? moonCenterX + halfHeightMoon : endX - labelMargin;
            if (showSun) {
                canvas.drawText("日落", moonX, sunCenterY - halfWidth + textSize + 10, paint);
                canvas.drawText(sunSetText, moonX, sunCenterY - halfWidth + textSize * 2 + 16, paint);
            }
            if (showMoon) {
                canvas.drawText("月落", sunX, moonCenterY - halfWidthMoon + textSize + 10, paint);
                canvas.drawText(moonSetText, sunX, moonCenterY - halfWidthMoon + textSize * 2 + 16, paint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Both are assigned in the constructor from the text size and read only in onDraw's label
     * placement.
     */
    private float overlapThreshold;
    private float labelMargin;

}
