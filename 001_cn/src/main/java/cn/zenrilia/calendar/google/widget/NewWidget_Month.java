/*
 * Draws a home-screen month calendar widget with today's agenda, and steps the shown month on
 * button taps. onReceive handles each broadcast: it changes the year and month stored in
 * SettingsStore, then calls prepareMonth. prepareMonth reads the stored month and builds the day
 * grid on a new thread in fillMonthCells. That thread loads and sorts today's events, and
 * buildAgendaLines posts message 0 to refreshHandler. The handler calls updateWidgetViews, which
 * pushes one RemoteViews to every instance of this provider. The static appContext and monthCells,
 * and the instance fields, carry data between these steps, so onReceive must set appContext before
 * anything else runs.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.tools.notice.NoticeTitles;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-screen month widget. It draws a 6x7 day grid for the month stored in SettingsStore, plus up
 * to three lines of today's agenda. SettingsStore.getWidgetMonth() holds the shown month (1-12)
 * and getWidgetYear() holds the shown year. A 0 in either means "use the current month".
 */
public class NewWidget_Month extends AppWidgetProvider {

    /**
     * Assigned at the start of every onReceive call, before any other step. The worker thread, the
     * handler and updateWidgetViews all read it.
     */
    private static Context appContext;

    /**
     * Created lazily on the first prepareMonth call and reused by later grid builds on the same
     * provider instance.
     */
    private CalendarTableBuilder monthDataProvider;

    private SettingsStore settings;

    /**
     * Day cells in grid order, row by row, seven per row. fillMonthCells swaps in a new list
     * instead of changing this one. The size is always a multiple of 7: 28, 35 or 42.
     */
    private static ArrayList<DayEventList> monthCells = new ArrayList<DayEventList>();

    /**
     * The month being drawn, with the month numbered 1-12. prepareMonth sets these from
     * SettingsStore, and onReceive never changes them directly.
     */
    private int displayYear, displayMonth;
    /**
     * Today's date, with the month numbered 1-12. prepareMonth sets it, and it is used for the
     * today marker, the today button and the week number.
     */
    private int currentYear, currentMonth, currentDay;

    /**
     * Built again on each updateWidgetViews call. The same object is then filled and sent for
     * every widget id in that call.
     */
    private RemoteViews views = null;
    /**
     * Fetched lazily. It holds each widget's background setting under the key "widget" plus the
     * widget id.
     */
    private AppSettings prefs;

    /**
     * Filled by buildAgendaLines and read by updateWidgetViews, which shows at most the first
     * three entries.
     */
    private ArrayList<String> agendaLines = new ArrayList<String>();

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * provider. handleMessage then runs on that thread, not on the worker thread started in
     * prepareMonth.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent, from buildAgendaLines once the grid and agenda are
            // ready.
            if (msg.what == 0) {
                updateWidgetViews(appContext);
            }
        }

    };

    /**
     * Works out today's date and the month to show, then returns at once. The grid, agenda and
     * redraw are done later on a background thread and through the handler.
     */
    private void prepareMonth(Context context) {
        if (monthDataProvider == null) {
            monthDataProvider = new CalendarTableBuilder();
        }
        settings = SettingsStore.getInstance(context);
        final Calendar monthCal = Calendar.getInstance();
        currentYear = monthCal.get(Calendar.YEAR);
        currentMonth = monthCal.get(Calendar.MONTH) + 1;
        currentDay = monthCal.get(Calendar.DATE);
        displayYear = currentYear;
        displayMonth = currentMonth;
        // A stored 0 means "follow today". The current month is written back, so after this call
        // both stored values are nonzero.
        if (settings.getWidgetMonth() == 0 || settings.getWidgetYear() == 0) {
            displayYear = currentYear;
            displayMonth = displayMonth = currentMonth;
            settings.setWidgetMonth(displayMonth);
            settings.setWidgetYear(displayYear);
        } else {
            displayYear = settings.getWidgetYear();
            displayMonth = settings.getWidgetMonth();
        }
        // Moves to day 1 of the shown month. Calendar months start at 0, so displayMonth 3 becomes
        // MONTH 2, which is March.
        monthCal.set(Calendar.YEAR, displayYear);
        monthCal.set(Calendar.MONTH, displayMonth - 1);
        monthCal.set(Calendar.DATE, 1);
        // Each call starts a new thread. fillMonthCells is synchronized, so builds that overlap on
        // one provider instance run one after the other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillMonthCells(monthCal);
            }
        }).start();
    }

    /**
     * Builds the grid as leading days of the previous month, every day of the shown month, then
     * trailing days of the next month, filling out whole weeks. Any exception leaves the previous
     * grid in place and skips the agenda reload and redraw.
     */
    private synchronized void fillMonthCells(Calendar monthCal) {
        try {
            int region = settings.getRegionIndex();
            ArrayList<DayEventList> cells = monthDataProvider.getMonthDays(appContext, displayYear, displayMonth, true, true);
            // Calendar numbers the weekday of the 1st from 1 (Sunday) to 7 (Saturday).
            int startDay = monthCal.get(Calendar.DAY_OF_WEEK);
            int front = 0;
            // region 0 starts the week on Sunday, otherwise on Monday
            if (region == 0)
                front = startDay - 1;
            else
                front = (startDay == Calendar.SUNDAY ? 6 : startDay - 2);
            // Example: the 1st is a Wednesday (4). Region 0 gives front = 3 (Sun, Mon, Tue). Other
            // regions give 4 - 2 = 2 (Mon, Tue). A Sunday 1st with a Monday start gives 6.
            if (front > 0) {
                monthCal.add(Calendar.MONTH, -1);
                ArrayList<DayEventList> lastMonthCells = monthDataProvider.getMonthDays(appContext,
                        monthCal.get(Calendar.YEAR), monthCal.get(Calendar.MONTH) + 1,
                        true, true);
                // Each later day goes in at index 0, so the padding ends up in ascending order.
                // Example: front 3 with a 30-day previous month inserts 30, then 29, then 28 at
                // the front, giving 28, 29, 30.
                int size = lastMonthCells.size();
                for (int i = 0; i < front; i++) {
                    cells.add(0, lastMonthCells.get(size - 1 - i));
                }
            }
            // Example: 3 leading cells plus 31 days gives 34 cells, 34 % 7 = 6, so last = 1. A
            // count that is already a multiple of 7 gives last = 7, and the range check skips the
            // padding.
            int last = 7 - cells.size() % 7;
            if (last > 0 && last < 7) {
                // Sets the date directly and then adds a month, so December rolls over to January
                // of the next year.
                monthCal.set(displayYear, displayMonth - 1, 1);
                monthCal.add(Calendar.MONTH, 1);
                ArrayList<DayEventList> nextMonthCells = monthDataProvider.getMonthDays(appContext,
                        monthCal.get(Calendar.YEAR), monthCal.get(Calendar.MONTH) + 1,
                        true, true);
                for (int i = 0; i < last; i++) {
                    cells.add(nextMonthCells.get(i));
                }
            }
            // The list reference is replaced only after a full build, so updateWidgetViews never
            // sees a half-built grid.
            monthCells = cells;
            // Runs on this worker thread and ends with the redraw message to the handler.
            loadTodayEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts weeks using the same week start as the grid region: Sunday for region 0, Monday
     * otherwise. With at least one day needed in the first week, the week that holds January 1 is
     * always week 1. Returns 0 if an exception is thrown.
     */
    private int getWeekOfYear(int year, int month, int day) {
        try {
            Calendar requestedCal = Calendar.getInstance();
            int flag = Calendar.MONDAY;
            if (SettingsStore.getInstance(appContext).getRegionIndex() == 0) {
                flag = Calendar.SUNDAY;
            }
            requestedCal.setFirstDayOfWeek(flag);
            requestedCal.setMinimalDaysInFirstWeek(1);
            // month is 1-based here, like the rest of this class.
            requestedCal.set(year, month - 1, day);
            return requestedCal.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Walks the list from the end because EventOrderComparator puts later times first and pinned
     * events last. Read backwards, pinned events come first, then the rest, each group from
     * earliest to latest. Only subCatId 1000 and 8001 produce lines, and other entries are
     * skipped.
     */
    public void buildAgendaLines(ArrayList<EcalendarTableDataBean> data) {
        agendaLines.clear();
        // One buffer is reused. setLength(0) at the end of each pass clears it, so each line holds
        // only one event.
        StringBuffer sbT = new StringBuffer();
        for (int i = data.size() - 1; i >= 0; i--) {
            EcalendarTableDataBean event = data.get(i);
            int subCatId = event.subCatId;
            // For 1000 the event's data field is JSON. A parse failure or a missing isAllDayTask
            // key treats the event as timed.
            if (subCatId == 1000) {
                boolean flag = false;
                try {
                    JSONObject object = new JSONObject(event.data);
                    if (object.has("isAllDayTask") && object.getBoolean("isAllDayTask")) {
                        flag = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (flag) {
                    sbT.append(event.title + " ");
                } else {
                    // Timed entries join the start hour and minute with ':', then add '-' and the
                    // title.
                    sbT.append(StringUtils.padTwo(event.startHour) + ":" + StringUtils.padTwo(event.startMinute) + "-" + event.title + " ");
                }
                agendaLines.add(sbT.toString());
            } else if (subCatId == 8001) {
                // Entries with 8001 must be EcalendarTableDataRecordBean instances, or the cast
                // throws. A null recordData is treated as timed.
                EcalendarTableDataRecordBean beanRecord = (EcalendarTableDataRecordBean) event;
                DataRecordBean record = beanRecord.recordData;
                if (record != null && record.is_allday == 1) {
                    // An empty title falls back to the event's note.
                    sbT.append((TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                } else {
                    sbT.append(StringUtils.padTwo(event.startHour) + ":" + StringUtils.padTwo(event.startMinute) + "  " + (TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                }
                agendaLines.add(sbT.toString());
            }
            sbT.setLength(0);
        }
        // Posting the message hands the redraw to the handler's thread instead of drawing from the
        // worker thread.
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Always uses the real current date, not the shown month, so the agenda shows today's events
     * whichever month the grid shows. It uses a new CalendarTableBuilder rather than
     * monthDataProvider.
     */
    public void loadTodayEvents() {
        Calendar cal = Calendar.getInstance();
        int yearTemp = cal.get(Calendar.YEAR);
        int monthTemp = cal.get(Calendar.MONTH) + 1;
        int dateTemp = cal.get(Calendar.DATE);
        ArrayList<EcalendarTableDataBean> data = new CalendarTableBuilder().getEventsForRange(appContext,
                yearTemp, monthTemp, dateTemp, true, false);
        // System calendar events are added only when this setting is on. Of those, only events
        // with ringFlag not 0 and flag not 7 are kept.
        if (AppSettings.getInstance(appContext).isNeedShowSystemCalendar()) {
            // A null or empty result adds nothing.
            ArrayList<CalendarEvent> mList = CalendarDataManager.getInstance(appContext).getEvents(yearTemp, monthTemp, dateTemp);
            if (mList != null && mList.size() > 0) {
                for (CalendarEvent calendarEvent : mList) {
                    EcalendarTableDataBean eventsFromCalendar = ViewUtils.toRecordBean(calendarEvent, appContext);
                    if (eventsFromCalendar.ringFlag != 0 && eventsFromCalendar.flag != 7) {
                        data.add(eventsFromCalendar);
                    }
                }
            }
        }
        // Collections.sort is stable, so events that compare equal keep their fetched order, with
        // system calendar events after the table events.
        Collections.sort(data, new EventOrderComparator());
        buildAgendaLines(data);
    }

    /**
     * Orders events so that unpinned ones come before pinned ones. Within each group, later start
     * hours, then later start minutes, come first. buildAgendaLines reads the result backwards.
     */
    class EventOrderComparator implements Comparator<EcalendarTableDataBean> {
        public EventOrderComparator() {

        }

        @Override
        public int compare(EcalendarTableDataBean lhs, EcalendarTableDataBean rhs) {
            if (lhs.isPinned && !rhs.isPinned) {
                return 1;
            } else if (!lhs.isPinned && rhs.isPinned) {
                return -1;
            } else {
                if (lhs.startHour > rhs.startHour) {
                    return -1;
                } else if (lhs.startHour < rhs.startHour) {
                    return 1;
                } else if (lhs.startMinute > rhs.startMinute) {
                    return -1;
                } else if (lhs.startMinute < rhs.startMinute) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Builds the widget view from monthCells, agendaLines and the display and current fields, and
     * applies it to every placed instance of this provider. Each instance gets its own background
     * from prefs. The grid, title, buttons and agenda are the same for all instances.
     */
    public void updateWidgetViews(Context context) {
        views = new RemoteViews(context.getPackageName(), R.layout.view_widget_month);
        if (prefs == null)
            prefs = AppSettings.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null)
            return;

        ComponentName thisWidget = new ComponentName(context, NewWidget_Month.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int i = 0; i < appWidgetIds.length; i++) {
            int rootViewId = R.id.root_view;
            // The saved value is one type character followed by an alpha from 0 to 255, which is
            // turned into a percentage. Example: "X204" gives type "X" and alpha 204 * 100 / 255 =
            // 80 (integer division).
            String colorStr = prefs.getStringByKey("widget" + appWidgetIds[i]);

            if (!TextUtils.isEmpty(colorStr)) {
                String colorType = colorStr.substring(0, 1);
                String colorAlpha = colorStr.length() > 1 ? colorStr.substring(1, colorStr.length()) : "";

                // If the alpha part is empty or not a number, valueOf throws and alpha stays 0.
                int alpha = 0;
                try {
                    alpha = Integer.valueOf(colorAlpha) * 100 / 255;
                } catch (Exception e) {

                }
                views.setInt(rootViewId, "setBackgroundResource",
                        WidgetBackgroundHelper.getBackgroundRes(alpha, colorType));
            } else {
                // With no saved value, a default background is used and "50" is saved. Later calls
                // split "50" into type "5" and alpha 0 * 100 / 255 = 0.
                views.setInt(rootViewId, "setBackgroundResource", 2131232671);
                prefs.setStringByKey("widget" + appWidgetIds[i], "50");
            }

            // Region 1 puts Sunday in column 0. Any other region puts Saturday in column 0 and
            // Sunday to Friday in columns 1 to 6.
            if (SettingsStore.getInstance(context).getRegionIndex() == 1) {
                views.setTextViewText(R.id.tv_week_0, context.getResources().getString(R.string.str_calendar_su));
                views.setTextViewText(R.id.tv_week_1, context.getResources().getString(R.string.str_calendar_mon));
                views.setTextViewText(R.id.tv_week_2, context.getResources().getString(R.string.str_calendar_tue));
                views.setTextViewText(R.id.tv_week_3, context.getResources().getString(R.string.str_calendar_wed));
                views.setTextViewText(R.id.tv_week_4, context.getResources().getString(R.string.str_calendar_thu));
                views.setTextViewText(R.id.tv_week_5, context.getResources().getString(R.string.str_calendar_fri));
                views.setTextViewText(R.id.tv_week_6, context.getResources().getString(R.string.str_calendar_sat));
            } else {
                views.setTextViewText(R.id.tv_week_1, context.getResources().getString(R.string.str_calendar_su));
                views.setTextViewText(R.id.tv_week_2, context.getResources().getString(R.string.str_calendar_mon));
                views.setTextViewText(R.id.tv_week_3, context.getResources().getString(R.string.str_calendar_tue));
                views.setTextViewText(R.id.tv_week_4, context.getResources().getString(R.string.str_calendar_wed));
                views.setTextViewText(R.id.tv_week_5, context.getResources().getString(R.string.str_calendar_thu));
                views.setTextViewText(R.id.tv_week_6, context.getResources().getString(R.string.str_calendar_fri));
                views.setTextViewText(R.id.tv_week_0, context.getResources().getString(R.string.str_calendar_sat));
            }

            // The four arrays list the 42 cell views row by row, seven per row. Index i1 in each
            // array must match index i1 in monthCells, so keep their length and order the same.
            int[] tvYearArray = new int[]{R.id.tv_year_0, R.id.tv_year_1, R.id.tv_year_2, R.id.tv_year_3, R.id.tv_year_4,
                    R.id.tv_year_5, R.id.tv_year_6, R.id.tv_year_7,

                    R.id.tv_year_8, R.id.tv_year_9, R.id.tv_year_10, R.id.tv_year_11, R.id.tv_year_12,
                    R.id.tv_year_13, R.id.tv_year_14, R.id.tv_year_15,

                    R.id.tv_year_16, R.id.tv_year_17, R.id.tv_year_18, R.id.tv_year_19, R.id.tv_year_20,
                    R.id.tv_year_21, R.id.tv_year_22, R.id.tv_year_23,

                    R.id.tv_year_24, R.id.tv_year_25, R.id.tv_year_26, R.id.tv_year_27, R.id.tv_year_28,
                    R.id.tv_year_29, R.id.tv_year_30, R.id.tv_year_31,

                    R.id.tv_year_32, R.id.tv_year_33, R.id.tv_year_34, R.id.tv_year_35, R.id.tv_year_36,
                    R.id.tv_year_37, R.id.tv_year_38, R.id.tv_year_39,

                    R.id.tv_year_40, R.id.tv_year_41};

            int[] tvTagArray = new int[]{R.id.tv_tag_0, R.id.tv_tag_1, R.id.tv_tag_2, R.id.tv_tag_3, R.id.tv_tag_4,
                    R.id.tv_tag_5, R.id.tv_tag_6, R.id.tv_tag_7,

                    R.id.tv_tag_8, R.id.tv_tag_9, R.id.tv_tag_10, R.id.tv_tag_11, R.id.tv_tag_12,
                    R.id.tv_tag_13, R.id.tv_tag_14, R.id.tv_tag_15,

                    R.id.tv_tag_16, R.id.tv_tag_17, R.id.tv_tag_18, R.id.tv_tag_19, R.id.tv_tag_20,
                    R.id.tv_tag_21, R.id.tv_tag_22, R.id.tv_tag_23,

                    R.id.tv_tag_24, R.id.tv_tag_25, R.id.tv_tag_26, R.id.tv_tag_27, R.id.tv_tag_28,
                    R.id.tv_tag_29, R.id.tv_tag_30, R.id.tv_tag_31,

                    R.id.tv_tag_32, R.id.tv_tag_33, R.id.tv_tag_34, R.id.tv_tag_35, R.id.tv_tag_36,
                    R.id.tv_tag_37, R.id.tv_tag_38, R.id.tv_tag_39,

                    R.id.tv_tag_40, R.id.tv_tag_41};

            int[] imgChoiceDay = new int[]{R.id.img_choice_day_0, R.id.img_choice_day_1, R.id.img_choice_day_2, R.id.img_choice_day_3, R.id.img_choice_day_4,
                    R.id.img_choice_day_5, R.id.img_choice_day_6, R.id.img_choice_day_7,

                    R.id.img_choice_day_8, R.id.img_choice_day_9, R.id.img_choice_day_10, R.id.img_choice_day_11, R.id.img_choice_day_12,
                    R.id.img_choice_day_13, R.id.img_choice_day_14, R.id.img_choice_day_15,

                    R.id.img_choice_day_16, R.id.img_choice_day_17, R.id.img_choice_day_18, R.id.img_choice_day_19, R.id.img_choice_day_20,
                    R.id.img_choice_day_21, R.id.img_choice_day_22, R.id.img_choice_day_23,

                    R.id.img_choice_day_24, R.id.img_choice_day_25, R.id.img_choice_day_26, R.id.img_choice_day_27, R.id.img_choice_day_28,
                    R.id.img_choice_day_29, R.id.img_choice_day_30, R.id.img_choice_day_31,

                    R.id.img_choice_day_32, R.id.img_choice_day_33, R.id.img_choice_day_34, R.id.img_choice_day_35, R.id.img_choice_day_36,
                    R.id.img_choice_day_37, R.id.img_choice_day_38, R.id.img_choice_day_39,

                    R.id.img_choice_day_40, R.id.img_choice_day_41};

            int[] imgTagArray = new int[]{R.id.iv_tag_0, R.id.iv_tag_1, R.id.iv_tag_2, R.id.iv_tag_3, R.id.iv_tag_4,
                    R.id.iv_tag_5, R.id.iv_tag_6, R.id.iv_tag_7,

                    R.id.iv_tag_8, R.id.iv_tag_9, R.id.iv_tag_10, R.id.iv_tag_11, R.id.iv_tag_12,
                    R.id.iv_tag_13, R.id.iv_tag_14, R.id.iv_tag_15,

                    R.id.iv_tag_16, R.id.iv_tag_17, R.id.iv_tag_18, R.id.iv_tag_19, R.id.iv_tag_20,
                    R.id.iv_tag_21, R.id.iv_tag_22, R.id.iv_tag_23,

                    R.id.iv_tag_24, R.id.iv_tag_25, R.id.iv_tag_26, R.id.iv_tag_27, R.id.iv_tag_28,
                    R.id.iv_tag_29, R.id.iv_tag_30, R.id.iv_tag_31,

                    R.id.iv_tag_32, R.id.iv_tag_33, R.id.iv_tag_34, R.id.iv_tag_35, R.id.iv_tag_36,
                    R.id.iv_tag_37, R.id.iv_tag_38, R.id.iv_tag_39,

                    R.id.iv_tag_40, R.id.iv_tag_41};
            // The row count follows the grid size: 28 cells show four rows, 35 show five and 42
            // show six.
            int monthSize = monthCells.size();

            if (monthSize > 28) {
                views.setViewVisibility(R.id.row_fifth, View.VISIBLE);
                views.setViewVisibility(R.id.row_sixth, monthSize > 35 ? View.VISIBLE : View.GONE);
            } else {
                views.setViewVisibility(R.id.row_fifth, View.GONE);
                views.setViewVisibility(R.id.row_sixth, View.GONE);
            }
            // Slots past the end of monthCells are blanked. A shorter month then leaves no text or
            // images from a longer one drawn before.
            for (int i1 = 0; i1 < 42; i1++) {
                if (i1 >= monthSize) {
                    views.setTextViewText(tvYearArray[i1], "");
                    views.setTextViewText(tvTagArray[i1], "");
                    views.setImageViewResource(imgChoiceDay[i1], R.drawable.transparent);
                    views.setImageViewResource(imgTagArray[i1], R.drawable.transparent);
                } else if (i1 < monthCells.size()) {
                    DayEventList c = monthCells.get(i1);
                    if (c != null) {
                        // Only the month is compared, not the year. Padding days from the months
                        // before and after are drawn at alpha 76 instead of 255.
                        boolean isSameMonth = (c.month == displayMonth);
                        // Cells with day 0 get empty text, but still go through the today and
                        // holiday image steps below.
                        if (c.day != 0) {
                            if (c.weekday != 0 && c.weekday != 6)
                                views.setTextColor(tvYearArray[i1], isSameMonth ? Color.argb(255, 255, 255, 255)
                                        : Color.argb(76, 255, 255, 255));
                            else// 周六周日默认红色
                                views.setTextColor(tvYearArray[i1], isSameMonth ? Color.argb(255, 255, 115, 115)
                                        : Color.argb(76, 255, 115, 115));
                            views.setTextViewText(tvYearArray[i1], c.day + "");
                            String title = null;
                            // If the JSON lacks a key, the exception is swallowed. A title may
                            // then be set while subcatid stays at 999.
                            JSONObject subJson = c.findSubItem(false);
                            int subcatid = 999;
                            try {
                                if (null != subJson) {
                                    title = subJson.getString("title");
                                    subcatid = subJson.getInt("sub_catid");
                                }
                            } catch (Exception e) {
                            }
                            // Label priority: the sub item title, then solarTermName, then url, then
                            // lunarMonthText or description, picked by lunarDay == 1. solarTermName and url
                            // must not be null, because equals is called on them.
                            if (title != null) {
                                // Titles over four characters are replaced from
                                // NoticeTitles.titles if listed there, and otherwise cut to
                                // their first four characters.
                                if (title.length() > 4) {
                                    if (NoticeTitles.titles.containsKey(title)) {
                                        title = NoticeTitles.titles.get(title);
                                    } else
                                        title = title.substring(0, 4);
                                }
                                // Label colour depends on subcatid. 999 or below, including the
                                // 999 default, is green. 1003 and 1004 are magenta. Anything else
                                // is cyan.
                                if (subcatid <= 999) {
                                    views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 88, 204, 127) : Color.argb(76, 88, 204, 127));
                                } else if (subcatid == 1003 || subcatid == 1004) {
                                    views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 255, 127, 255) : Color.argb(76, 255, 127, 255));
                                } else
                                    views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 0, 255, 255) : Color.argb(76, 0, 255, 255));
                            } else if (!c.solarTermName.equals("")) {
                                title = c.solarTermName;
                                views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 255, 115, 115) : Color.argb(76, 255, 115, 115));
                            } else if (!c.url.equals("")) {
                                title = c.url;
                                views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 255, 115, 115) : Color.argb(76, 255, 115, 115));
                            } else {
                                // On the first day of a lunar month (lunarDay == 1) the lunar
                                // month text is shown instead of the description.
                                title = c.lunarDay == 1 ? c.lunarMonthText : c.description;
                                views.setTextColor(tvTagArray[i1], isSameMonth ? Color.argb(255, 255, 255, 255) : Color.argb(76, 255, 255, 255));
                            }
                            views.setTextViewText(tvTagArray[i1], title);
                        } else {
                            views.setTextViewText(tvYearArray[i1], "");
                            views.setTextViewText(tvTagArray[i1], "");
                        }
                        // Checked against today, not the shown month. The marker appears whenever
                        // today's cell is in the grid, even as a padding day from the month before
                        // or after.
                        if (c.day == currentDay && c.month == currentMonth && c.year == currentYear) {
                            // 今天 的日期设置 默认背景
                            views.setImageViewResource(imgChoiceDay[i1], 2131231929);
                        } else {
                            views.setImageViewResource(imgChoiceDay[i1], R.drawable.transparent);
                        }
                        // A holidayStatus of 1 or 0 each gets its own image. Any other value shows
                        // nothing.
                        int alarmId = c.holidayStatus;
                        if (alarmId == 1) {
                            views.setImageViewResource(imgTagArray[i1], 2131231105);
                        } else if (alarmId == 0) {
                            views.setImageViewResource(imgTagArray[i1], 2131231103);
                        } else {
                            views.setImageViewResource(imgTagArray[i1], R.drawable.transparent);
                        }
                    }
                }
            }

            settings = SettingsStore.getInstance(context);
            // A stored 0 makes the title use today's year and month. Otherwise the stored year and
            // month are shown.
            if (settings.getWidgetMonth() == 0 || settings.getWidgetYear() == 0) {
                // 当前月份
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                views.setTextViewText(R.id.tv_yearmonth, "" + format.format(new Date()));
            } else {
                views.setTextViewText(R.id.tv_yearmonth, settings.getWidgetYear() + "年"
                        + StringUtils.padTwo(settings.getWidgetMonth()) + "月");
            }
            // Each PendingIntent here uses request code 0. The distinct action, with the current
            // time appended, stops Android from treating these intents as equal, because extras
            // are ignored when intents are compared.
            Intent intent = new Intent(context, KeepWidgetLiveActivity.class);
            intent.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.ENTERMAINAPP");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("NewWidget_Month1" + System.currentTimeMillis());
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.rl_title, pi);

            Intent last = new Intent(context, KeepWidgetLiveActivity.class);
            // The previous-month and next-month arrows set actionType to the same action strings
            // that onReceive handles for stepping the stored month.
            last.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.LASTMONTH");
            last.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            last.setAction("NewWidget_Month2" + System.currentTimeMillis());
            PendingIntent pi1 = PendingIntent.getActivity(context, 0, last, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.img_backward, pi1);

            Intent next = new Intent(context, KeepWidgetLiveActivity.class);
            next.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.NEXTMONTH");
            next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            next.setAction("NewWidget_Month3" + System.currentTimeMillis());
            PendingIntent pi2 = PendingIntent.getActivity(context, 0, next, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.img_forward, pi2);

            // ide and ide1 are equal as intents and use the same request code, so both resolve to
            // one PendingIntent with the same extra.
            Intent ide = new Intent(context, ECalendar.class);
            ide.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            PendingIntent pie = PendingIntent.getActivity(context, 0, ide,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.rl_source, pie);

            Intent addUserEventIntent;
            // Without storage permission, the main activity opens with extras that name
            // UGCDataAddActivity as the page to go to afterwards. With permission, the add page
            // opens directly.
            if (PermissionUtils.hasStoragePermission(context)) {
                addUserEventIntent = new Intent(context, UGCDataAddActivity.class);
            } else {
                addUserEventIntent = new Intent(context, ECalendar.class);
                addUserEventIntent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                addUserEventIntent.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
            }
            addUserEventIntent.putExtra("selectType", 1);
            addUserEventIntent.putExtra("widget_value", "schedule_widget_7");
            addUserEventIntent.setAction("NewWidget_Month5" + System.currentTimeMillis());
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    0, addUserEventIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            views.setOnClickPendingIntent(R.id.btn_start_adduserevent, contentIntent);

            Intent ide1 = new Intent(context, ECalendar.class);
            ide1.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            PendingIntent pie1 = PendingIntent.getActivity(context, 0, ide1,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.rl_agenda, pie1);

            // With no agenda lines, a "no schedule" text is shown in tv_agenda_no. Otherwise
            // tv_agenda_no holds the first line, up to two more fill the other rows, and the
            // header shows the full count even when more than three lines exist.
            if (agendaLines.size() == 0) {
                views.setTextViewText(R.id.tv_agenda_count, "今日日程");
                views.setTextViewText(R.id.tv_agenda_no, "无日程安排");
                views.setViewVisibility(R.id.tv_agenda_no, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_first, View.GONE);
                views.setViewVisibility(R.id.tv_agenda_second, View.GONE);
            } else if (agendaLines.size() == 1) {
                views.setTextViewText(R.id.tv_agenda_count, "今日日程(" + agendaLines.size() + ")");
                views.setTextViewText(R.id.tv_agenda_no, agendaLines.get(0));
                views.setViewVisibility(R.id.tv_agenda_no, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_first, View.GONE);
                views.setViewVisibility(R.id.tv_agenda_second, View.GONE);
            } else if (agendaLines.size() == 2) {
                views.setTextViewText(R.id.tv_agenda_count, "今日日程(" + agendaLines.size() + ")");
                views.setTextViewText(R.id.tv_agenda_no, agendaLines.get(0));
                views.setTextViewText(R.id.tv_agenda_first, agendaLines.get(1));
                views.setViewVisibility(R.id.tv_agenda_no, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_first, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_second, View.GONE);
            } else if (agendaLines.size() > 2) {
                views.setTextViewText(R.id.tv_agenda_count, "今日日程(" + agendaLines.size() + ")");
                views.setTextViewText(R.id.tv_agenda_no, agendaLines.get(0));
                views.setTextViewText(R.id.tv_agenda_first, agendaLines.get(1));
                views.setTextViewText(R.id.tv_agenda_second, agendaLines.get(2));
                views.setViewVisibility(R.id.tv_agenda_no, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_first, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_second, View.VISIBLE);
            } else if (agendaLines.size() > 3) {
                views.setTextViewText(R.id.tv_agenda_count, "今日日程(" + agendaLines.size() + ")");
                views.setTextViewText(R.id.tv_agenda_no, agendaLines.get(0));
                views.setTextViewText(R.id.tv_agenda_first, agendaLines.get(1));
                views.setTextViewText(R.id.tv_agenda_second, agendaLines.get(2));
                views.setViewVisibility(R.id.tv_agenda_no, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_first, View.VISIBLE);
                views.setViewVisibility(R.id.tv_agenda_second, View.VISIBLE);
            }

            // When the shown month is the current month, the jump-to-today button is hidden and
            // the week number is shown. Otherwise the reverse.
            boolean isToday = displayYear == currentYear && displayMonth == currentMonth;
            views.setViewVisibility(R.id.today, !isToday ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.tv_week_of_year, isToday ? View.VISIBLE : View.GONE);
            // The week number is always computed from today, not from the shown month.
            views.setTextViewText(R.id.tv_week_of_year, StringUtils.padTwo(getWeekOfYear(currentYear, currentMonth, currentDay)) + appContext.getString(R.string.unity_weeks));
            Intent intentE = new Intent(context, KeepWidgetLiveActivity.class);
            intentE.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.TO_TODYA");
            intentE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentE.setAction("NewWidget_Month4" + System.currentTimeMillis());
            PendingIntent piE = PendingIntent.getActivity(context, 0, intentE, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.today, piE);

            // Sends the same views object to each id. Only the background setting differs between
            // ids.
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }


    /**
     * Sets appContext first, on every broadcast. Every action except widget deletion returns early
     * if no instances of this provider exist. Each handled action ends in prepareMonth, which
     * leads to a redraw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // A removed widget instance only has its background key deleted. No redraw follows.
            Bundle extras = intent.getExtras();
            // The id is read through toString and parsed back to an int.
            int appWidgetId = Integer.valueOf(extras.get(AppWidgetManager.EXTRA_APPWIDGET_ID).toString());
            if (prefs == null)
                prefs = AppSettings.getInstance(context.getApplicationContext());
            prefs.removeKey("widget" + appWidgetId);
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        ComponentName thisWidget = new ComponentName(appContext, NewWidget_Month.class);
        if (appWidgetManager == null)
            return;
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (appWidgetIds.length <= 0) {
            return;
        }
        // This action and the system and app refresh broadcasts below reset the stored month to
        // the current month. Any of them undoes previous/next navigation.
        if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.UPDATE")) {
            settings = SettingsStore.getInstance(context.getApplicationContext());
            int storedMonth = settings.getWidgetMonth();
            int storedYear = settings.getWidgetYear();
            Calendar calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (storedYear != currentYear || storedMonth != currentMonth) {
                settings.setWidgetMonth(currentMonth);
                settings.setWidgetYear(currentYear);
            }
            prepareMonth(appContext);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals(Intent.ACTION_DATE_CHANGED)
                || action.equals("cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE")
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                || action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")// 处理时间被改变
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DelOneNotice")
                || action.equals("cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK")

        ) {
            settings = SettingsStore.getInstance(context.getApplicationContext());
            int storedMonth = settings.getWidgetMonth();
            int storedYear = settings.getWidgetYear();
            Calendar calendar1 = Calendar.getInstance();
            currentYear = calendar1.get(Calendar.YEAR);
            currentMonth = calendar1.get(Calendar.MONTH) + 1;
            if (storedYear != currentYear || storedMonth != currentMonth) {
                settings.setWidgetMonth(currentMonth);
                settings.setWidgetYear(currentYear);
            }
            prepareMonth(appContext);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.LASTMONTH")) {//上一个月
            settings = SettingsStore.getInstance(context.getApplicationContext());
            int storedMonth = settings.getWidgetMonth();
            int storedYear = settings.getWidgetYear();
            // Wraps the year: month 1 of year Y becomes month 12 of year Y - 1.
            if (storedMonth == 1) {
                storedYear -= 1;
                storedMonth = 12;
            } else {
                storedMonth -= 1;
            }
            settings.setWidgetMonth(storedMonth);
            settings.setWidgetYear(storedYear);
            prepareMonth(appContext);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.NEXTMONTH")) {//下个月
            settings = SettingsStore.getInstance(context.getApplicationContext());
            int storedMonth = settings.getWidgetMonth();
            int storedYear = settings.getWidgetYear();
            // Wraps forward: month 12 of year Y becomes month 1 of year Y + 1.
            if (storedMonth == 12) {
                storedYear += 1;
                storedMonth = 1;
            } else {
                storedMonth += 1;
            }
            ViewUtils.showToast("下个月..." + storedMonth);
            settings.setWidgetMonth(storedMonth);
            settings.setWidgetYear(storedYear);
            prepareMonth(appContext);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.ENTERMAINAPP")) {
            // Opens the main activity from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            Intent intent1 = new Intent(context.getApplicationContext(), ECalendar.class);
            intent1.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(
                    intent1);
            settings = SettingsStore.getInstance(context.getApplicationContext());
            // Storing 0 sends prepareMonth into its "follow today" branch, which writes the
            // current month back into the store.
            settings.setWidgetMonth(0);
            settings.setWidgetYear(0);
            prepareMonth(appContext);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.TO_TODYA")) {
            settings = SettingsStore.getInstance(context.getApplicationContext());
            // Does the same reset to the current month as the main-app action above, without
            // opening an activity.
            settings.setWidgetMonth(0);
            settings.setWidgetYear(0);
            prepareMonth(appContext);
        }
    }

}
