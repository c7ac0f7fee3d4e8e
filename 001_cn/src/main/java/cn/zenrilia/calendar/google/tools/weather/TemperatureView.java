/*
 * Draws a chart of up to six days of forecasts, with a line for low temperatures and a line for
 * high temperatures, icons on each point, the temperature values and a row of day names. Data and
 * the selected day come in through setForecasts. updatePaths scales both series to a seven-row
 * grid, stores each point's pixel position back on the items and builds the line paths. onDraw
 * rebuilds the layout when the real size differs from the stored one, then strokes the paths and
 * draws icons and labels from those stored positions. Points before the selected day use the
 * "past" colors and icons.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.BitmapItem;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class TemperatureView extends ImageView {
    private Context context;
    /**
     * Each item carries its low temperature in textColor, its high temperature in backgroundColor
     * and its day label in name. updatePaths writes the low point's pixel position into
     * width/height and the high point's into x/y.
     */
    private ArrayList<BitmapItem> forecasts = new ArrayList<>();
    /**
     * Size last used for layout. While viewHeight is zero, updatePaths builds nothing.
     */
    private float viewWidth = 0, viewHeight = 0;

    private int textSize = 16;
    private float leftOffset = 0;
    private float topPadding = 5;
    private float columnSpacing = 10;
    private float rowSpacing = 20;
    private Paint linePaint, shadePaint, fillPaint;
    private Path highTempPathBefore;
    private Path highTempPathAfter;
    private Path lowTempPathBefore;
    private Path lowTempPathAfter;
    private final float density;
    private int columnCount = 6;
    private int rowCount = 7;
    private float degreeStep = 2;
    private float minTemperature = 15;
    private Bitmap lowIconPast, highIconPast, lowIconFuture, highIconFuture;
    float iconHalfSize = 10;
    float labelOffset = 20;
    float iconOffset = 20;
    /**
     * The default of -1 means no day is selected. Every point then goes into the "after" paths and
     * uses the future icons.
     */
    private int selectedIndex = -1;
    /**
     * Hides only the row of day names; the temperature labels are still drawn.
     */
    private boolean textHidden = false;

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = getResources().getDisplayMetrics().density;
        highIconFuture = BitmapFactory.decodeResource(getResources(), R.drawable.weekview_chart_ico_high);
        lowIconFuture = BitmapFactory.decodeResource(getResources(), R.drawable.weekview_chart_ico_low);
        highIconPast = BitmapFactory.decodeResource(getResources(), R.drawable.weekview_chart_ico_high_past);
        lowIconPast = BitmapFactory.decodeResource(getResources(), R.drawable.weekview_chart_ico_low_past);
        // Half the width of the high future icon is used to center all four icons on their points.
        iconHalfSize = highIconFuture.getWidth() / 2;
        // Converts 18dp to pixels; at density 2 this gives 36.
        textSize = (int) (18 * density);
        labelOffset = 20 * density;
        iconOffset = 6 * density;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setDither(true);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(0xA6000000);

        shadePaint.setStrokeJoin(Paint.Join.ROUND);
        shadePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Temperatures of 1000 or more mark a missing value and are skipped.
    // Paths before the selected day and from it onwards are kept apart so they can be drawn in different colors.
    private void updatePaths() {
        if (null == forecasts) return;
        if (forecasts.size() == 0 || viewHeight == 0) return;
        // Layout is recomputed from the current size on every call. Each of the six columns is
        // viewWidth / 6 wide, and points sit at column centers.
        leftOffset = 0f;
        columnCount = 6;
        columnSpacing = viewWidth / columnCount;
        leftOffset = columnSpacing / 2;
        topPadding = 10 * density;
        rowCount = 7;
        // Seven rows leave six gaps between topPadding and viewHeight - topPadding. For example, a
        // height of 300 at density 1 gives (300 - 20) / 6 ≈ 46.7px per row.
        rowSpacing = (viewHeight - topPadding * 2) / (rowCount - 1);
        // These starting values are overwritten by any real reading. If every value is 1000 or
        // more, the minimum stays 100 and the maximum stays -100, so the step comes out negative
        // and is replaced below.
        float highTempUp = -100;
        float lowTempDown = 100;
        int forecastSize = forecasts.size();
        for (int i = 0; i < forecastSize; i++) {
            BitmapItem item = forecasts.get(i);
            if (item.backgroundColor < 1000) {
                if (item.backgroundColor > highTempUp) {
                    highTempUp = item.backgroundColor;
                }
                if (item.backgroundColor < lowTempDown) {
                    lowTempDown = item.backgroundColor;
                }
            }
            if (item.textColor < 1000) {
                if (item.textColor < lowTempDown) {
                    lowTempDown = item.textColor;
                }
                if (item.textColor > highTempUp) {
                    highTempUp = item.textColor;
                }
            }
        }
        minTemperature = lowTempDown;
        // Dividing by rowCount - 3 (four) maps the full range onto rows 1 to 5, leaving rows 0 and
        // 6 as margins. For example, a minimum of 10 and a maximum of 18 give a step of 2, so 14
        // lands on row 3.
        degreeStep = (highTempUp - lowTempDown) / (rowCount - 3);
        // With no spread every value equals minTemperature, so any positive step puts them on row 5.
        if (degreeStep <= 0) degreeStep = 1;
        // Clearing the paths ensures a rebuild never appends to the lines from an earlier layout.
        highTempPathAfter = null;
        lowTempPathAfter = null;
        highTempPathBefore = null;
        lowTempPathBefore = null;
        int forecastCount = forecasts.size();
        for (int i = 0; i < forecastCount; i++) {
            // Only the first six items get positions; any later items are ignored here and in
            // onDraw.
            if (i >= columnCount) break;
            float x = leftOffset + i * columnSpacing;
            forecasts.get(i).width = x;

            if (forecasts.get(i).textColor < 1000) {
                // Row 5 is the minimum temperature, and each degreeStep above it moves one row up.
                // Screen y grows downward, so warmer values get smaller y.
                float y = (float) (topPadding + rowSpacing * (rowCount - 2)
                        - (forecasts.get(i).textColor - minTemperature) / degreeStep * rowSpacing);
                forecasts.get(i).height = y;
                // The selected day is added to both the before and after paths, so the two parts
                // meet at its point. With selectedIndex -1 the before path stays null; with an
                // index past the last item the after path stays null.
                if (i >= selectedIndex) {
                    if (null == lowTempPathAfter) {
                        lowTempPathAfter = new Path();
                        lowTempPathAfter.moveTo(x, y);
                    } else {
                        lowTempPathAfter.lineTo(x, y);
                    }
                }
                if (i <= selectedIndex) {
                    if (null == lowTempPathBefore) {
                        lowTempPathBefore = new Path();
                        lowTempPathBefore.moveTo(x, y);
                    } else {
                        lowTempPathBefore.lineTo(x, y);
                    }
                }

            }

            // High temperatures reuse the same column x but are stored in x/y rather than
            // width/height.
            x = leftOffset + i * columnSpacing;
            forecasts.get(i).x = x;

            if (forecasts.get(i).backgroundColor < 1000) {
                float y = (float) (topPadding + rowSpacing * (rowCount - 2)
                        - (forecasts.get(i).backgroundColor - minTemperature) / degreeStep * rowSpacing);
                forecasts.get(i).y = y;
                if (i >= selectedIndex) {
                    if (null == highTempPathAfter) {
                        highTempPathAfter = new Path();
                        highTempPathAfter.moveTo(x, y);
                    } else {
                        highTempPathAfter.lineTo(x, y);
                    }
                }
                if (i <= selectedIndex) {
                    if (null == highTempPathBefore) {
                        highTempPathBefore = new Path();
                        highTempPathBefore.moveTo(x, y);
                    } else {
                        highTempPathBefore.lineTo(x, y);
                    }
                }
            }
        }
    }

    /**
     * Replaces the data and the selected day, rebuilds the paths and requests a redraw. A null
     * list makes updatePaths return without building anything.
     */
    public void setForecasts(ArrayList<BitmapItem> items, int index) {
        forecasts = items;
        selectedIndex = index;
        updatePaths();
        invalidate();
    }

    /**
     * Only recomputes the layout and does not request a redraw. onDraw will overwrite these values
     * with getWidth()/getHeight() if they differ.
     */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        updatePaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty list draws nothing at all.
        if (forecasts.size() <= 0) return;
        int width = getWidth();
        int height = getHeight();
        // Keeps the stored size in step with the real one, so the stored positions match what is
        // drawn.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            updatePaths();
        }
        // Lines are stroked 2dp wide. The alpha grey color and 1px width set just before are
        // replaced before any path is drawn.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(0x44, 0xff, 0xff, 0xff));
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(false);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2.0F));
        // The four line parts use separate colors: low before/after and high before/after the
        // selected day.
        if (null != lowTempPathBefore) {
            linePaint.setColor(ContextCompat.getColor(context, R.color.blue_light));
            canvas.drawPath(lowTempPathBefore, linePaint);
        }
        if (null != lowTempPathAfter) {
            linePaint.setColor(ContextCompat.getColor(context, R.color.yellow_light));
            canvas.drawPath(lowTempPathAfter, linePaint);
        }
        if (null != highTempPathBefore) {
            linePaint.setColor(ContextCompat.getColor(context, R.color.red_light));
            canvas.drawPath(highTempPathBefore, linePaint);
        }
        if (null != highTempPathAfter) {
            linePaint.setColor(ContextCompat.getColor(context, R.color.yellow_icon_light));
            canvas.drawPath(highTempPathAfter, linePaint);
        }
        // The same paint is switched to fill so it can draw text.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setTextSize(textSize);
        int count = forecasts.size();
        for (int i = 0; i < count; i++) {
            if (i >= columnCount) break;
            if (!textHidden) {
                if (i == selectedIndex) {
                    linePaint.setColor(Color.WHITE);
                    // Day names sit labelOffset + 8 px below the bottom grid row, which lies at
                    // viewHeight - topPadding. They are shifted left by textSize to roughly center
                    // them on the column.
                    canvas.drawText(forecasts.get(i).name, forecasts.get(i).x - textSize,
                            topPadding + rowSpacing * (rowCount - 1) + labelOffset + 8, linePaint);
                } else {
                    linePaint.setColor(Color.WHITE);
                    canvas.drawText(forecasts.get(i).name, forecasts.get(i).x - textSize,
                            topPadding + rowSpacing * (rowCount - 1) + labelOffset + 8, linePaint);
                }
            }
            if (forecasts.get(i).textColor < 1000) {
                // Only days strictly before the selected one get past icons; the selected day
                // itself uses the future icon.
                if (i < selectedIndex) {
                    canvas.drawBitmap(lowIconPast, forecasts.get(i).width - iconHalfSize,
                            forecasts.get(i).height - iconHalfSize,
                            null);
                } else {
                    canvas.drawBitmap(lowIconFuture, forecasts.get(i).width - iconHalfSize,
                            forecasts.get(i).height - iconHalfSize,
                            null);
                }
                if (i == selectedIndex) {
                    linePaint.setColor(Color.WHITE);
                    // textSize / 3 * 2 uses integer math; with textSize 54 it shifts the label
                    // 36px left. Low labels are placed labelOffset below their point.
                    canvas.drawText(forecasts.get(i).textColor + "\u00b0", forecasts.get(i).width - textSize / 3
                            * 2, forecasts.get(i).height + labelOffset, linePaint);
                } else {
                    linePaint.setColor(Color.WHITE);
                    canvas.drawText(forecasts.get(i).textColor + "\u00b0", forecasts.get(i).width - textSize / 3
                            * 2, forecasts.get(i).height + labelOffset, linePaint);
                }
            }
            if (forecasts.get(i).backgroundColor < 1000) {
                if (i < selectedIndex) {
                    canvas.drawBitmap(highIconPast, forecasts.get(i).x - iconHalfSize,
                            forecasts.get(i).y - iconHalfSize,
                            null);
                } else {
                    canvas.drawBitmap(highIconFuture, forecasts.get(i).x - iconHalfSize,
                            forecasts.get(i).y - iconHalfSize,
                            null);
                }
                if (i == selectedIndex) {
                    linePaint.setColor(Color.WHITE);
                    // High labels are placed half of labelOffset above their point, so they sit
                    // above the high icon.
                    canvas.drawText(forecasts.get(i).backgroundColor + "\u00b0", forecasts.get(i).x - textSize / 3
                            * 2, forecasts.get(i).y - labelOffset / 2, linePaint);
                } else {
                    linePaint.setColor(Color.WHITE);
                    canvas.drawText(forecasts.get(i).backgroundColor + "\u00b0", forecasts.get(i).x - textSize / 3
                            * 2, forecasts.get(i).y - labelOffset / 2, linePaint);
                }
            }
        }
    }

    /**
     * No redraw is requested; the change shows on the next draw.
     */
    public void setTextHidden(boolean hidden) {
        textHidden = hidden;
    }
}
