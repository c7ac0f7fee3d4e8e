/*
 * A month grid that draws a list of DayEventList entries as seven square cells per row, each with
 * its day number, an optional alarm icon after the number and an event marker in the bottom-right
 * corner. setData stores the list, takes the current month from entry 10, builds one measured
 * label per entry and requests a redraw. onDraw sizes the cells from the view width and calls
 * drawRow for each row, which reads labels to place icons. Scaled icons are cached by resource id
 * until recycleBitmaps releases them, and touches are consumed without any action.
 */
package cn.zenrilia.calendar.google.tools.cycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MCMonthView extends ImageView {

    private ArrayList<DayEventList> dataList = new ArrayList<>();

    private Paint textPaint;
    private Paint dotPaint;
    private Paint selectPaint;
    private int textColor = Color.rgb(34, 34, 34);
    private int dimTextColor = Color.rgb(188, 188, 188);
    private int textSize;
    private int currentMonth;
    private float viewWidth = 0;
    private float viewHeight = 0;
    private float cellWidth = 0;
    private float cellHeight = 0;
    private int selectedColumn = 0;
    private int selectedRow = 0;
    private float padding = 0;
    /**
     * Base unit for small offsets: marker positions, the number's baseline shift and the today
     * outline's corner radius are all multiples of it.
     */
    private int dotRadius;

    /**
     * Filled by getToday with a 1-based month; until then -1 matches no entry.
     */
    private int todayYear = -1;
    private int todayMonth = -1;
    private int todayDay = -1;

    private int iconSize = 0;
    private int smallIconSize = 0;

    /**
     * Keyed by drawable resource id and holds only the bitmaps scaled by loadBitmap with size 0 or
     * 1.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Pixel width of a day number at textSize, used to place the alarm icon just after the number.
     */
    private class DayLabel {
        public String text = "";
        public int width = 0;
    }

    private ArrayList<DayLabel> labels = new ArrayList<>();
    private Context context;

    public MCMonthView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MCMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB && sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Inset of the day number from the cell's top-left corner and of the marker from its
        // bottom-right corner.
        padding = ViewUtils.dip2px(context, 7.0F);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.rgb(243, 207, 240));

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(Color.rgb(224, 77, 49));
        selectPaint.setFilterBitmap(true);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(ViewUtils.dip2px(context, 1.0F));

        dotRadius = ViewUtils.dip2px(context, 2.0F);

        getToday();

        this.textSize = ViewUtils.dip2px(context, 18.0F);
        iconSize = ViewUtils.dip2px(context, 14.0F);
        smallIconSize = ViewUtils.dip2px(context, 10.0F);
    }

    private void drawMarker(Canvas canvas, float cx, float cy, int type, int vOffset, int offsetH, boolean selected) {
        // cx and cy are the cell's bottom-right corner, and selected is true for days in the
        // current month; count values other than 1, 2 or 3 draw nothing.
        if (type == 2) {
            Bitmap bp = loadBitmap(selected ? R.drawable.mc_schedule_marker_selected : R.drawable.mc_schedule_marker, 2);
            if (bp != null) {
                canvas.drawBitmap(bp, cx - bp.getWidth() - offsetH + dotRadius, cy - vOffset - bp.getHeight(), null);
            }
        }else if (type == 3) {
            Bitmap bp = loadBitmap(selected ? R.drawable.mc_schedule_done_selected : R.drawable.mc_schedule_done,2);
            if (bp != null) {
                canvas.drawBitmap(bp, cx - bp.getWidth() - offsetH + ViewUtils.dip2px(context, 3.0F), cy - vOffset - bp.getHeight()+ ViewUtils.dip2px(context, 3.0F), null);
            }
        } else if (type == 1) {
            if (selected) {
                dotPaint.setColor(Color.rgb(243, 207, 240));
            } else {
                dotPaint.setColor(Color.argb(80, 243, 207, 240));
            }
            // At density 2 (dotRadius 4, smallIconSize 20, padding 14) the centre is at cx-22,
            // cy-22 with radius 8.
            canvas.drawCircle(cx - smallIconSize - offsetH + dotRadius * 3, cy - vOffset - smallIconSize + dotRadius * 3, dotRadius * 2, dotPaint);
        }

    }

    private void drawRow(int row, Canvas canvas) {

        // Cells are square, so row r starts at r times cellHeight.
        float cy = row * cellHeight;
        // draw horizontal-line except row-0;
        if (row != 0) {
            textPaint.setColor(Color.argb(0x1a, 0, 0, 0));
            canvas.drawLine(0, cy, viewWidth, cy, textPaint);
        }

        int size = dataList.size();
        textPaint.setTextSize(textSize);

        for (int col = 0; col < 7; col++) {

            int index = 7 * row + col;
            // The last row may be partial when the entry count is not a multiple of seven.
            if (index >= size) break;

            // Any exception skips the rest of this row, though later rows are still drawn.
            try {
                float cx = col * cellWidth;
                DayEventList item = dataList.get(index);
                DayLabel label = labels.get(index);

                // Entries with day 0 or less leave their cell blank.
                if (item.day > 0) {
                    // days outside the current month are drawn dimmed
                    if (item.month != currentMonth) {
                        textPaint.setColor(dimTextColor);
                    } else {
                        textPaint.setColor(textColor);
                    }


                    // todayMonth is 1-based, so this matches only if item.month uses the same
                    // convention.
                    boolean isToday = (todayYear == item.year
                            && todayMonth == item.month
                            && todayDay == item.day);
                    if (isToday){
                        RectF rect = new RectF();
                        rect.left = cx;
                        rect.top = cy;
                        rect.right = cx + cellWidth;
                        rect.bottom = cy + cellHeight;

                        // Today is outlined with the red stroke paint, not filled.
                        canvas.drawRoundRect(rect, dotRadius, dotRadius, selectPaint);
                    }

                    // draw day-num;
                    canvas.drawText(
                            String.valueOf(item.day),
                            cx + padding,
                            cy + padding - dotRadius*2 + textSize,
                            textPaint
                    );


                    // The number starts at cx+padding, so adding padding to its width puts the
                    // icon right after the number's right edge.
                    int lWidth = (int)(label.width + padding);

                    if (item.holidayStatus == 0 || item.holidayStatus == 1) {
                        drawIcon(canvas, cx, cy, item.holidayStatus, dotRadius * 3, lWidth, item.month == currentMonth);
                    }

                    if (item.count != 0) {
                        // The count field selects the marker type: 1 draws a dot, 2 a schedule
                        // marker, 3 a done marker.
                        drawMarker(canvas, cx + cellWidth, cy + cellHeight, item.count, (int)padding, (int)padding, item.month == currentMonth);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }


    /**
     * Places the small alarm icon with its top-left corner at cx+offsetH, cy+vOffset.
     */
    private void drawIcon(Canvas canvas, float cx, float cy, int type, int vOffset, int offsetH, boolean selected) {
        if (type == 0) {
            Bitmap bp = loadBitmap(selected ? R.drawable.mc_alarm_marker_selected : R.drawable.mc_alarm_marker,1);
            if (bp != null) {
                canvas.drawBitmap(bp, cx + offsetH, cy + vOffset, null);
            }
        } else if (type == 1) {
            Bitmap bp = loadBitmap(selected ? R.drawable.mc_alarm_normal_selected : R.drawable.mc_alarm_normal,1);
            if (bp != null) {
                canvas.drawBitmap(bp, cx + offsetH, cy + vOffset, null);
            }
        }
    }


    /**
     * Compound assignment truncates the running total to int at every step, so widths 10.6 and
     * 10.6 give 20 rather than 21.
     */
    private int measureTextWidth(Paint pe, String text) {
        int size = text.length();
        float[] widths = new float[size];
        pe.getTextWidths(text, widths);

        int width =  0;
        for (int i=0; i<size; i++) {
            float w = widths[i];
            width +=w;
        }
        return width;
    }


    /**
     * The list is stored by reference and the selection is reset before buildLabels may set it
     * again.
     */
    public void setData(ArrayList<DayEventList> data, int selectedDay) {
        selectedColumn = selectedRow = 0;
        dataList = data;

        if (dataList.size() > 0) {
            // When the list is non-empty it needs at least 11 entries, otherwise get throws
            // IndexOutOfBoundsException.
            DayEventList day = dataList.get(10);
            int year = day.year;
            currentMonth = day.month;
        }
        // This must follow the currentMonth update because buildLabels compares each entry's month
        // with it.
        buildLabels(data, selectedDay);
        invalidate();
    }

    /**
     * Also recycles bitmaps already handed out, and the next loadBitmap call decodes again.
     */
    public void recycleBitmaps() {
        for (Map.Entry<Integer, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap bp = entry.getValue();
            if (bp != null && !bp.isRecycled()) {
                bp.recycle();
            }
        }
        bitmapCache.clear();
    }

    // size: 0 scales to iconSize, 1 to smallIconSize; any other value returns the decoded bitmap unscaled and uncached
    public Bitmap loadBitmap(int id, int size) {

        Bitmap bitmap = bitmapCache.get(id);
        if (bitmap == null) {

            try {
                Bitmap src = BitmapFactory.decodeResource(getResources(), id);
                bitmap = src;
                Bitmap dst = null;
                if (size == 0) {
                    dst = Bitmap.createScaledBitmap(src, iconSize, iconSize, true);
                } else if (size == 1) {
                    dst = Bitmap.createScaledBitmap(src, smallIconSize, smallIconSize, true);
                }
                if (dst != null) {
                    bitmapCache.put(id, dst);
                    // createScaledBitmap can return the source itself when the size already
                    // matches, and recycling it then would kill the cached bitmap.
                    if (src != dst) {
                        //recycle
                        src.recycle();
                    }
                    bitmap = dst;
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        }
        return bitmap;
    }



    /**
     * Adds exactly one label per entry so indices line up with dataList in drawRow.
     */
    public void buildLabels(ArrayList<DayEventList> data, int selectedDay) {
        labels.clear();
        if (data != null && data.size() > 0) {
            for (int i=0; i<data.size(); i++) {
                DayLabel label = new DayLabel();
                DayEventList item = data.get(i);
                int day = item.day;
                if (day <= 0) {
                    labels.add(label);
                    continue;
                }
                if (day == selectedDay && item.month == currentMonth) {
                    // Row and column are 1-based, so index 9 gives row 2 and column 3.
                    selectedRow = i / 7 + 1;
                    selectedColumn = i  - (selectedRow - 1)*7 + 1;
                }

                label.text = String.valueOf(day);
                // Uses the same size drawRow draws with, so the measured width matches the drawn
                // number.
                textPaint.setTextSize(textSize);

                label.width = measureTextWidth(textPaint, label.text);
                labels.add(label);
            }
        }
    }


    public ArrayList<DayEventList> getData() {
        return dataList;
    }

    /**
     * Called only from init here, so the today outline keeps the date from construction until this
     * is called again.
     */
    public void getToday() {
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Read on every draw so the grid follows layout changes.
        viewWidth = getWidth();
        viewHeight = getHeight();

        int size = dataList.size();
        // Rounds up to whole rows, so 35 entries give 5 rows and 36 give 6.
        int base = (size / 7) + ((size % 7)==0?0:1);

        cellWidth = viewWidth / 7.0f;
        // Row height equals column width, so the rows can end above or below viewHeight.
        cellHeight = cellWidth;

        for (int row=0; row<base; row++) {
            drawRow(row, canvas);
        }


        // Vertical lines span the full view height and are drawn after all rows, on top of the
        // cells.
        textPaint.setColor(Color.argb(0x1a, 0, 0, 0));
        canvas.drawLine(0, 0, 0, viewHeight, textPaint);
        for (int col=1; col<7; col++) {
            canvas.drawLine(cellWidth * col, 0, cellWidth * col, viewHeight, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch so that parent views never receive it.
        return true;
    }

    /**
     * Looks for the first entry of the current month with this day; if there is none, row and
     * column stay 0 and the selection is cleared.
     */
    public void setDate(int day) {
        int row = 0;
        int column = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i=0; i<dataList.size(); i++) {
                DayEventList d = dataList.get(i);
                int dayVal = d.day;
                if (dayVal <= 0) continue;
                if (dayVal == day && d.month == currentMonth) {
                    row = i / 7 + 1;
                    column = i - (row - 1)*7 + 1;
                    break;
                }
            }
        }
        // Redraws only when the selection actually changes.
        if (row != selectedRow || column != selectedColumn) {
            selectedRow = row;
            selectedColumn = column;
            invalidate();
        }
    }

}
