/*
 * Draws a horizontally scrollable strip of hourly weather: a smoothed temperature curve with a
 * gradient fill under it, weather icons where conditions change, AQI bars, wind bars where the
 * wind text changes, hour labels, and a bubble showing the selected hour's temperature. setData
 * turns the WeatherData list into positioned WeatherLocationInfo entries in hours and precomputes
 * one cubic Bezier segment per adjacent pair in curves. onDraw walks hours using those segments.
 * setScrollPosition turns an external scroll offset into an x position along the strip, which
 * chooses the selected hour and places the bubble. Most draw helpers share the mutable gap field.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout in dp, before pixel rounding, of the fixed 195dp view: curve between 50
 * (maxTemp) and 79 (minTemp), weather icons from 85 to 105, AQI bars from 129 to 141 with the area
 * fill ending at 129, wind bars from 149 to 166, and hour labels centered in the last 29.
 */
public class Today24HourView extends View {

    private Context context;
    private Paint linePaint;
    /**
     * Height of the bottom band holding the hour labels; initDimensions overwrites it with 29dp
     * during construction.
     */
    private int bottomOffset = 60;
    private int graphTop;
    private int graphBottom;
    /**
     * Horizontal spacing of one hour column; initDimensions sets it to 26dp.
     */
    private int hourWidth = 80;
    /**
     * Number of real WeatherData items; hours holds two more entries than this.
     */
    private int hourCount = 24;

    /**
     * Temperature range mapped onto graphBottom..graphTop; setData replaces these defaults.
     */
    private int maxTemp = 26;
    private int minTemp = 21;
    /**
     * One entry per data item, then an entry after the last item, then that same entry again, so
     * the size is hourCount + 2. An iconResId of -1 or an empty windText means unchanged from the
     * previous hour.
     */
    private List<WeatherLocationInfo> hours = new ArrayList<>();
    /**
     * Entry c holds the control points of the cubic from hours c to hours c + 1, so it has one
     * element fewer than hours.
     */
    private ArrayList<BezierSegment> curves = new ArrayList<>();

    private TextPaint textPaint;
    /**
     * segmentPath is reset for every stroked segment, while areaPath accumulates across
     * drawSegment calls within one onDraw pass.
     */
    private Path segmentPath = new Path();
    private Path areaPath = new Path();

    private int viewWidth;
    private int viewHeight;

    private Paint fillPaint;
    private LinearGradient gradient;

    /**
     * Scroll state from setScrollPosition; scrollMax starts at 1 so getScrollBarX can divide
     * before the first call.
     */
    private int scrollMax = 1;
    private int scrollOffset = 0;
    private TextPaint highlightTextPaint;

    /**
     * Hour under the current scroll x, as computed by indexAtScrollX.
     */
    private int selectedIndex = 0;
    private Drawable markerDrawable;
    private Drawable rightLabelDrawable;
    private Drawable leftLabelDrawable;
    private Paint circlePaint;
    /**
     * 2dp spacing that drawSegment sets to 0 near the end of the list, which is why each helper
     * that reads it reassigns it first.
     */
    private int gap;
    private int padding;
    private Paint dotPaint;
    private Drawable iconDrawable;
    private int bottomPadding;
    private int labelMargin;
    private Drawable dotDrawable;
    /**
     * Supplies sunrise and sunset for isInDaylight.
     */
    private WeatherData2 dayData;

    public Today24HourView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public Today24HourView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        this.context = context;
        initDimensions();
    }

    /**
     * Scans forward for the next hour whose wind text was kept (non-blank), so a wind bar spans
     * until the wind changes; returns the last index when none follows.
     */
    private int nextLabeledIndex(int sectionIndex) {
        int nextSectionIndex = sectionIndex;
        while (true) {
            nextSectionIndex++;
            if (nextSectionIndex >= hours.size()) {
                return hours.size() - 1;
            }
            if (!StringUtils.isBlank(hours.get(nextSectionIndex).windText)) {
                return nextSectionIndex;
            }
        }
    }

    /**
     * Each segment needs a neighbour on both sides: the first reuses hours 0 as its previous
     * point, and the last uses a phantom point at the next x and half the view height. Any
     * exception stops the loop and keeps the segments added so far.
     */
    private void buildCurves() {
        try {
            curves.clear();
            int c = 0;
            while (c < hours.size() - 1) {
                if (c == 0) {
                    // With c == 0, hours 0 is both the previous and the current point, so the
                    // first leg has zero length.
                    curves.add(createCurve(
                            hours.get(0).point.x,
                            hours.get(0).point.y,
                            hours.get(c).point.x,
                            hours.get(c).point.y,
                            hours.get(c + 1).point.x,
                            hours.get(c + 1).point.y,
                            hours.get(c + 2).point.x,
                            hours.get(c + 2).point.y));
                } else if (c == hours.size() - 1 - 1) {
                    // Last segment: the far end points toward the vertical center
                    curves.add(createCurve(
                            hours.get(c - 1).point.x,
                            hours.get(c - 1).point.y,
                            hours.get(c).point.x,
                            hours.get(c).point.y,
                            hours.get(c + 1).point.x,
                            hours.get(c + 1).point.y,
                            hours.get(c + 1).point.x,
                            getHeight() / 2));
                } else {
                    // Middle segments
                    curves.add(createCurve(
                            hours.get(c - 1).point.x,
                            hours.get(c - 1).point.y,
                            hours.get(c).point.x,
                            hours.get(c).point.y,
                            hours.get(c + 1).point.x,
                            hours.get(c + 1).point.y,
                            hours.get(c + 2).point.x,
                            hours.get(c + 2).point.y));
                }
                c++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the two control points of the cubic from curr to next. It takes the midpoints of
     * the legs prev-curr, curr-next and next-nextNext, picks a point q between each adjacent pair
     * of midpoints, split by the ratio of the leg lengths, then shifts it so q lands on the anchor
     * and pulls 60% toward the middle midpoint.
     */
    private BezierSegment createCurve(float prevX, float prevY, float currX, float currY, float nextX, float nextY, float nextNextX, float nextNextY) {
        BezierSegment segment = new BezierSegment();
        float midX = (prevX + currX) / 2.0f;
        float midY = (prevY + currY) / 2.0f;
        float nextMidX = (currX + nextX) / 2.0f;
        float nextMidY = (currY + nextY) / 2.0f;
        float nextNextMidX = (nextX + nextNextX) / 2.0f;
        float nextNextMidY = (nextY + nextNextY) / 2.0f;


        float dx12 = currX - prevX;
        float dy12 = currY - prevY;
        float d1 = (float) Math.sqrt(dx12 * dx12 + dy12 * dy12);
        float dx23 = nextX - currX;
        float dy23 = nextY - currY;
        float d2 = (float) Math.sqrt(dx23 * dx23 + dy23 * dy23);
        float dx34 = nextNextX - nextX;
        float dy34 = nextNextY - nextY;
        float d3 = (float) Math.sqrt(dx34 * dx34 + dy34 * dy34);
        // Each split weighs the two adjacent leg lengths, so a longer leg moves q toward its own
        // side; equal legs give 0.5.
        float k1 = d1 / (d1 + d2);
        float k2 = d2 / (d3 + d2);

        float qX1 = midX + (nextMidX - midX) * k1;
        float qY1 = midY + (nextMidY - midY) * k1;
        float qX2 = (nextNextMidX - nextMidX) * k2 + nextMidX;
        float qY2 = (nextNextMidY - nextMidY) * k2 + nextMidY;

        // Example: prev (0,100), curr (10,100), next (20,80) and nextNext (30,80) give k1 ≈ 0.309
        // and q1 ≈ (8.09,96.91), so controlPoint1 ≈ (14.15,95.85), stored as (14,95);
        // controlPoint2 works out to (15,84).
        float radius = 0.6f;
        // Algebraically this is curr + (nextMid − q1) × radius, since the qX1 terms cancel; the
        // int cast truncates toward zero.
        segment.controlPoint1.x = (int) ((qX1 + (nextMidX - qX1) * radius + currX) - qX1);
        segment.controlPoint1.y = (int) ((qY1 + (nextMidY - qY1) * radius + currY) - qY1);
        segment.controlPoint2.x = (int) ((qX2 + (nextMidX - qX2) * radius + nextX) - qX2);
        segment.controlPoint2.y = (int) ((qY2 + (nextMidY - qY2) * radius + nextY) - qY2);
        return segment;
    }


    /**
     * Returns the hour whose column of width hourWidth contains the scroll x from getScrollBarX,
     * clamped to hourCount - 1. Example: hourWidth 52 and scroll x 130 pass the edges 52 and 104
     * and stop at 156, giving 2.
     */
    private int indexAtScrollX(int offset) {
        int scrollX = getScrollBarX();
        int sectionIndex = 0;
        int edge = 0;
        for (int i = 0; i < hourCount; i++) {
            edge += hourWidth;
            if (scrollX < edge) {
                return sectionIndex;
            }
            sectionIndex++;
        }
        return hourCount - 1;
    }

    /**
     * Maps the temperature linearly from graphBottom (minTemp) to graphTop (maxTemp); y grows
     * downward, so warmer hours sit higher. Example: min 21, max 26 and 24 give ratio 0.6, so y =
     * bottom − 0.6 × (bottom − top). x is left.
     */
    private Point createTempPoint(int left, int right, int temperature) {
        int bottom = graphBottom;
        int top = graphTop;
        double ratio = ((temperature - minTemp) * 1.0) / (maxTemp - minTemp);
        double y = bottom - (bottom - top) * ratio;
        return new Point(left, (int) y);
    }


    /**
     * Draws a wind bar only at hours whose wind text differs from the previous hour: the
     * dotDrawable shape runs to 2dp short of the next such hour, and the text is centered on it.
     */
    private void drawTimeLabel(Canvas canvas, int sectionIndex) {
        // Reset because drawSegment may have left gap at 0.
        gap = ViewUtils.dip2px(getContext(), 2.0f);
        int top = viewHeight - bottomOffset - bottomPadding;
        int bottom = top + bottomPadding;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Baseline that centers the glyph box in the band: subtracting fm.top, which is negative,
        // and fm.bottom from the band edges and then halving.
        int y = (top + bottom - fm.bottom - fm.top) / 2;
        // Bold stays set on textPaint; drawWeatherIcon sets it back to DEFAULT before measuring
        // its own text.
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (!StringUtils.isBlank(hours.get(sectionIndex).windText)) {
            Point point = hours.get(sectionIndex).point;
            int nextLabeledIndex = nextLabeledIndex(sectionIndex);
            int endX = hours.get(nextLabeledIndex).point.x - gap;
            dotDrawable.setBounds(point.x, top, endX, bottom);
            dotDrawable.draw(canvas);
            String label = hours.get(sectionIndex).windText;
            int textWidth = measureTextWidth(textPaint, label);
            float textX = (point.x + endX - textWidth) / 2.0f;
            canvas.drawText(label, textX, y, textPaint);
        }
    }


    /**
     * Draws the AQI bar for each real hour, that is an index below hours.size() - 2, which equals
     * hourCount. The bar runs from the hour's x across hourWidth minus gap and takes its color
     * from the hour's AQI.
     */
    private void drawWeatherIcon(Canvas canvas, int sectionIndex) {

        textPaint.setTypeface(Typeface.DEFAULT);
        gap = ViewUtils.dip2px(getContext(), 2.0f);

        int top = viewHeight - bottomOffset - labelMargin - bottomPadding - padding;
        int bottom = top + labelMargin;
        if (sectionIndex < hours.size() - 2) {
            int aboveMargin = ViewUtils.dip2px(context, 8.0f);
            int textY = top - aboveMargin;
            int clickLeft = hours.get(sectionIndex).point.x;
            int clickRight = clickLeft + hourWidth - gap;
            int aqiColorResId = WeatherResourceUtils.getAqiTextColor(hours.get(sectionIndex).aqi);
            int aqiColor = ContextCompat.getColor(context, aqiColorResId);
            int dp3 = ViewUtils.dip2px(context, 3.0f);

            // The selected hour gets full color and its AQI level name 8dp above the bar; other
            // hours use the same color at alpha 102 (0.4 of 255).
            if (selectedIndex == sectionIndex) {

                int labelParamsWidth = measureTextWidth(textPaint, hours.get(sectionIndex).aqiLevelName);
                int textXForLabel = (clickLeft + clickRight - labelParamsWidth) / 2;
                canvas.drawText(hours.get(sectionIndex).aqiLevelName, textXForLabel, textY, textPaint);

                iconDrawable = ViewUtils.createShapeDrawable(0, 0, 0,
                        aqiColor, aqiColor, dp3, dp3, 0, 0);
            } else {
                int alpha40Color = ViewUtils.colorWithAlpha((int) (0.4 * 255), aqiColor);
                iconDrawable = ViewUtils.createShapeDrawable(0, 0, 0,
                        alpha40Color, alpha40Color, dp3, dp3, 0, 0);
            }
            iconDrawable.setBounds(clickLeft, top, clickRight, bottom);
            iconDrawable.draw(canvas);
        }
    }

    /**
     * Nearest earlier index where the weather icon changes (iconResId not -1), or -1 when there is
     * none; the outer loop body runs only once.
     */
    private int findPreviousMarkedIndex(int sectionIndex) {
        int i = sectionIndex - 1;

        while (true) {
            for (; i >= 0; --i) {
                if (hours.get(i).iconResId != -1) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Returns the last index when no later change exists, so the final icon is centered over the
     * span to the end of the list.
     */
    private int findNextMarkedIndex(int sectionIndex) {
        int nextSectionIndex = sectionIndex;
        while (true) {
            nextSectionIndex++;
            if (nextSectionIndex >= hours.size()) {
                return hours.size() - 1;
            }
            if (hours.get(nextSectionIndex).iconResId != -1) {
                return nextSectionIndex;
            }
        }
    }

    /**
     * Reads the two characters just before the last two of the time text as an hour, e.g. text
     * ending in 0930 gives 9; shorter text or non-digits throw.
     */
    private int parseHour(String timeText) {
        return Integer.parseInt(timeText.substring(timeText.length() - 4, timeText.length() - 2));
    }


    /**
     * Sums per-character advance widths and truncates to int after every addition, so the result
     * can be a few pixels below the float total; empty text gives 0.
     */
    private int measureTextWidth(Paint textPaint, String text) {
        int stringLength = text.length();
        float[] widthArr = new float[stringLength];
        textPaint.getTextWidths(text, widthArr);
        int totalWidth = 0;
        for (int i = 0; i < stringLength; i++) {
            totalWidth = (int) (totalWidth + widthArr[i]);
        }
        return totalWidth;
    }

    /**
     * Returns today's forecast, or null when indexOfTodayWeather gives an index outside weathers.
     */
    private WeatherForecast getCurrentItem(WeatherData2 data) {
        int todayIndex = data.indexOfTodayWeather();
        if (todayIndex <= -1 || todayIndex >= data.weathers.size()) {
            return null;
        } else {
            return data.weathers.get(todayIndex);
        }
    }

    private void initPaints() {
        //绘制温度值折线
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.arc_stroke));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2.0f));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.weather_time_box_bg));


        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.common_grey_text));


        highlightTextPaint = new TextPaint();
        highlightTextPaint.setTextSize(ViewUtils.dip2px(getContext(), 14.0f));
        highlightTextPaint.setColor(getContext().getResources().getColor(R.color.weather_temp_text));
        highlightTextPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setTextSize(ViewUtils.dip2px(getContext(), 12.0f));
        textPaint.setColor(getContext().getResources().getColor(R.color.weather_temp_bg));
        textPaint.setAntiAlias(true);


        // The gradient runs in canvas coordinates from y 0 to the space_26 dimension, and MIRROR
        // reflects it beyond that, so the fill color depends on absolute y and reverses every
        // space_26 pixels.
        int color1 = ContextCompat.getColor(context, R.color.weather_gradient_start);
        int color2 = ContextCompat.getColor(context, R.color.weather_gradient_end);
        gradient = new LinearGradient(
                0, 0,
                0, context.getResources().getDimensionPixelSize(R.dimen.space_26),
                new int[]{color1, color2},
                null,
                Shader.TileMode.MIRROR
        );
        fillPaint.setShader(gradient);
    }

    /**
     * Converts the fixed dp layout to pixels and loads the drawables. It runs from the constructor
     * before setData, so viewWidth here uses the default hourCount of 24.
     */
    private void initDimensions() {
        hourWidth = ViewUtils.dip2px(getContext(), 26.0f);
        // Adds 100 pixels after the last hour column.
        viewWidth = hourCount * hourWidth + 100;
        viewHeight = ViewUtils.dip2px(getContext(), 195.0f);
        bottomOffset = ViewUtils.dip2px(getContext(), 29.0f);
        graphTop = ViewUtils.dip2px(getContext(), 50.0f);
        gap = ViewUtils.dip2px(context, 2.0f);
        padding = ViewUtils.dip2px(context, 8.0f);
        bottomPadding = ViewUtils.dip2px(context, 17.0f);
        labelMargin = ViewUtils.dip2px(context, 12.0f);
        // Bottom of the curve area: 195 − 29 − 50 − 12 − 17 − 8 = 79dp, leaving room for the icon,
        // AQI and wind rows below.
        graphBottom = viewHeight - bottomOffset - graphTop - labelMargin - bottomPadding - padding;
        markerDrawable = ContextCompat.getDrawable(context, R.drawable.weather_temp_t);
        rightLabelDrawable = ContextCompat.getDrawable(context, R.drawable.weather_detail_time_t);
        leftLabelDrawable = ContextCompat.getDrawable(context, R.drawable.weather_detail_time);


        int dotColor = ContextCompat.getColor(context, R.color.common_grey_text);
        dotDrawable = ViewUtils.createShapeDrawable(0, 0, 0,
                dotColor, dotColor, ViewUtils.dip2px(context, 3.0f), ViewUtils.dip2px(context, 3.0f), 0, 0);

        initPaints();
    }

    /**
     * True when targetHour lies from the sunrise hour up to but not including the sunset hour of
     * today's forecast, comparing hour parts only: sunrise 06:12 and sunset 18:40 make 6 through
     * 17 daylight. Without a forecast for today it returns false.
     */
    private boolean isInDaylight(int targetHour) {
        WeatherForecast data = getCurrentItem(dayData);
        if (data != null) {
            String[] first = data.sunrise.split(":");
            String[] second = data.sunset.split(":");
            String firstTimes = first[0];
            String secondTimes = second[0];
            int cStartHour = Integer.parseInt(firstTimes);
            int cEndHour = Integer.parseInt(secondTimes);
            if (targetHour >= cStartHour && targetHour < cEndHour) {
                return true;
            }
        }
        return false;
    }

    /**
     * onDraw calls this for every index in order. It extends areaPath along the curve and fills it
     * in runs: at each index where the icon changes, and at the last index, the path drops to the
     * top of the AQI bars, runs back to the previous change point, closes and is filled, then
     * restarts here. Run ends sit gap (2dp) left of their hour, so neighbouring fills show a thin
     * seam. The one exception is the list end, where gap is 0. The method also strokes the segment
     * to the next hour.
     */
    private void drawSegment(Canvas canvas, int sectionIndex) {
        Point point = hours.get(sectionIndex).point;
        gap = ViewUtils.dip2px(getContext(), 2.0f);
        if (hours.get(sectionIndex).iconResId != -1 || sectionIndex == hours.size() - 1) {
            int previousMarkedIndex = findPreviousMarkedIndex(sectionIndex);
            if (sectionIndex == hours.size() - 1) {
                gap = 0;
            }
            if (previousMarkedIndex > -1) {
                areaPath.lineTo(point.x - gap, viewHeight - bottomOffset - labelMargin - bottomPadding - padding);
                areaPath.lineTo(hours.get(previousMarkedIndex).point.x, viewHeight - bottomOffset - labelMargin - bottomPadding - padding);
                areaPath.close();
                canvas.drawPath(areaPath, fillPaint);
            }
            // The last index only closes the final run, so nothing new is started there.
            if (sectionIndex != hours.size() - 1) {
                areaPath.reset();
                areaPath.moveTo(point.x, point.y);
            }
        }
        if (sectionIndex != hours.size() - 1) {
            int nextSectionIndex = sectionIndex + 1;
            if (nextSectionIndex == hours.size() - 1) {
                gap = 0;
            }
            areaPath.cubicTo(
                    curves.get(sectionIndex).controlPoint1.x, curves.get(sectionIndex).controlPoint1.y,
                    curves.get(sectionIndex).controlPoint2.x, curves.get(sectionIndex).controlPoint2.y,
                    hours.get(nextSectionIndex).point.x - gap, hours.get(nextSectionIndex).point.y);
        }
        if (sectionIndex < hours.size() - 1) {
            segmentPath.reset();
            segmentPath.moveTo(point.x, point.y);
            segmentPath.cubicTo(
                    curves.get(sectionIndex).controlPoint1.x, curves.get(sectionIndex).controlPoint1.y,
                    curves.get(sectionIndex).controlPoint2.x, curves.get(sectionIndex).controlPoint2.y,
                    hours.get(sectionIndex + 1).point.x, hours.get(sectionIndex + 1).point.y);
            canvas.drawPath(segmentPath, linePaint);
        }
    }

    /**
     * Draws the marker on the curve at the scroll x and, next to it, a bubble with the selected
     * hour's temperature and at most three characters of its description, followed by two dots
     * when the description is cut.
     */
    private void drawSelectedTemperature(Canvas canvas) {
        for (int i = 0; i < hours.size(); i++) {
            if (selectedIndex == i) {
                WeatherLocationInfo weatherLocationInfo = hours.get(i);
                int tempBarY = getTempBarY();
                String typeDesc = weatherLocationInfo.typeDesc;
                if (typeDesc.length() > 3) {
                    typeDesc = typeDesc.substring(0, 3) + "..";
                }
                String rawTemp = weatherLocationInfo.temperature + "°" + typeDesc;
                int labelParamsWidth = measureTextWidth(highlightTextPaint, rawTemp);
                int paddingSize = ViewUtils.dip2px(getContext(), 16.0f);
                int labelParamsWidthFinal = labelParamsWidth + paddingSize;
                int labelParamsLeft = getScrollBarX();
                // For the first hour and the last real hour (hours.size() - 3 equals hourCount -
                // 1), the marker moves right by a quarter of its width.
                if (i == 0) {
                    labelParamsLeft = getScrollBarX() + markerDrawable.getMinimumWidth() / 4;
                } else if (i == hours.size() - 3) {
                    labelParamsLeft = getScrollBarX() + markerDrawable.getMinimumWidth() / 4;
                }
                markerDrawable.setBounds(
                        labelParamsLeft - markerDrawable.getMinimumWidth() / 2,
                        getTempBarY() - markerDrawable.getMinimumHeight() / 2,
                        labelParamsLeft + markerDrawable.getMinimumWidth() / 2,
                        getTempBarY() + markerDrawable.getMinimumHeight() / 2);
                markerDrawable.draw(canvas);


                int labelParamsHeight = ViewUtils.dip2px(getContext(), 80.0f);
                int textXRank = labelParamsLeft;
                // The text starts 8dp inside the bubble, which is half of the 16dp padding added
                // to the text width.
                int labelParamsTextCenter = (labelParamsWidthFinal - labelParamsWidth) / 2;
                textXRank += labelParamsTextCenter;

                // The top and bottom of this rect, 29dp and 4dp above the marker, are the band in
                // which the text is vertically centered.
                Rect safeRect = new Rect(
                        labelParamsLeft,
                        tempBarY - ViewUtils.dip2px(getContext(), 29.0f),
                        labelParamsLeft + labelParamsHeight,
                        tempBarY - ViewUtils.dip2px(getContext(), 4.0f)
                );

                // The bubble sits right of the marker while the scroll x is below
                // StoragePaths.minCount less 80dp. Otherwise it moves to the left of the marker,
                // and the text start moves with it.
                if (getScrollBarX() < StoragePaths.minCount - ViewUtils.dip2px(context, 80.0f)) {
                    rightLabelDrawable.setBounds(labelParamsLeft, tempBarY - ViewUtils.dip2px(getContext(), 29.0f), labelParamsLeft + labelParamsWidthFinal, tempBarY - ViewUtils.dip2px(getContext(), 4.0f));
                    rightLabelDrawable.draw(canvas);
                } else {
                    labelParamsLeft -= labelParamsWidthFinal;
                    leftLabelDrawable.setBounds(labelParamsLeft, tempBarY - ViewUtils.dip2px(getContext(), 29.0f), labelParamsLeft + labelParamsWidthFinal, tempBarY - ViewUtils.dip2px(getContext(), 4.0f));
                    leftLabelDrawable.draw(canvas);
                    textXRank = labelParamsLeft + labelParamsTextCenter;
                }

                Paint.FontMetricsInt fontMetricsInt = highlightTextPaint.getFontMetricsInt();
                int textYRank = (safeRect.bottom + safeRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                highlightTextPaint.setTextAlign(Paint.Align.LEFT);
                highlightTextPaint.setColor(getContext().getResources().getColor(R.color.weather_detail_text));
                canvas.drawText(weatherLocationInfo.temperature + "°" + typeDesc, textXRank, textYRank, highlightTextPaint);
            }
        }
    }

    /**
     * Strokes the single cubic from this hour to the next using the precomputed control points;
     * the final index has no segment and draws nothing. onDraw calls it after all area fills, so
     * the line is drawn over them.
     */
    private void drawCurveLine(Canvas canvas, int sectionIndex) {

        Point point = hours.get(sectionIndex).point;
        if (sectionIndex < hours.size() - 1) {
            segmentPath.reset();
            segmentPath.moveTo(point.x, point.y);
            segmentPath.cubicTo(
                    curves.get(sectionIndex).controlPoint1.x, curves.get(sectionIndex).controlPoint1.y,
                    curves.get(sectionIndex).controlPoint2.x, curves.get(sectionIndex).controlPoint2.y,
                    hours.get(sectionIndex + 1).point.x, hours.get(sectionIndex + 1).point.y);
            canvas.drawPath(segmentPath, linePaint);
        }
    }

    /**
     * Draws the hour text left-aligned at the hour's x, centered vertically between viewHeight -
     * bottomOffset and viewHeight. The color is set first because drawSelectedTemperature, which
     * runs last in each frame, changes it.
     */
    private void drawHourLabel(Canvas canvas, int sectionIndex) {
        highlightTextPaint.setColor(getContext().getResources().getColor(R.color.weather_temp_bg));
        Paint.FontMetricsInt fontMetricsInt = highlightTextPaint.getFontMetricsInt();
        int textYForHour = (viewHeight - bottomOffset + viewHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        highlightTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(hours.get(sectionIndex).hourLabel, hours.get(sectionIndex).point.x, textYForHour, highlightTextPaint);
    }

    /**
     * Maps scrollOffset/scrollMax onto 0..hourWidth × (hourCount − 1), multiplying before dividing
     * to keep integer precision: width 52, 24 hours and offset 500 of 1000 give 1196 × 500 / 1000
     * = 598.
     */
    private int getScrollBarX() {
        return 0 + (hourWidth * (hourCount - 1)) * scrollOffset / scrollMax;
    }

    /**
     * Finds the hour column containing the scroll x, where nextPoint is that hour's point and
     * prevPoint the following hour's point. It then interpolates y linearly between the two, so
     * the marker follows the straight chord rather than the Bezier. Example: width 52 and scroll x
     * 78 land in index 1 at x 52, and progress 26/52 = 0.5 gives the midpoint of the two ys. In
     * the last column it returns the y of hours hourCount − 1.
     */
    private int getTempBarY() {
        int scrollBarX = getScrollBarX();
        Point nextPoint = null;
        int scrollEdge = 0;
        int index = 0;
        for (; index < hourCount; index++) {
            scrollEdge += hourWidth;
            if (scrollBarX < scrollEdge) {
                nextPoint = hours.get(index).point;
                break;
            }
        }

        Point prevPoint = null;
        int nextIndex = index + 1;
        if (nextIndex < hourCount && nextPoint != null) {
            prevPoint = hours.get(nextIndex).point;
        }

        if (prevPoint != null && nextPoint != null) {
            int scrollOffsetInSection = scrollBarX - nextPoint.x;
            double progress = scrollOffsetInSection * 1.0 / hourWidth;
            int yDiff = prevPoint.y - nextPoint.y;
            double interpolatedY = nextPoint.y + progress * yDiff;
            return (int) interpolatedY;
        } else {
            return hours.get(hourCount - 1).point.y;
        }
    }

    /**
     * Rebuilds every hour entry and its curve segment, then redraws. dayData must be stored first
     * because isInDaylight reads it, and maxTemp and minTemp must be stored before createTempPoint
     * maps temperatures. An entry's iconResId becomes -1 when its type and daylight state match
     * the previous item, and windText becomes empty when the wind direction matches, so drawing
     * marks only changes.
     */
    public void setData(ArrayList<WeatherData> data, WeatherData2 dayData, int maxTemp, int minTemp) {
        this.dayData = dayData;
        hourCount = data.size();
        viewWidth = hourCount * hourWidth + 100;

        hours = new ArrayList<>();
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        for (int i = 0; i < data.size() + 1; i++) {
            WeatherData weatherData;
            if (i >= data.size()) {
                // The index past the end reuses the last item at x = hourWidth × size. Comparing
                // it with that same item always clears its icon.
                weatherData = data.get(data.size() - 1);
            } else {
                weatherData = data.get(i);
            }
            int left = hourWidth * i + 0;
            int right = left + hourWidth - 1;
            Point point = createTempPoint(left, right, Integer.valueOf(weatherData.weather));
            WeatherLocationInfo weatherSpecificLocation = new WeatherLocationInfo();
            weatherSpecificLocation.hourLabel = formatHour(weatherData.time);
            weatherSpecificLocation.temperature = Integer.valueOf(weatherData.weather);
            weatherSpecificLocation.point = point;


            int targetHour = parseHour(weatherData.time);


            boolean isDaylight = isInDaylight(targetHour);
            // getWeatherIconId gives an index into weatherIconIdsC from the weather type and the
            // day or night state.
            int iconId = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(weatherData.type, "", isDaylight)];
            weatherSpecificLocation.iconResId = iconId;
            weatherSpecificLocation.windText = weatherData.windDirection;
            if (i > 0) {
                int previousIndex = i - 1;
                WeatherData prevWeather = data.get(previousIndex);

                if (weatherData.type == prevWeather.type && isDaylight == isInDaylight(parseHour(prevWeather.time))) {
                    weatherSpecificLocation.iconResId = -1;
                }
                if (StringUtils.equalsContent(weatherData.windDirection, prevWeather.windDirection)) {
                    weatherSpecificLocation.windText = "";
                }
            }
            weatherSpecificLocation.aqi = weatherData.aqi;
            weatherSpecificLocation.aqiLevelName = weatherData.aqiLevelName;
            weatherSpecificLocation.typeDesc = weatherData.typeDesc;
            hours.add(weatherSpecificLocation);
        }
        // Appends the same object again, so the last two entries share one point and the final
        // curve segment has zero length.
        hours.add(hours.get(hours.size() - 1));
        buildCurves();
        invalidate();
    }

    /**
     * Builds an hour label from the same two characters parseHour reads, e.g. text ending in 0930
     * gives 09:00.
     */
    private String formatHour(String timeText) {
        String hourStr = timeText.substring(timeText.length() - 4, timeText.length() - 2);
        if (hourStr.length() <= 1) {
            hourStr = "0" + hourStr + ":00";
        } else {
            hourStr = hourStr + ":00";
        }
        return hourStr;
    }


    /**
     * Stores the external scroll state, recomputes the selected hour from it and redraws;
     * maxOffset becomes the divisor in getScrollBarX, so it must be nonzero.
     */
    public void setScrollPosition(int offset, int maxOffset) {
        scrollMax = maxOffset;
        scrollOffset = offset;
        selectedIndex = indexAtScrollX(offset);
        invalidate();
    }

    /**
     * Draws in two passes over hours: all area fills first, then lines, icons, AQI bars, wind bars
     * and labels on top of them. The temperature bubble comes last so nothing covers it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hours == null || hours.isEmpty()) {
            return;
        }
        for (int i = 0; i < hours.size(); i++) {
            drawSegment(canvas, i);
        }
        for (int i = 0; i < hours.size(); i++) {

            drawCurveLine(canvas, i);
            // Icons appear only where the weather changes, centered between this change point and
            // the next one (or the list end), in a box 20dp wide and 20dp tall.
            if (hours.get(i).iconResId != -1) {
                int nextMarkedIndex = findNextMarkedIndex(i);

                Point now = hours.get(i).point;
                Point next = hours.get(nextMarkedIndex).point;

                Drawable drawable = ContextCompat.getDrawable(getContext(), hours.get(i).iconResId);
                int centerX = (next.x + now.x) / 2;
                int iconY = viewHeight - bottomOffset - ViewUtils.dip2px(getContext(), 44.0f) - labelMargin - bottomPadding - padding;
                int halfWidth = ViewUtils.dip2px(getContext(), 10.0f);
                int iconBottom = viewHeight - bottomOffset - ViewUtils.dip2px(getContext(), 24.0f) - labelMargin - bottomPadding - padding;

                drawable.setBounds(
                        centerX - halfWidth,
                        iconY,
                        centerX + halfWidth,
                        iconBottom
                );
                drawable.draw(canvas);
            }
            drawWeatherIcon(canvas, i);
            drawTimeLabel(canvas, i);
            // Hour labels go on every second real hour: indices 0, 2, 4 and so on below hourCount.
            if (i % 2 == 0 && i < hourCount) {
                drawHourLabel(canvas, i);
            }
        }
        drawSelectedTemperature(canvas);
    }

    /**
     * Ignores the parent's constraints and always takes exactly viewWidth by viewHeight.
     */
    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Control points of one cubic, kept as ints, so createCurve's float results are truncated.
     */
    private class BezierSegment {
        ControlPoint controlPoint1;
        ControlPoint controlPoint2;

        BezierSegment() {
            controlPoint1 = new ControlPoint();
            controlPoint2 = new ControlPoint();
        }
    }


    /**
     * Mutable coordinate pair that createCurve writes.
     */
    private class ControlPoint {
        int x;
        int y;
    }

}
