package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;

/**
 * One month page of the calendar: a grid of seven columns whose cells are the DayEventList
 * entries of the page (days of the neighbouring months included), each drawn with its day number,
 * its festival, solar term or lunar day, and its holiday mark. A tap selects a day of the page's
 * own month. Today, the selected day, marked dates and days whose
 * almanac allows the chosen activity (setDayYiSelectStr) are highlighted. Taps and long presses
 * report the 1-based cell index.
 */
public class CalendarMonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(int day);
    }

    public interface OnDayLongClickListener {
        void onDayLongClick(int day);
    }

    private static final int COLUMNS = 7;
    /** The calendar mode in which days are highlighted by their almanac activities. */
    private static final int LUCK_MODE = 4;

    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private ArrayList<DayEventList> data = new ArrayList<>();
    private final HashSet<String> marks = new HashSet<>();
    private OnDayClickListener dayClickListener;
    private OnDayLongClickListener dayLongClickListener;
    private int selectedDay;
    private int calendarMode;
    private String dayYiSelectStr = "";
    private boolean decorationsHidden;
    private final CnNongLiManager lunarManager = new CnNongLiManager();
    private final HashMap<String, Boolean> yiDays = new HashMap<>();

    public CalendarMonthView(Context context) {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(17 * density);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setTextSize(10 * density);
        markPaint.setStyle(Paint.Style.FILL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int cell = cellAt(e.getX(), e.getY());
                if (cell >= 0 && data.get(cell).month == ownMonth()) {
                    setDate(data.get(cell).day);
                }
                if (cell >= 0 && dayClickListener != null) {
                    dayClickListener.onDayClick(cell + 1);
                }
                return cell >= 0;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int cell = cellAt(e.getX(), e.getY());
                if (cell >= 0 && dayLongClickListener != null) {
                    dayLongClickListener.onDayLongClick(cell + 1);
                }
            }
        });
    }

    public void setOnItemClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    public void setOnItemLongClickListener(OnDayLongClickListener listener) {
        this.dayLongClickListener = listener;
    }

    /** The page's cells and the selected day of the page's own month (0 for none). */
    public void setMonthData(ArrayList<DayEventList> items, int selectedDay) {
        this.data = items == null ? new ArrayList<DayEventList>() : items;
        this.selectedDay = selectedDay;
        requestLayout();
        invalidate();
    }

    public void setData(ArrayList<DayEventList> items, int selectedDay) {
        setMonthData(items, selectedDay);
    }

    public ArrayList<DayEventList> getData() {
        return data;
    }

    /** Selects the given day of the page's own month. */
    public void setDate(int day) {
        this.selectedDay = day;
        invalidate();
    }

    /** Days whose almanac text contains this activity are highlighted; "" turns it off. */
    public void setDayYiSelectStr(String dayYiStr) {
        this.dayYiSelectStr = dayYiStr == null ? "" : dayYiStr;
        yiDays.clear();
        invalidate();
    }

    /** The host's calendar mode; in mode 4 days are highlighted by setDayYiSelectStr. */
    public void setCalendarMode(int mode) {
        this.calendarMode = mode;
        invalidate();
    }

    public void markDate(int year, int month) {
        marks.add(year + "-" + month);
        invalidate();
    }

    public void clearMarks() {
        marks.clear();
        invalidate();
    }

    public void refreshMarks() {
        invalidate();
    }

    /** Draws only the day numbers and lunar texts, without today, selection or marks. */
    public void hideDecorations() {
        decorationsHidden = true;
        invalidate();
    }

    /** Redraws the page; with showDecorations the highlights come back. */
    public void reload(boolean showDecorations) {
        if (showDecorations) {
            decorationsHidden = false;
        }
        invalidate();
    }

    public void updateDays() {
        invalidate();
    }

    public void refreshView() {
        invalidate();
    }

    private int ownMonth() {
        if (data.size() > 10) {
            return data.get(10).month;
        }
        return data.isEmpty() ? 0 : data.get(0).month;
    }

    private int rows() {
        return Math.max(1, (data.size() + COLUMNS - 1) / COLUMNS);
    }

    private int cellAt(float x, float y) {
        if (data.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) rows()));
        int cell = row * COLUMNS + column;
        return cell >= 0 && cell < data.size() ? cell : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (rows() * 52 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int month = ownMonth();
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) rows();
        for (int i = 0; i < data.size(); i++) {
            DayEventList cell = data.get(i);
            float centerX = (i % COLUMNS + 0.5f) * cellWidth;
            float top = (i / COLUMNS) * cellHeight;
            boolean inMonth = cell.month == month;
            boolean isToday = cell.year == todayYear && cell.month == todayMonth && cell.day == todayDay;
            boolean isSelected = inMonth && cell.day == selectedDay;
            if (!decorationsHidden) {
                float radius = Math.min(cellWidth, cellHeight) * 0.45f;
                float centerY = top + cellHeight / 2;
                if (isSelected) {
                    markPaint.setColor(StoragePaths.primaryColor);
                    canvas.drawCircle(centerX, centerY, radius, markPaint);
                } else if (isToday) {
                    markPaint.setColor(0x33000000 | (StoragePaths.primaryColor & 0xFFFFFF));
                    canvas.drawCircle(centerX, centerY, radius, markPaint);
                } else if (inMonth && isYiDay(cell)) {
                    markPaint.setColor(0x22000000 | (StoragePaths.accentColor & 0xFFFFFF));
                    canvas.drawCircle(centerX, centerY, radius, markPaint);
                }
                if (marks.contains(cell.year + "-" + cell.month) && inMonth && cell.eventList != null
                        && !cell.eventList.isEmpty()) {
                    markPaint.setColor(StoragePaths.accentColor);
                    canvas.drawCircle(centerX, top + cellHeight - cellHeight * 0.12f, cellHeight * 0.05f, markPaint);
                }
            }
            int textColor = isSelected && !decorationsHidden ? Color.WHITE : (inMonth ? 0xFF333333 : 0xFFBBBBBB);
            dayPaint.setColor(textColor);
            lunarPaint.setColor(textColor);
            canvas.drawText(String.valueOf(cell.day), centerX, top + cellHeight * 0.48f, dayPaint);
            // A festival or birthday first, then the solar term, the dog days or nines, the lunar day.
            JSONObject item = cell.findSubItem(false);
            String lunar = item != null ? item.optString("title") : !TextUtils.isEmpty(cell.solarTermName) ? cell.solarTermName
                    : !TextUtils.isEmpty(cell.url) ? cell.url : cell.lunarDay == 1 ? cell.lunarMonthText : cell.description;
            if (item != null || !TextUtils.isEmpty(cell.solarTermName)) {
                lunarPaint.setColor(isSelected && !decorationsHidden ? Color.WHITE : inMonth ? StoragePaths.primaryColor : 0xFFBBBBBB);
            }
            if (!TextUtils.isEmpty(lunar)) {
                canvas.drawText(lunar.length() > 4 ? lunar.substring(0, 4) : lunar, centerX, top + cellHeight * 0.78f, lunarPaint);
            }
            // The holiday table: 0 a day off (休), 1 a make-up working day (班).
            if (cell.holidayStatus == 0 || cell.holidayStatus == 1) {
                lunarPaint.setColor(getResources().getColor(cell.holidayStatus == 0 ? R.color.green : R.color.zhPink));
                canvas.drawText(getResources().getString(cell.holidayStatus == 0 ? R.string.mian_festival_rest
                        : R.string.mian_festival_working), centerX + cellWidth * 0.34f, top + cellHeight * 0.26f, lunarPaint);
            }
        }
    }

    /** In luck mode (4), whether the almanac's "yi" list of the cell's day holds dayYiSelectStr. */
    private boolean isYiDay(DayEventList cell) {
        if (calendarMode != LUCK_MODE || TextUtils.isEmpty(dayYiSelectStr)) {
            return false;
        }
        String key = cell.year + "-" + cell.month + "-" + cell.day;
        Boolean cached = yiDays.get(key);
        if (cached == null) {
            long[] lunar = lunarManager.calGongliToNongli(cell.year, cell.month, cell.day);
            String yi = AlmanacDatabase.getInstance(getContext()).getYiJi((int) lunar[4], (int) lunar[5])[0];
            cached = yi != null && yi.contains(dayYiSelectStr);
            yiDays.put(key, cached);
        }
        return cached;
    }
}
