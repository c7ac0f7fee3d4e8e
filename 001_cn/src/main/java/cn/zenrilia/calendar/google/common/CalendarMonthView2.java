/*
 * Draws seven days as a grid of three columns by two rows, with the bottom-right cell split into
 * two half-height cells for the last two days. Callers pass a list of DayEventList through setData
 * or setDataAndSelect. buildCells turns each day's events into a CellInfo of shortened texts,
 * colours and icon flags, and onDraw lays out the cells and calls drawDayCell for each one. Taps
 * and long presses go through a GestureDetector, are mapped back to a cell index, move the
 * highlight and are passed to the registered listeners. Scaled icons are cached by resource id
 * until recycleBitmaps clears them.
 */
package cn.zenrilia.calendar.google.common;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.SysCalendarDataBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cell index order: 0 to 2 across the top row, 3 and 4 in the left two columns of the bottom row,
 * and 5 and 6 stacked in the bottom-right column. onDraw, updateHighlight and both touch handlers
 * all use this same mapping.
 */
public class CalendarMonthView2 extends View implements GestureDetector.OnGestureListener {
    /**
     * Days shown, in cell order; onDraw draws only the first seven, and buildCells fills one slot
     * of cells per entry.
     */
    private ArrayList<DayEventList> days;
    private int viewWidth;
    private int columnWidth;
    private int rowHeight;
    private int viewHeight;
    private int smallPadding;
    private GestureDetector gestureDetector;
    private Vibrator vibrator;
    private boolean vibrateEnabled;
    private long vibrateDuration;
    /**
     * Year and month of the first and the seventh day, set by setDataAndSelect and compared in
     * refreshIfMonthShown.
     */
    private int firstYear;
    private int firstMonth;
    private int lastYear;
    private int lastMonth;
    /**
     * Today's date, captured by getTodayYMD; the month is 1-based because it is compared with
     * DayEventList.month.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private Paint eventPaint;
    private Paint infoPaint;
    private Paint textPaint;
    private Calendar calendar;
    /**
     * updateHighlight sets this and setDataAndSelect clears it; onDraw paints the selection
     * highlight only while it is true.
     */
    private boolean dirty;
    /**
     * Left edge, top and width of the highlighted cell, computed in updateHighlight from
     * columnWidth and rowHeight as the last onDraw or buildCells left them.
     */
    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    /**
     * Cell index of the current highlight, or -1 for none; updateHighlight ignores a request for
     * the index already held.
     */
    private int selectedIndex;
    private int dayNumberTextSize;
    private int lunarTextSize;
    private int eventTextSize;
    private int weekTextSize;
    private int padding;
    //日期数字的颜色
    private int selectedFillColor;
    //图标大小相关
    private int largeIconSize;
    private int smallIconSize;
    private int tinyIconSize;
    /**
     * Day-of-month number passed to setDataAndSelect, or -1 before any call.
     */
    private int selectedDay;
    /**
     * Limit on event lines per cell, set to 8 on each buildCells.
     */
    private int maxLinesPerCell;
    private int lunarTextColor;
    private int eventTextColor;
    //以图片资源ID作为键值
    private HashMap<Integer, Bitmap> bitmapCache;
    private int defaultEventColor;
    private int recordEventColor;
    private int noteEventColor;
    private int reminderEventColor;
    private boolean showIcons;
    /**
     * One entry per cell index, read by drawDayCell with the same index as days.
     */
    private CellInfo[] cells;
    //日期数字使用的共享字体
    private static Typeface avenirTypeface;
    private Activity activity;
    /**
     * The activity is kept and later passed to parseEventInfo for string lookups. Paints, dp-based
     * sizes and resource colours are set up here, and today's date is recorded at the end.
     */
    public CalendarMonthView2(Activity context, AttributeSet attrs)
    {
        super(context, attrs);
        vibrateEnabled = true;
        vibrateDuration = 70L;
        dirty = false;
        days = new ArrayList<DayEventList>();
        selectedIndex = -1;
        selectedDay = -1;
        lunarTextColor = 0x88000000;
        eventTextColor = 0x55000000;
        bitmapCache = new HashMap<Integer, Bitmap>();
        activity = context;
        gestureDetector = new GestureDetector(context, this);
        vibrator = ((Vibrator)context.getSystemService("vibrator"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // The typeface is static, so the asset font is loaded once and shared by every instance.
        if (avenirTypeface == null) {
            avenirTypeface = Typeface.createFromAsset(getResources().getAssets(), "avenir_medium.ttf");
        }
        textPaint.setTypeface(avenirTypeface);
        // Read only here, so festival icons follow this setting for the life of the view.
        showIcons = AppSettings.getInstance(context).isShowAlmanacAndWeatherInMyday();
        eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eventPaint.setAntiAlias(true);
        eventPaint.setStyle(Paint.Style.FILL);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setAntiAlias(true);
        infoPaint.setFilterBitmap(true);
        infoPaint.setColor(0xFFFFFFFF);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        // Sizes are converted from dp, so they scale with screen density.
        dayNumberTextSize = ViewUtils.dip2px(context, 21.0F);
        lunarTextSize = ViewUtils.dip2px(context, 12.0F);
        eventTextSize = ViewUtils.dip2px(context, 12.0F);
        weekTextSize = ViewUtils.dip2px(context, 10.0F);
        smallPadding = ViewUtils.dip2px(getContext(), 2.0F);
        padding= ViewUtils.dip2px(getContext(), 4.0F);
        selectedFillColor = 0xB2000000;
        defaultEventColor = getResources().getColor(2131100811);
        noteEventColor = getResources().getColor(2131100812);
        recordEventColor = getResources().getColor(2131100810);
        reminderEventColor = getResources().getColor(2131100809);
        largeIconSize = ViewUtils.dip2px(context, 20.0F);
        smallIconSize = ViewUtils.dip2px(context, 12.0F);
        tinyIconSize = ViewUtils.dip2px(context, 12.0F);
        // Seven empty slots until buildCells fills them; drawDayCell returns before the event
        // lines when a slot is null.
        cells = new CellInfo[7];
        measureEllipsis();
        getTodayYMD();
    }
    //单个日期的整体绘制函数
    private void drawDayCell(DayEventList dayEvent, Canvas canvas, int x, int y, int width, int height, int index)
    {
        // Draws in order: today's frame, the two-digit day number at top left, the lunar text
        // beside it, the weekday text at the right with an optional festival icon, a holiday
        // status icon, and then the event lines until one would overflow the cell.
        textPaint.setTextSize(dayNumberTextSize);
        // Today gets a 3px red frame just inside the cell. The same textPaint draws the text
        // below, so it is put back to fill style with zero stroke afterwards.
        if ((dayEvent.day == todayDay) && (dayEvent.month == todayMonth) && (dayEvent.year == todayYear))
        {
            textPaint.setColor(0xFFFF6666);
            textPaint.setStrokeWidth(3.0F);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(x + 2, y + 1, x + width - 1, y + height - 1, textPaint);
            textPaint.setColor(selectedFillColor);
            textPaint.setStrokeWidth(0.0F);
            textPaint.setStyle(Paint.Style.FILL);
        }

        else if ((dayEvent.weekday != 0) && (dayEvent.weekday != 6))
        {
            textPaint.setColor(selectedFillColor);
        }

        else
        {
            textPaint.setColor(selectedFillColor);
        }

        String dayText = StringUtils.padTwo(dayEvent.day);
        int[] daySize = measureText(textPaint, dayText);

        int dayX = x + padding;
        int dayY = y + (smallPadding + daySize[1]);
        canvas.drawText(dayText, dayX, dayY, textPaint);
        textPaint.setTextSize(lunarTextSize);
        textPaint.setColor(lunarTextColor);
        int subX = x + smallPadding + daySize[0] + padding;
        // The lunar and weekday texts share this baseline, 2.5 small paddings above the day
        // number's baseline.
        int subY = (int)(dayY - smallPadding * 2.5D);
        // The first cell and the first day of a lunar month put the lunar month name before the
        // description.
        if ((index != 0) && (dayEvent.lunarDay != 1))
        {
            canvas.drawText(dayEvent.description, subX, subY, textPaint);
        }
        else
        {
            canvas.drawText(dayEvent.lunarMonthText + dayEvent.description, subX, subY, textPaint);
        }

        int i = dayEvent.weekday;
        // Weekday 0 and 6 switch to the primary colour, which affects only the weekday text,
        // because the lunar text is already drawn.
        if ((i == 0) || (i == 6))
        {
            textPaint.setColor(StoragePaths.primaryColor);
        }
        String dateText;
        // The first cell and the first day of a month put the month before the weekday name, so
        // month 3 gives "3月" followed by weekname.
        if ((index != 0) && (dayEvent.day != 1))
        {
            dateText = dayEvent.weekname;
        }
        else
        {
            dateText = dayEvent.month + "月" + dayEvent.weekname;
        }
        //把日期放在右方
        int[] dateSize = measureText(textPaint, dateText);
        int right = x + width;
        // Right-aligned: the text ends one padding short of the cell's right edge.
        int rightX = right - dateSize[0] - padding;
        canvas.drawText(dateText, rightX, subY, textPaint);
        i = dayEvent.extraId;
        //绘制节日图标
        if ((i != -1) && (showIcons))
        {
            Bitmap bitmap = getScaledBitmap(i, 0);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, rightX - largeIconSize, subY - largeIconSize / 2 - smallPadding - padding, null);
            }
        }

        i = dayEvent.holidayStatus;
        // holidayStatus 0 and 1 pick different icons in drawStatusIcon; any other value draws
        // none.
        if ((i == 0) || (i == 1)) {
            drawStatusIcon(canvas, right - smallPadding - smallIconSize, y + daySize[1], i);
        }
        // Event lines start one small padding below the day number's height.
        int lineY = y + smallPadding + daySize[1] + smallPadding;
        eventPaint.setTextSize(eventTextSize);
        //左边距，事件文字内容起始点
        int left = x + smallPadding;
        //判断是否这天有事件
        if (cells[index] == null) return;
        // Each line's top is lineY plus one small padding, and the method returns at the first
        // line whose baseline plus half a small padding passes the cell bottom. Example: y 0,
        // height 100, day text 42, smallPadding 4, padding 8, event text 24. lineY is 50, line one
        // has baseline 78 and is drawn, lineY becomes 82, and line two's baseline 110 stops the
        // loop.
        for (i = 0; i < cells[index].count; ++i)
        {
            int[] eventSize = measureText(eventPaint, cells[index].texts[i]);
            int top = lineY + smallPadding;
            int baseline = top + eventSize[1];
            if (smallPadding / 2 + baseline > y + height) return;
            eventPaint.setColor(cells[index].colors[i]);
            eventPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A narrow bar in the event's colour, one small padding wide, marks the line before
            // its text.
            canvas.drawRect(left + padding, top + smallPadding, padding + left + smallPadding, smallPadding + baseline, eventPaint);
            eventPaint.setAntiAlias(true);
            eventPaint.setStyle(Paint.Style.FILL);
            eventPaint.setColor(eventTextColor);
            canvas.drawText(cells[index].texts[i], left + padding + padding, baseline, eventPaint);
            // j is the x just after the text; each icon drawn moves it on by the icon width plus
            // half a small padding.
            int j = left + padding + padding + eventSize[0] + smallPadding / 2;
            if (cells[index].showFirstIcon[i])
            {
                Bitmap bitmap = getScaledBitmap(2131231647, 2);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, j, top, null);
                    j += tinyIconSize + smallPadding / 2;
                }
            }

            if (cells[index].showSecondIcon[i])
            {
                Bitmap bitmap = getScaledBitmap(2131231648, 2);
                if (bitmap != null) canvas.drawBitmap(bitmap, j, top, null);
            }
            // The next line moves down by the text height plus one padding.
            lineY += eventSize[1] + padding;
        }
    }
    /**
     * Draws the small status icon for holidayStatus 0 or 1 with its top-left corner at (x, y);
     * other values draw nothing.
     */
    private void drawStatusIcon(Canvas canvas, float x, float y, int i)
    {
        infoPaint.setTextSize(weekTextSize);
        if (i == 0) {
            Bitmap bitmap = getScaledBitmap(2131231103, 1);
            if (bitmap != null) canvas.drawBitmap(bitmap, x, y, null);
        } else if (i == 1) {
            Bitmap bitmap = getScaledBitmap(2131231105, 1);
            if (bitmap != null) canvas.drawBitmap(bitmap, x, y, null);
        }
    }
    //返回标题、颜色、图片数量和其他媒体数量
    private String[] parseEventInfo(Context context, EcalendarTableDataBean ecalendarTableDataBean)
    {
        // Returns {display text, colour string, image count, other-media count}, with the counts
        // as decimal strings; buildCells compares them with "0" to set the icon flags.
        String color = "";
        int imageCount = 0;
        int mediaCount = 0;
        // Empty data leaves the colour empty and both counts at 0; a parse error keeps whatever
        // was read before it.
        if (!TextUtils.isEmpty(ecalendarTableDataBean.data)) {
            try
            {
                JSONObject jsonObject = new JSONObject(ecalendarTableDataBean.data);
                color = jsonObject.optString("color", "");
                // A non-empty image field counts as one image. Each medias entry then adds by
                // type: a missing type counts as an image, and types other than 1 and 2 are
                // ignored. Example: image set and types [1, 2, 3] give 2 images and 1 other.
                imageCount = !TextUtils.isEmpty(jsonObject.optString("image", "")) ? 1 : 0;
                JSONArray medias = jsonObject.optJSONArray("medias");
                int length = medias != null ? medias.length() : 0;
                for (int m = 0; m < length; ++m)
                {
                    int type = medias.getJSONObject(m).optInt("type", 1);
                    if (type == 1) ++imageCount;
                    else if (type == 2) ++mediaCount;
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        String info;
        // lineType 1 prefers the note and falls back to the title. When both are empty it uses a
        // fixed string chosen by the media: only images, only other media, or else both or
        // neither.
        if (ecalendarTableDataBean.lineType == 1)
        {
            info = ecalendarTableDataBean.note.trim();
            String title = ecalendarTableDataBean.title.trim();
            if (TextUtils.isEmpty(info)) {
                info = title;
            }

            if (TextUtils.isEmpty(info)) {
                if ((mediaCount <= 0) && (imageCount > 0)) info = context.getString(2131756455);
                else if ((mediaCount > 0) && (imageCount <= 0)) info = context.getString(2131757218);
                else info = context.getString(2131756389);
            }
        } else
        {
            // Other types prefer the title and fall back to the note, with a null note treated as
            // "".
            info = ecalendarTableDataBean.title.trim();
            String title = ecalendarTableDataBean.note;
            String trimmed = title != null ? title.trim() : "";
            if (TextUtils.isEmpty(info)) info = trimmed;
        }
        return new String[] { info, color, imageCount + "", mediaCount + "" };
    }
    //计算文本宽度和高度
    private int[] measureText(Paint paint, String text)
    {
        // Height is the paint's text size, not the glyph bounds. Width sums each character's width
        // rounded up on its own, so it can exceed the width of the whole string: widths 10.2 and
        // 7.5 give 11 + 8 = 19.
        int[] arrayOfInt = new int[2];
        arrayOfInt[1] = (int)paint.getTextSize();
        int i = 0;
        int j = text.length();
        //逐个字符累加宽度
        for (int k = 0; k < j; ++k)
        {
            char c = text.charAt(k);
            float[] arrayOfFloat = new float[1];
            paint.getTextWidths(String.valueOf(c), arrayOfFloat);
            //向上取整
            i += (int)Math.ceil(arrayOfFloat[0]);
        }
        //第一个值存放文本宽度
        arrayOfInt[0] = i;
        return arrayOfInt;
    }
    private void measureEllipsis()
    {
        textPaint.setTextSize(eventTextSize);
        float[] arrayOfFloat = new float[3];
        textPaint.getTextWidths("...", arrayOfFloat);
    }
    private void removeHiddenEvents(ArrayList<EcalendarTableDataBean> eventList)
    {
        // Walks backwards, so removing an entry does not shift the indices still to be visited;
        // events with subCatId 5001 or 5017 are dropped.
        for (int i = eventList.size() - 1; i >= 0; --i)
        {
            int j = eventList.get(i).subCatId;
            if ((j == 5001) || (j == 5017)) eventList.remove(i);

        }
    }
    //确定当前选择的日期
    private void updateHighlight(int index)
    {
        // The rectangle follows the same layout as onDraw, with index 6 starting half a row lower.
        // Example: columnWidth 100 and rowHeight 200 put index 4 at x 100, y 200.
        if (selectedIndex != index)
        {
            selectedIndex = index;
            switch (index)
            {
                case 0:
                case 1:
                case 2:
                    highlightX = (index * columnWidth);
                    highlightY = 0;
                    highlightWidth = columnWidth;
                    break;
                case 3:
                case 4:
                    highlightX = (index % 3 * columnWidth);
                    highlightY = rowHeight;
                    highlightWidth = columnWidth;
                    break;
                case 5:
                    highlightX = (columnWidth * 2);
                    highlightY = rowHeight;
                    highlightWidth = columnWidth;
                    break;
                case 6:
                    highlightX = (columnWidth * 2);
                    highlightY = ((int)(rowHeight * 1.5F));
                    highlightWidth = columnWidth;
                    break;
            }
            dirty = true;
            invalidate();
        }
    }
    //更新月份视图
    public void refreshView()
    {
        // Cells are rebuilt at once on the calling thread, while the redraw is posted to the
        // view's handler. When the view has no handler, no redraw is posted from here.
        buildCells();
        Handler handler = getHandler();
        if (handler != null)
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    invalidate();
                }
            });
    }
    //执行回收
    public void recycleBitmaps()
    {
        // Recycles every cached icon and empties the cache; later draws decode and scale the icons
        // again through getScaledBitmap.
        for (Map.Entry<Integer, Bitmap> pair : bitmapCache.entrySet())
        {
            Bitmap bitmap = pair.getValue();
            if ((bitmap != null) && (!bitmap.isRecycled())) bitmap.recycle();
        }
        bitmapCache.clear();
    }
    //按资源ID生成并缓存缩放后的图标
    public Bitmap getScaledBitmap(int id, int type)
    {
        // The cache key is only the resource id, so an id keeps the size of its first request
        // whatever type later calls pass. Types 0, 1 and 2 scale to the large, small and tiny size
        // and are cached. Any other type returns the unscaled decode without caching it.
        Bitmap bitmap = bitmapCache.get(id);
        if (bitmap == null)
        {
            Bitmap scaled;
            bitmap = BitmapFactory.decodeResource(getResources(), id);
            if (type == 0)
                scaled = Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, true);
            else if (type == 1)
                scaled = Bitmap.createScaledBitmap(bitmap, smallIconSize, smallIconSize, true);
            else if (type == 2)
                scaled = Bitmap.createScaledBitmap(bitmap, tinyIconSize, tinyIconSize, true);
            else
                scaled = null;
            if (scaled != null)
            {
                bitmapCache.put(id, scaled);
                // The decoded original is recycled only when scaling produced a separate bitmap.
                if (bitmap != scaled) bitmap.recycle();
                bitmap = scaled;
            }
        }
        return bitmap;
    }
    public boolean buildCells()
    {
        // Uses the measured width here because this can run before any onDraw has set columnWidth.
        columnWidth = (getMeasuredWidth() / 3);
        maxLinesPerCell = 8;
        // With no list, this returns before cells is replaced, so the previous cell content stays.
        if (days == null)
            return false;
        textPaint.setTextSize(eventTextSize);
        StringBuilder builder = new StringBuilder();
        // Each day index owns one slot of this seven-entry array, so days must hold at most seven
        // entries here.
        cells = new CellInfo[7];
        ArrayList<EcalendarTableDataBean> eventList = new ArrayList<EcalendarTableDataBean>();
        for (int index = 0; index < days.size(); ++index)
        {
            eventList.clear();
            //遍历指定的当前日期所有事件
            for (EcalendarTableDataBean bean : days.get(index).eventList)
            {
                // Events with lineType 4 are left out before hidden events are removed, sorting is
                // done and the line limit is applied.
                if (bean.lineType != 4) eventList.add(bean);
            }
            removeHiddenEvents(eventList);
            days.get(index).sortEvents(eventList);
            cells[index] = new CellInfo();
            if (eventList.size() > 0)
            {
                // Only the first eight events after sorting get lines; drawDayCell may show fewer
                // if the cell runs out of height.
                cells[index].allocate(Math.min(eventList.size(), maxLinesPerCell));
                int cellWidth = columnWidth;
                // Before the first layout the measured width is 0, so a third of the screen width
                // is used instead.
                if (cellWidth <= 0) cellWidth = getResources().getDisplayMetrics().widthPixels / 3;
                // Text may use the cell width less five small paddings.
                float maxWidth = cellWidth - smallPadding * 5;
                for (int eventIndex = 0; eventIndex < cells[index].count; eventIndex++)
                {
                    builder.setLength(0);
                    EcalendarTableDataBean bean = eventList.get(eventIndex);
                    int lineType = bean.lineType;
                    // Hidden lineType 8 entries take the colour of their system calendar data when
                    // that int is negative, that is, when its top alpha bit is set; otherwise they
                    // use the default colour. The finally block sets a colour even when the cast
                    // fails.
                    if ((lineType == 8) && (bean.isHidden))
                    {
                        EcalendarTableDataRecordBean recordBean = null;
                        try
                        {
                            recordBean = (EcalendarTableDataRecordBean)bean;
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        finally
                        {
                            SysCalendarDataBean sysCalendarData = recordBean != null ? recordBean.sysCalendarData : null;
                            if ((sysCalendarData != null) && (sysCalendarData.colorIntValue < 0))
                                cells[index].colors[eventIndex] = sysCalendarData.colorIntValue & 0xFFFFFFFF;
                            else
                                cells[index].colors[eventIndex] = defaultEventColor;
                        }
                        // Pinned entries show the title alone; the others get the start time and a
                        // space in front.
                        if (!bean.isPinned)
                        {
                            builder.append(ViewUtils.formatTime(bean.startHour, bean.startMinute));
                            builder.append(' ');
                        }
                        builder.append(bean.title);
                    }
                    else if (lineType == 4)
                    {
                        cells[index].colors[eventIndex] = noteEventColor;
                        builder.append(bean.title);
                    }
                    else
                    {
                        String[] eventInfo = parseEventInfo(activity, bean);
                        int eventType = bean.lineType;
                        // Reminders, lineType 2, get the reminder colour and their text with no
                        // time in front.
                        if (2 == eventType) {
                            cells[index].colors[eventIndex] = reminderEventColor;
                            builder.append(eventInfo[0]);
                        }
                        else
                        {
                            // lineType 1, and lineType 8 with subCatId 8002, use the record
                            // colour. Other types use the JSON colour passed to
                            // ViewUtils.parseColor with alpha "FF", or the default colour when
                            // none is set.
                            if ((1 != eventType) && ((8 != eventType) || (8002 != bean.subCatId)))
                                if (TextUtils.isEmpty(eventInfo[1]))
                                    cells[index].colors[eventIndex] = defaultEventColor;
                                else
                                    cells[index].colors[eventIndex] = ViewUtils.parseColor(eventInfo[1], "FF");
                            else
                                cells[index].colors[eventIndex] = recordEventColor;

                            // The icon flags are set only in this branch; in the others they keep
                            // the array default, false.
                            cells[index].showFirstIcon[eventIndex] = (!eventInfo[2].equals("0"));
                            cells[index].showSecondIcon[eventIndex] = (!eventInfo[3].equals("0"));
                            builder.append(ViewUtils.formatTime(bean.startHour, bean.startMinute));
                            builder.append(' ');
                            builder.append(eventInfo[0]);
                        }
                    }
                    String text = builder.toString();
                    // Text is first cut to 40 characters, then to the pixel width that remains
                    // after any icons.
                    if (text.length() > 40) {
                        builder.delete(40, text.length());
                        text = builder.toString();
                    }
                    cells[index].texts[eventIndex] = text;
                    int length = text.length();
                    float[] widths = new float[length];
                    eventPaint.setTextSize(eventTextSize);
                    eventPaint.getTextWidths(text, widths);
                    // Each icon flag takes one tiny icon width plus half a small padding. Example:
                    // maxWidth 100 with both icons of 12 and smallPadding 4 leaves 100 - 14 - 14 =
                    // 72.
                    float available = maxWidth - (cells[index].showFirstIcon[eventIndex] ? tinyIconSize + smallPadding / 2 : 0) - (cells[index].showSecondIcon[eventIndex] ? tinyIconSize + smallPadding / 2 : 0);
                    int totalWidth = 0;
                    //超出可用宽度时截断文字
                    for (int charIndex = 0; charIndex < length; charIndex++) {
                        totalWidth = (int)(totalWidth + widths[charIndex]);
                        if (totalWidth > available) {
                            cells[index].texts[eventIndex] = text.substring(0, charIndex);
                            break;
                        }
                    }
                }
            }
        }
        eventList.clear();
        return true;
    }
    //显示的首尾月份包含指定年月时刷新
    public void refreshIfMonthShown(int year, int month)
    {
        // Matches the year and month of either the first or the seventh day, so a span over two
        // months refreshes for both.
        if (((firstYear == year) && (firstMonth == month)) || ((lastYear == year) && (lastMonth == month)))
            refreshView();
    }
    //选中指定日期，返回其位置，找不到返回-1
    public int selectDay(int day)
    {
        // Compares only the day number, not the month, so the first matching cell wins. Returns
        // its index after highlighting it, or -1 for no data or no match.
        ArrayList<DayEventList> list = days;
        if ((list != null) && (list.size() > 0))
        {
            for (int i = 0; i < days.size(); i++)
            {
                if (days.get(i).day == day)
                {
                    updateHighlight(i);
                    return i;
                }
            }
        }
        return -1;
    }
    //设置数据并选中指定日期
    public void setDataAndSelect(ArrayList<DayEventList> days, int selected)
    {
        // Clears the highlight state first. With at least seven days it records the first and
        // seventh dates and highlights the selected day; with fewer, the data is still set but
        // those fields keep their old values.
        selectedDay = selected;
        dirty = false;
        selectedIndex = -1;
        if (days != null)
            if (days.size() >= 7)
            {
                firstYear = days.get(0).year;
                firstMonth = days.get(0).month;
                lastYear = days.get(6).year;
                lastMonth = days.get(6).month;
                // Only the day number is compared with today's, so a selected day whose number
                // equals today's gets no highlight in any month.
                if (selectedDay != todayDay)
                {
                    int i = 0;
                    while (i < days.size())
                    {
                        if (days.get(i).day == selectedDay)
                        {
                            updateHighlight(i);
                            break;
                        }
                        ++i;
                    }
                }
            }
        // Runs after the highlight is set, so the highlight uses the sizes from the last onDraw
        // rather than the new data.
        setData(days);
    }
    //传递事件数组
    public ArrayList<DayEventList> getData()
    {
        // Returns the held list itself, so a caller's changes show after the next buildCells.
        return days;
    }
//获取当前年月日
    public void getTodayYMD()
    {
        // The date is taken at the moment of the call, and the constructor calls this once.
        // Calendar.MONTH is 0-based, hence the + 1.
        calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = (calendar.get(Calendar.MONTH) + 1);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }
    //绘制函数
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Column and row sizes are recomputed from the current size on every draw: three columns
        // and two rows.
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        columnWidth = (viewWidth / 3);
        rowHeight = (viewHeight / 2);
        // The highlight is a translucent strip 30dp tall at the top of the selected cell. It is
        // skipped for today, whose cell has the red frame.
        if (dirty)
        {
            if ((selectedIndex >= 0) && (selectedIndex < days.size()))
            {
                DayEventList dayEvent = days.get(selectedIndex);
                if ((dayEvent.day != todayDay) || (dayEvent.month != todayMonth) || (dayEvent.year != todayYear))
                {
                    textPaint.setColor(Color.argb(21, 0, 175, 242));
                    canvas.drawRect(highlightX, highlightY, highlightX + highlightWidth, highlightY + ViewUtils.dip2px(activity, 30.0F), textPaint);
                }
            }
        }
        // Grid lines are drawn without anti-aliasing, which is turned back on before the cells.
        textPaint.setAntiAlias(false);
        textPaint.setColor(419430400);
        textPaint.setStrokeWidth(0.0F);
        // Horizontal lines at y 0 and y rowHeight; vertical lines at one and two column widths.
        for (int row = 0; row < 2; ++row)
            canvas.drawLine(1.0F, row * rowHeight, viewWidth - 1, rowHeight * row, textPaint);
        canvas.drawLine(columnWidth, 0.0F, columnWidth, viewHeight, textPaint);
        canvas.drawLine(columnWidth * 2, 0.0F, columnWidth * 2, viewHeight, textPaint);
        textPaint.setAntiAlias(true);
        if (days == null)
            return;
        int cellY = 0;
        int cellX = 0;
        int cellHeight = 0;
        // Draws at most seven cells. Example for a 300 by 400 view: column 100 and row 200, index
        // 4 at (100, 200) with height 200, index 5 at (200, 200) with height 100, and index 6 at
        // (200, 300) with height 100.
        for (int index = 0; (index < days.size()) && (index < 7); ++index)
        {
            DayEventList dayEvent = days.get(index);
            switch (index) {
                case 0:
                case 1:
                case 2:
                    cellX = index * columnWidth;
                    cellHeight = rowHeight;
                    cellY = 0;
                    break;
                case 3:
                case 4:
                    cellX = (columnWidth * (index % 3));
                    cellY = rowHeight;
                    cellHeight = cellY;
                    break;
                case 5:
                    cellX = (columnWidth * 2);
                    cellY = rowHeight;
                    cellHeight = cellY / 2;
                    break;
                case 6:
                    cellX = (columnWidth * 2);
                    cellY = ((int)(rowHeight * 1.5F));
                    cellHeight = rowHeight / 2;
                    break;
            }
            //传回格子参数并绘制
            drawDayCell(dayEvent, canvas, cellX, cellY, columnWidth, cellHeight, index);
        }
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return true;
    }
//长按
    @Override
    public void onLongPress(MotionEvent event)
    {
        // Uses the same hit test as onSingleTapUp. A long press reports the index and vibrates,
        // but does not move the highlight.
        float x = event.getX();
        float y = event.getY();
        // Column plus row times three, with the lower half of the bottom-right cell moved on to 6.
        // Example: column 100 and row 200, a press at (250, 350) gives 2 + 3 = 5, and y 350 > 300
        // makes it 6.
        int index = (int)(x / columnWidth) + (int)(y / rowHeight) * 3;
        if (((int)(x / columnWidth) == 2) && ((int)(y / rowHeight) == 1) && (y > rowHeight * 1.5F)) ++index;
        if ((index < 7) && (index >= 0)) {
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(index);
            if (vibrateEnabled) vibrator.vibrate(vibrateDuration);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        float x = e.getX();
        float y = e.getY();
        int index = (int)(x / columnWidth) + (int)(y / rowHeight) * 3;
        if (((int)(x / columnWidth) == 2) && ((int)(y / rowHeight) == 1) && (y > rowHeight * 1.5F)) ++index;
        //更新当前日期高亮
        if ((days != null) && (index < 7) && (index >= 0)) updateHighlight(index);
        //传递数据
        if ((itemClickListener != null) && (index < 7) && (index >= 0)) itemClickListener.onItemClick(index);
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is passed to the GestureDetector, and the view always reports it as handled.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    //把内容传递过去
    public void setData(ArrayList<DayEventList> data)
    {
        // Keeps the caller's list itself, rebuilds all cell content and schedules a redraw.
        days = data;
        buildCells();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        itemLongClickListener = listener;
    }
    /**
     * Both listeners are optional; the touch handlers check for null before calling them.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    //监听内部的日期点击
    public static abstract interface OnItemClickListener
    {

        /**
         * Receives the cell index, 0 to 6, of a tapped cell after the highlight has moved.
         */
        public abstract void onItemClick(int position);
    }
    //长点击
    public static abstract interface OnItemLongClickListener
    {
        /**
         * Receives the cell index, 0 to 6, of a long-pressed cell.
         */
        public abstract void onItemLongClick(int position);
    }
    //每个日期格子里事件的显示信息
    private class CellInfo
    {
        /**
         * Number of event lines; it stays 0 when the day has no events.
         */
        public int count;
        public int[] colors;
        public String[] texts;
        public boolean[] showFirstIcon;
        public boolean[] showSecondIcon;

        public CellInfo() {
            count = 0;
        }
        /**
         * Sets the count and sizes all four parallel arrays to match, with colours 0, texts null
         * and icon flags false until buildCells fills them.
         */
        public void allocate(int i)
        {
            count = i;
            texts = new String[i];
            colors = new int[i];
            showFirstIcon = new boolean[i];
            showSecondIcon = new boolean[i];
        }
    }
}
