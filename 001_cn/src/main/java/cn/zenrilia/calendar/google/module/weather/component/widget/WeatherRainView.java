/*
 * Animated precipitation chart that plots minute-level rain values as a smooth white curve over a
 * three-band grid. setRainInfo keeps every third entry, layoutPoints clamps each value and turns
 * it into a pixel point, and buildSegments uses computeSegment to derive two cubic Bezier control
 * points for each pair of neighbouring points. onDraw draws the grid and labels, then reveals the
 * curve one segment per frame, asking for another redraw 20 ms later until every segment is shown.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMinuteBean.MinuteBean;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.util.ArrayList;
import java.util.List;

public class WeatherRainView extends View {

    /**
     * Fixed pixel size; onMeasure forces exactly these values, and all chart coordinates come from
     * them rather than from the measured size.
     */
    private int viewWidth;
    private int viewHeight;

    private float gridSpacing;
    private int chartTop;
    private int chartBottom;
    private int paddingLeft;
    private int paddingBottom;
    private int paddingRight;
    private int textSize;

    private String labelLevel3;
    private String labelLevel2;
    private String labelLevel1;
    private String labelZero;
    private String labelStart;
    private String labelEnd;

    /**
     * The sampled input plus one extra trailing copy of the last bean; the beans are the caller's
     * objects, so clamping and point assignment change them in place.
     */
    private List<MinuteBean> minuteBeans;
    /**
     * Entry i describes the curve from point i to point i + 1.
     */
    private ArrayList<CurveSegment> segments;
    private Paint linePaint;
    private Paint gridPaint;
    private Paint textPaint;

    private float xStep;
    private Path curvePath;
    private int animIndex;


    public WeatherRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources mRes = context.getResources();
        viewHeight = mRes.getDimensionPixelSize(R.dimen.dp_59);
        viewWidth = StoragePaths.minCount;
        paddingLeft = mRes.getDimensionPixelSize(R.dimen.dp_19);
        paddingRight = mRes.getDimensionPixelSize(R.dimen.dp_11);
        paddingBottom = mRes.getDimensionPixelSize(R.dimen.dp_17);
        chartTop = mRes.getDimensionPixelSize(R.dimen.dp_7);
        textSize = mRes.getDimensionPixelSize(R.dimen.sp_10);

        // The bottom padding is kept free for the time labels, and gridSpacing splits the plot
        // area into three equal bands.
        chartBottom = viewHeight - paddingBottom - chartTop;
        gridSpacing = (chartBottom - chartTop) / 3f;

        labelLevel1 = context.getString(R.string.rain_source_level_1);
        labelLevel2 = context.getString(R.string.rain_source_level_2);
        labelLevel3 = context.getString(R.string.rain_source_level_3);
        labelZero = context.getString(R.string.rain_source_level_zero);
        labelStart = context.getString(R.string.rain_source_time_start);
        labelEnd = context.getString(R.string.rain_source_time_end);

        segments = new ArrayList<>();

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(mRes.getDimensionPixelSize(R.dimen.dp_1));

        gridPaint = new Paint();
        gridPaint.setColor(ContextCompat.getColor(context, R.color.color_D39635));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(mRes.getDimensionPixelSize(R.dimen.sp_half));

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_FFC288));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);

        curvePath = new Path();
    }


    /**
     * Each segment i is built from points i - 1, i, i + 1 and i + 2. For the first segment, point
     * 0 stands in for i - 1 and i + 2 is clamped to the last index, which covers a two-point list.
     * For the last segment, a point at the last x and half the current view height stands in for i
     * + 2. An exception is logged, and the segments built so far are kept.
     */
    private void buildSegments() {
        if (minuteBeans != null && !minuteBeans.isEmpty()) {
            try {
                segments.clear();
                for (int i = 0; i < minuteBeans.size() - 1; i++) {
                    if (i == 0) {
                        segments.add(
                                computeSegment(
                                        minuteBeans.get(0).point.x, minuteBeans.get(0).point.y,
                                        minuteBeans.get(i).point.x, minuteBeans.get(i).point.y,
                                        minuteBeans.get(i + 1).point.x, minuteBeans.get(i + 1).point.y,
                                        minuteBeans.get(Math.min(i + 2, minuteBeans.size() - 1)).point.x,
                                        minuteBeans.get(Math.min(i + 2, minuteBeans.size() - 1)).point.y));
                    } else if (i == minuteBeans.size() - 1 - 1) {
                        segments.add(computeSegment(
                                minuteBeans.get(i - 1).point.x, minuteBeans.get(i - 1).point.y,
                                minuteBeans.get(i).point.x, minuteBeans.get(i).point.y,
                                minuteBeans.get(i + 1).point.x, minuteBeans.get(i + 1).point.y,
                                minuteBeans.get(i + 1).point.x, getHeight() / 2));
                    } else {
                        segments.add(computeSegment(
                                minuteBeans.get(i - 1).point.x, minuteBeans.get(i - 1).point.y,
                                minuteBeans.get(i).point.x, minuteBeans.get(i).point.y,
                                minuteBeans.get(i + 1).point.x, minuteBeans.get(i + 1).point.y,
                                minuteBeans.get(i + 2).point.x, minuteBeans.get(i + 2).point.y));
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    // 计算相邻两个点之间用于绘制曲线的控制点
    private CurveSegment computeSegment(
            float endPoint0X, float endPoint0Y,
            float endPoint1X, float endPoint1Y,
            float endPoint2X, float endPoint2Y,
            float endPoint3X, float endPoint3Y) {

        // From four consecutive points, the control points are built for the cubic from point 1 to
        // point 2; points 0 and 3 only shape its end tangents.
        CurveSegment controlPoint = new CurveSegment();

        // 相邻两个连接点的中点
        float vector01X = (endPoint0X + endPoint1X) * 1.0f / 2;
        float vector01Y = (endPoint0Y + endPoint1Y) * 1.0f / 2;
        float vector12X = (endPoint1X + endPoint2X) * 1.0f / 2;
        float vector12Y = (endPoint1Y + endPoint2Y) * 1.0f / 2;
        float vector23X = (endPoint2X + endPoint3X) * 1.0f / 2;
        float vector23Y = (endPoint2Y + endPoint3Y) * 1.0f / 2;

        // 计算相邻连接点之间的距离
        float vector01Length = (float) Math.sqrt(
                (endPoint1X - endPoint0X) * (endPoint1X - endPoint0X)
                        + (endPoint1Y - endPoint0Y) * (endPoint1Y - endPoint0Y));
        float vector12Length = (float) Math.sqrt(
                (endPoint2X - endPoint1X) * (endPoint2X - endPoint1X)
                        + (endPoint2Y - endPoint1Y) * (endPoint2Y - endPoint1Y));
        float vector23Length = (float) Math.sqrt(
                (endPoint3X - endPoint2X) * (endPoint3X - endPoint2X)
                        + (endPoint3Y - endPoint2Y) * (endPoint3Y - endPoint2Y));

        // 计算两条相邻线段的比例
        float vector1Vector2Ratio = vector01Length / (vector01Length + vector12Length);
        float vector2Vector3Ratio = vector12Length / (vector23Length + vector12Length);

        // Each pivot sits nearer the midpoint of the shorter neighbouring segment. Example: (0,0),
        // (10,0), (20,0), (30,0) give midpoints at x 5, 15 and 25, both ratios 0.5, and pivots at
        // x 10 and 20.
        float pivotPoint1X = vector01X + (vector12X - vector01X) * vector1Vector2Ratio;
        float pivotPoint1Y = vector01Y + (vector12Y - vector01Y) * vector1Vector2Ratio;
        float pivotPoint2X = vector12X + (vector23X - vector12X) * vector2Vector3Ratio;
        float pivotPoint2Y = vector12Y + (vector23Y - vector12Y) * vector2Vector3Ratio;

        // 控制点：枢轴点向中间线段的中点偏移后，再平移到对应的连接点上
        controlPoint.control1.x = (int) (pivotPoint1X + (vector12X - pivotPoint1X) * 0.6f + (endPoint1X - pivotPoint1X));
        // Each control coordinate reduces to endpoint + 0.6 × (middle midpoint − pivot); in the
        // example, control1.x = 10 + 0.6 × 5 = 13.
        controlPoint.control1.y = (int) (pivotPoint1Y + (vector12Y - pivotPoint1Y) * 0.6f + (endPoint1Y - pivotPoint1Y));

        // In the example, control2.x = 20 + 0.6 × (15 − 20) = 17, so evenly spaced collinear
        // points give a straight curve.
        controlPoint.control2.x = (int) (pivotPoint2X + (vector12X - pivotPoint2X) * 0.6f + (endPoint2X - pivotPoint2X));
        controlPoint.control2.y = (int) (pivotPoint2Y + (vector12Y - pivotPoint2Y) * 0.6f + (endPoint2Y - pivotPoint2Y));
        return controlPoint;
    }

    /**
     * xStep divides the width between the paddings by the sample count n before the last bean is
     * duplicated, so the extra slot lands at index n, the right end of the plot.
     */
    private void layoutPoints() {
        if (minuteBeans != null && !minuteBeans.isEmpty()) {
            // 计算点坐标
            xStep = (viewWidth - paddingLeft - paddingRight) * 1.0f / minuteBeans.size();
            // The appended entry is the same object as the last sample, so its point is written
            // twice and the second value wins, placing the final sample at paddingLeft + n ×
            // xStep.
            minuteBeans.add(minuteBeans.get(minuteBeans.size() - 1));
            for (int index = 0; index < minuteBeans.size(); index++) {
                MinuteBean minuteBean = minuteBeans.get(index);
                if (minuteBean.precipitation < 0) {
                    minuteBean.precipitation = 0;
                } else if (minuteBean.precipitation > 0.48) {
                    minuteBean.precipitation = 0.48;
                }
                int pieceX = paddingLeft + (int) (index * xStep);
                // Clamped values map linearly: 0 goes to chartBottom, 0.48 to chartTop and 0.24
                // halfway between them.
                double pieceY = chartBottom - (minuteBean.precipitation - 0) * 1.0 / (0.48 - 0) * (chartBottom - chartTop);
                minuteBean.point = new Point(pieceX, (int) pieceY);
            }
            buildSegments();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (minuteBeans != null && !minuteBeans.isEmpty()) {
            // 绘制背景
            canvas.drawLine(paddingLeft, chartTop, viewWidth - paddingRight, chartTop, gridPaint);
            canvas.drawLine(paddingLeft, chartTop + gridSpacing, viewWidth - paddingRight, chartTop + gridSpacing, gridPaint);
            canvas.drawLine(paddingLeft, chartTop + gridSpacing * 2, viewWidth - paddingRight, chartTop + gridSpacing * 2, gridPaint);
            canvas.drawLine(paddingLeft, chartBottom, viewWidth - paddingRight, chartBottom, gridPaint);
            // Each level label sits at the middle of its band, top band first; the 0.4 × textSize
            // shift lowers the baseline toward the band's centre.
            canvas.drawText(labelLevel1, paddingLeft / 2.67f, chartTop + gridSpacing * 0.5f + textSize * 0.4f, textPaint);
            canvas.drawText(labelLevel2, paddingLeft / 2.67f, chartTop + gridSpacing * 1.5f + textSize * 0.4f, textPaint);
            canvas.drawText(labelLevel3, paddingLeft / 2.67f, chartTop + gridSpacing * 2.5f + textSize * 0.4f, textPaint);

            canvas.drawText(labelZero, paddingLeft, chartBottom + textSize * 1.67f, textPaint);
            canvas.drawText(labelStart, paddingLeft + (viewWidth - paddingRight - paddingLeft) * 0.5f - textSize * 2, chartBottom + textSize * 1.67f, textPaint);
            canvas.drawText(labelEnd, viewWidth - paddingRight - textSize * 3.5f, chartBottom + textSize * 1.67f, textPaint);

            // 依次画每个节点
            for (int index = 0; index < minuteBeans.size(); index++) {
                // The last list index is skipped because it has no following point; buildSegments
                // adds size − 1 entries, one for each index drawn here.
                if (index <= animIndex && index < minuteBeans.size() - 1) {
                    Point point = minuteBeans.get(index).point;
                    if (point != null) {
                        // 画点之间的曲线
                        curvePath.reset();
                        curvePath.moveTo(point.x, point.y);
                        curvePath.cubicTo(
                                segments.get(index).control1.x, segments.get(index).control1.y,
                                segments.get(index).control2.x, segments.get(index).control2.y,
                                minuteBeans.get(index + 1).point.x,
                                minuteBeans.get(index + 1).point.y);
                        canvas.drawPath(curvePath, linePaint);
                    }
                }
            }

            // No further redraw is posted once animIndex reaches the list size; any later redraw
            // draws the whole curve at once.
            ++animIndex;
            if (animIndex >= minuteBeans.size()) {
                return;
            }
            postDelayed(this::invalidate, 20L);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }


    /**
     * Keeps input indices 0, 3, 6 and so on, so 120 entries become 40 samples and 4 entries become
     * 2. Null or empty input hides the view and leaves earlier data and animation state in place.
     */
    public void setRainInfo(List<MinuteBean> minuteBeanList) {
        if (minuteBeanList != null && !minuteBeanList.isEmpty()) {
            // Resetting to 0 replays the reveal animation for the new data.
            animIndex = 0;
            minuteBeans = new ArrayList<>();
            for (int i = 0; i < minuteBeanList.size(); i++) {
                if (i % 3 == 0) {
                    minuteBeans.add(minuteBeanList.get(i));
                }
            }
            layoutPoints();
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    public class CurveSegment {

        ControlPoint control1;
        ControlPoint control2;

        public CurveSegment() {
            control1 = new ControlPoint();
            control2 = new ControlPoint();
        }

    }

    private class ControlPoint {
        int x;
        int y;
    }
}
