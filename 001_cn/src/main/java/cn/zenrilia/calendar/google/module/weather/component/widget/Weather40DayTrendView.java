/*
 * Draws a chart of daily high temperatures as a smooth curve over a dashed grid, with a weather
 * icon or dot under each day, date labels and a selection bubble. setWeatherData copies the list.
 * computeTempRange then finds the lowest and highest highs and a pixels-per-degree scale, and
 * computePoints turns each high into a PointF. onSizeChanged reruns both, so positions follow the
 * viewHeight that onMeasure set. onDraw reads the shared points, weatherList and selectedPoint in
 * four layered passes, and touches move selectedPoint and redraw.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Weather40DayTrendView extends View {

    private Context context;

    /**
     * Index i here matches index i in points; the field is replaced by a copy in setWeatherData,
     * never edited in place.
     */
    private List<WeatherForecast> weatherList = new ArrayList<>();

    /**
     * One point per forecast, in list order: x from margin + pointSpacing * i, y from the high
     * temperature; rebuilt by computePoints.
     */
    private final List<PointF> points = new ArrayList<>();

    /**
     * Pixels per degree, rounded up to two decimals; 0 when every high is equal.
     */
    private double scale;

    /**
     * 温度线的画笔
     */
    private Paint linePaint;

    /**
     * 散点的画笔
     */
    private Paint dotPaint;

    /**
     * 曲线
     */
    private Path curvePath;

    /**
     * 虚线画笔, 0.5dp, 线段2dp, 间隔5dp
     */
    private Paint dashPaint;

    /**
     * 网格线画笔
     */
    private Paint gridPaint;

    private Bitmap selectedIcon;// 选中图像

    /**
     * 当前选中的点
     */
    private PointF selectedPoint = null;

    private Bitmap sunIcon;

    private Bitmap rainIcon;

    /**
     * (StoragePaths.minCount - margin * 2) / 40
     */
    private int pointSpacing;

    private Paint textPaint;

    private Paint subTextPaint; // 气泡框内日期小字

    /**
     * 网格间隔
     */
    private int gridSpacing;

    private Path bubblePath;

    private Paint bubblePaint;

    private RectF bubbleRect;

    /**
     * Radius of the per-day dot, also used to push the icon row just below the bottom edge of the
     * grid.
     */
    private float dotRadius;

    /**
     * Inset from every edge; it always equals gridSpacing (set together in init).
     */
    private int margin;

    /**
     * 触摸点移动大于该值时, 认为是滑动
     */
    private float touchSlop;

    /**
     * Where the current gesture started; ACTION_MOVE measures its drift from here.
     */
    private float touchDownX, touchDownY;

    /**
     * View的总高度
     */
    private int viewHeight;

    /**
     * View宽度的有效值
     */
    private int rightBound;

    /**
     * Written by computeTempRange and read both for mapping highs to y and for the axis labels.
     */
    private int maxTemperature, minTemperature;

    public Weather40DayTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather40DayTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        dotRadius = dp2px(context, 3);
        // Margin and grid spacing share one value, so the edges and the three dashed lines are
        // evenly spaced.
        gridSpacing = margin = dp2px(context, 34);
        selectedIcon = BitmapFactory.decodeResource(getResources(), 2131231595);
        sunIcon = BitmapFactory.decodeResource(getResources(), 2131231634);
        rainIcon = BitmapFactory.decodeResource(getResources(), 2131231655);
        // Integer division over 40 slots drops the remainder, e.g. (1080 - 204) / 40 = 21; points
        // then run from margin to margin + 39 * pointSpacing, the same span as the dashed lines.
        pointSpacing = (StoragePaths.minCount - margin * 2) / (40);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        curvePath = new Path();
        bubblePath = new Path();
        bubbleRect = new RectF();
        initPaints();
    }

    private void initPaints() {
        // 画曲线的画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, 2131099831));
        linePaint.setStrokeWidth(dp2px(context, 2));
        linePaint.setStyle(Paint.Style.STROKE);
        // 画点的画笔
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(ContextCompat.getColor(context, 2131099942));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DashPathEffect effect = new DashPathEffect(new float[]{dp2px(context, 2), dp2px(context, 5)}, 0);
        dashPaint.setPathEffect(effect);
        dashPaint.setColor(ContextCompat.getColor(context, 2131099942));
        dashPaint.setStrokeWidth(dp2px(context, 0.5f));
        dashPaint.setStyle(Paint.Style.STROKE);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(context, 2131100037));
        gridPaint.setStrokeWidth(dp2px(context, 0.5f));
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dp2px(context, 12));
        textPaint.setColor(ContextCompat.getColor(context, 2131099802));
        textPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint.setTextSize(dp2px(context, 10));
        subTextPaint.setColor(ContextCompat.getColor(context, 2131100857));
        subTextPaint.setTextAlign(Paint.Align.LEFT);
        /**
         * 气泡画笔
         */
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(ContextCompat.getColor(context, 2131099831));
        bubblePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取温度范围的最大最小值, 并计算每度温度对应的绘制高度比例
     */
    private void computeTempRange() {
        // An empty list keeps the previous scale and bounds.
        if (weatherList.isEmpty()) {
            return;
        }
        // Sentinels, so the first parsed high replaces both.
        int max = -99999;
        int min = 99999;
        int temp;
        for (WeatherForecast weather : weatherList) {
            // The int cast drops any fraction, e.g. 27.8 becomes 27, so bounds and labels are
            // whole degrees.
            temp = (int) ViewUtils.parseFloat(weather.high);
            if (temp > max) {
                max = maxTemperature = temp;
            }
            if (temp < min) {
                min = minTemperature = temp;
            }
        }
        // Example: max 27, min 20 gives baseScale 3.50. With gridSpacing 102 px, 102 / 3.5 =
        // 29.142… rounds up to 29.15. The 7° range then spans 204.05 px, just over two grid
        // spacings. Equal highs give scale 0, so every point sits on the first line.
        double baseScale = (maxTemperature - minTemperature) * 1.0f / 2;
        baseScale = new BigDecimal(baseScale).setScale(2, BigDecimal.ROUND_UP).doubleValue();
        double tempScale = baseScale == 0 ? 0 : gridSpacing * 1.0f / baseScale;
        scale = new BigDecimal(tempScale).setScale(2, BigDecimal.ROUND_UP).doubleValue();
    }

    private void drawLabels(Canvas canvas) {
        if (weatherList.isEmpty()) {
            return;
        }
        canvas.save();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float rangerY;
        // Dashed lines at one, two and three grid spacings above the bottom edge (viewHeight -
        // margin); the lowest high lands on the first of them, since computePoints subtracts one
        // gridSpacing.
        for (int i = 0; i < 3; i++) {
            rangerY =  (viewHeight - gridSpacing * (i + 1)) - margin;
            canvas.drawLine(margin, rangerY, margin + pointSpacing * 39, rangerY, dashPaint);
        }
        // Icon row on the bottom edge, shifted down by dotRadius.
        rangerY = (viewHeight - margin) + dotRadius;
        WeatherForecast forecast;
        float rangeX;
        String text;
        textPaint.setColor(ContextCompat.getColor(context, 2131099802));
        // Walks points rather than weatherList, so it draws only what the last computePoints
        // produced.
        for (int i = 0; i < points.size(); i++) {
            forecast = weatherList.get(i);
            rangeX = points.get(i).x;
            canvas.drawLine(rangeX, margin, rangeX, (viewHeight - margin), gridPaint);
            // Value 1 draws sunIcon and 2 draws rainIcon, each centred on the point's x and the
            // icon row; any other value gets a plain dot.
            if (forecast.precipProbability == 1) {
                canvas.drawBitmap(sunIcon, rangeX - sunIcon.getWidth() / 2.0f, rangerY - sunIcon.getHeight() / 2.0f, null);
            } else if (forecast.precipProbability == 2) {
                canvas.drawBitmap(rainIcon, rangeX - rainIcon.getWidth() / 2.0f, rangerY - rainIcon.getHeight() / 2.0f, null);
            } else {
                canvas.drawCircle(rangeX, rangerY, dotRadius, dotPaint);
            }
            // 间隔10个点显示一个日期
            if (i == 0 || ((i + 1) % 10 == 0)) {
                text = DateUtils.formatMonthDay(forecast.date);
                // Subtracting (ascent + descent) / 2 from the baseline centres the text vertically
                // on viewHeight - margin / 2.
                canvas.drawText(text, 0, text.length(), rangeX, viewHeight - margin / 2.0f - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
            }
        }
        // textPaint is centre-aligned, so the left column is centred in the margin.
        rangeX = margin / 2.0f;
        if (!points.isEmpty()) {
            text = context.getString(2131757288);
            float rangeY = viewHeight - margin;
            textPaint.setColor(ContextCompat.getColor(context, 2131099884));
            // The first label sits on the bottom edge; the minimum goes one spacing higher on the
            // first dashed line, and the maximum three spacings up on the top line.
            canvas.drawText(text, 0, text.length(), rangeX, rangeY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
            text = minTemperature + "°";
            rangeY = rangeY - margin;
            textPaint.setColor(ContextCompat.getColor(context, 2131099802));
            canvas.drawText(text, 0, text.length(), rangeX, rangeY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
            text = maxTemperature + "°";
            canvas.drawText(text, 0, text.length(), rangeX, rangeY - margin * 2 - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制曲线
     * <p>
     * 从第一个点开始, 用三阶贝塞尔曲线连接相邻的两个点, 控制点的横坐标取两点横坐标的中点.
     * 第一个点不绘制, 直接使用moveTo移动.
     */
    private void drawCurve(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        canvas.save();
        // Cleared so the path holds only this frame's segments.
        curvePath.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                // 第一个点直接移动
                curvePath.moveTo(points.get(i).x, points.get(i).y);
            }
            if (i != points.size() - 1) {
                // 连接到下一个点, 最后一个点之后不再连线
                curvePath.cubicTo((points.get(i).x + points.get(i + 1).x) / 2, points.get(i).y, (points.get(i).x + points.get(i + 1).x) / 2, points.get(i + 1).y, points.get(i + 1).x, points.get(i + 1).y);
            }
        }
        canvas.drawPath(curvePath, linePaint);
        canvas.restore();
    }

    /**
     * 绘制气泡
     */
    private void drawBubble(Canvas canvas) {
        canvas.save();
        bubblePath.reset();
        if (selectedPoint == null || points.isEmpty()) {
            return;
        }
        // Maps the selected point back to its forecast through its position in points.
        int position = points.indexOf(selectedPoint);
        if (weatherList.isEmpty() || position < 0 || position >= weatherList.size())
            return;
        WeatherForecast forecast = weatherList.get(position);
        String weather = forecast.dayType;
        // When day and night types differ, both are shown joined by "转".
        if (!StringUtils.equalsContent(weather, forecast.nightType)) {
            weather = forecast.dayType + "转" + forecast.nightType;
        }
        String date = DateUtils.formatMonthDayChinese(forecast.date) + " " + weather;
        date += "  最高" + forecast.high + "°";
        // Width is 16 dp of padding (8 dp each side, matching the text offset below) plus the
        // glyph-by-glyph text width.
        int width = dp2px(context, 16) + measureTextWidth(subTextPaint, date);
        bubbleRect.left = selectedPoint.x - width / 2.0f;
        bubbleRect.right = selectedPoint.x + width / 2.0f;
        // A fixed 24 dp tall band near the top, from 15 dp to 39 dp.
        bubbleRect.top = dp2px(context, 15);
        bubbleRect.bottom = dp2px(context, 39);
        // The right edge is clamped first and the left last, so a bubble wider than rightBound -
        // margin keeps its left edge at margin.
        if (bubbleRect.right > rightBound) {
            bubbleRect.left = rightBound - width;
            bubbleRect.right = rightBound;
        }
        if (bubbleRect.left < margin) {
            bubbleRect.left = margin;
            bubbleRect.right = margin + width;
        }
        bubblePath.moveTo(bubbleRect.left, bubbleRect.top);
        // 12 dp corner radii on a 24 dp tall box give fully rounded ends.
        bubblePath.addRoundRect(bubbleRect, dp2px(context, 12), dp2px(context, 12), Path.Direction.CW);
        canvas.drawPath(bubblePath, bubblePaint);
        Paint.FontMetrics fontMetrics = subTextPaint.getFontMetrics();
        // The baseline centres the text on bottom - 12 dp, which is the band's middle: (15 + 39) /
        // 2 = 27 = 39 - 12.
        canvas.drawText(date, 0, date.length(), bubbleRect.left + dp2px(context, 8), bubbleRect.bottom - dp2px(context, 12) - (fontMetrics.ascent + fontMetrics.descent) / 2, subTextPaint);
        canvas.restore();
    }

    /**
     * 绘制当前选中项的标记
     */
    private void drawSelectedMarker(Canvas canvas) {
        canvas.save();
        if (selectedPoint == null) {
            return;
        }
        float X = selectedPoint.x;
        float Y = selectedPoint.y;
        // Vertical guide across the grid in the curve's colour, with the selected icon centred on
        // the point.
        canvas.drawLine(X, margin, X, (viewHeight - margin), linePaint);
        canvas.drawBitmap(selectedIcon, X - selectedIcon.getWidth() / 2.0f, Y - selectedIcon.getHeight() / 2.0f, null);
        canvas.restore();
    }

    /**
     * 计算需要绘制的点的集合, 并默认选中中间的点
     */
    private void computePoints() {
        points.clear();
        if (weatherList.isEmpty()) {
            return;
        }
        float height, width;
        float temp;
        for (int i = 0; i < weatherList.size(); i++) {
            temp = ViewUtils.parseFloat(weatherList.get(i).high);
            // Example with viewHeight 510, gridSpacing = margin = 102 and scale 29.15 over 20° to
            // 27°: 20° gives 510 - 204 = 306, the first dashed line, and 27° gives 306 - 204.05 =
            // 101.95, by the top line at 102.
            height = (float) ((viewHeight - gridSpacing) - margin - scale * (temp - minTemperature));
            // e.g. i = 9 with margin 102 and spacing 21 gives x = 291.
            width = margin + pointSpacing * i;
            points.add(new PointF(width, height));
        }
        for (int i = 0; i < points.size(); i++) {
            // Picks index size / 2 - 1, e.g. 19 for 40 points; with fewer than two points nothing
            // matches, and selectedPoint keeps its previous value.
            if (i + 1 == points.size() / 2) {
                selectedPoint = points.get(i);
            }
        }
    }

    /**
     * 工具方法, dp转px
     */
    public int dp2px(Context context, float dpValue) {
        // The int cast truncates, so a 0.5 dp stroke can become 0 px, which Paint draws as a
        // hairline.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 工具方法, 测量文字的宽度
     */
    public int measureTextWidth(Paint paint, String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph width is rounded up before summing, so the total is never below the
                // float width; null or empty text gives 0.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The passes are layered in this order: grid, icons and labels at the bottom, then the
        // curve, then the selection marker, with the bubble on top.
        super.onDraw(canvas);
        // 画网格、温度曲线的点、天气icon
        drawLabels(canvas);
        // 画曲线
        drawCurve(canvas);
        // 画当前被选中的标志
        drawSelectedMarker(canvas);
        // 绘制气泡
        drawBubble(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 最小高度为两个网格间隔
        int temp = gridSpacing * 2;
        if (heightMode == MeasureSpec.EXACTLY) {
            // 取较大值
            viewHeight = Math.max(heightSize, temp);
        } else {
            // 否则使用最小高度
            viewHeight = temp;
        }
        // Right limit for the bubble: StoragePaths.minCount less a dimension resource.
        rightBound = StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165426);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rightBound = StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165426);
        // onMeasure has set viewHeight by now, so data given before layout gets real y positions
        // here.
        computeTempRange();
        computePoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                touchDownY = event.getY();
                // 按下时选中最近的点
                selectNearestPoint(event.getX());
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(event.getX() - touchDownX);
                float dy = Math.abs(event.getY() - touchDownY);
                // Once the horizontal drift passes touchSlop and dx > dy - 80 px, the parent is
                // stopped from intercepting and selection follows the finger; otherwise the parent
                // may take the gesture.
                if (dx > touchSlop && dx > dy - 80) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    selectNearestPoint(event.getX());
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        }
        return true;
    }

    private void selectNearestPoint(float x) {
        if (points.isEmpty())
            return;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == null) {
                continue;
            }
            // The first point within 5 dp of x wins; a touch farther than that from every point
            // leaves the selection and the drawing unchanged.
            if (Math.abs(x - points.get(i).x) < dp2px(context, 5)) {
                selectedPoint = points.get(i);
                invalidate();
                break;
            }
        }
    }

    public void setWeatherData(List<WeatherForecast> list) {
        // A null or empty list is ignored and the chart keeps its previous data.
        if (list != null && !list.isEmpty()) {
            weatherList.clear();
            points.clear();
            selectedPoint = null;
            // Keeps a copy, so the caller's list is never cleared here and later edits to it do
            // not reach the chart.
            weatherList = new ArrayList<>(list);
            computeTempRange();
            // Before the first measure viewHeight is 0, so these positions are provisional until
            // onSizeChanged recomputes them.
            computePoints();
            invalidate();
        }
    }
}
