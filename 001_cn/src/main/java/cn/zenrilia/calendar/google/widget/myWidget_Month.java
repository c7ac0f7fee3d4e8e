/*
 * Drives a 4x3 month-calendar home-screen widget. onReceive handles each broadcast (refresh,
 * previous/next month, jump to the current month, title click, widget deletion) by editing the
 * displayed year and month stored in AppSettings. It then starts a worker thread that builds the
 * day grid with loadMonthDays and posts it to refreshHandler, whose handleMessage calls
 * updateViews to push RemoteViews to every instance of this provider. A stored month or year of 0
 * means "show the current month"; loadMonthDays turns it back into real values. loadMonthDays must
 * run before updateViews, because it sets the selectedYear/selectedMonth and current-date fields
 * that updateViews reads, and onReceive must have set the static appContext first.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;
import app.core.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.notice.NoticeTitles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class myWidget_Month extends AppWidgetProvider {
    /**
     * Action name matched in onReceive; when it arrives, the stored month is reset to the current
     * month if it differs, and the grid is rebuilt.
     */
    public static String dialogAction      = "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGETMONTH_DIALOG";
    /**
     * Placed as the actionType extra on the title click intent and matched in onReceive, where it
     * opens ECalendar and resets the stored month and year to 0.
     */
    public static String clickAction       = "cn.etouch.ecalendar_widget_month_onclick";
    /**
     * Last Context passed to onReceive. refreshHandler, weekOfYear, updateViews and the worker
     * threads all read it, so each of them relies on onReceive having run first.
     */
    private static Context appContext       = null;
    /**
     * Created lazily in loadMonthDays and reused for the current month and the two neighbouring
     * months.
     */
    private CalendarTableBuilder calendarData;
    private AppSettings settings;

    /**
     * Today's date, refreshed by loadMonthDays and by the worker threads. updateViews uses it to
     * circle today and to pick the week number.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private RemoteViews views = null;
    /**
     * Month actually shown, written by loadMonthDays. updateViews compares cells against it to
     * fade days outside this month and to decide whether the "back to current" control is needed.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Builds the cells for the grid: the selected month's days, with trailing days of the previous
     * month in front and leading days of the next month behind, so the count is a multiple of 7.
     * mFirstDayByRegin 0 means weeks start on Sunday, any other value means Monday. It is
     * synchronized because several worker threads may call it at once and it writes shared fields.
     * It returns null if anything throws.
     */
    private synchronized ArrayList<DayEventList> loadMonthDays(Context context, int mFirstDayByRegin) {
        if (settings == null) {
            settings = AppSettings.getInstance(context);
        }
        if (calendarData == null) {
            calendarData = new CalendarTableBuilder();
        }

        int tmpYear = 0;
        int tmpMonth = 0;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        // If either stored value is 0, the current month is shown and also written back, so later
        // previous/next steps start from real numbers.
        if (settings.getMonthWidget4X3Month() == 0 || settings.getMonthWidget4X3Year() == 0) {
            tmpYear = selectedYear = currentYear;
            tmpMonth = selectedMonth = currentMonth;
            settings.setMonthWidget4X3Month(tmpMonth);
            settings.setMonthWidget4X3Year(tmpYear);
        } else {
            tmpYear = selectedYear = settings.getMonthWidget4X3Year();
            tmpMonth = selectedMonth = settings.getMonthWidget4X3Month();
        }

        // Moves the calendar to day 1 of the selected month, so that DAY_OF_WEEK below gives the
        // weekday the month starts on.
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        try {
            ArrayList<DayEventList> monthDays = calendarData.getMonthDays(context, tmpYear, tmpMonth, true, true);
            int fdWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int lDays = 0;
            // lDays is the number of leading cells taken from the previous month. Example: a month
            // starting on Wednesday (DAY_OF_WEEK 4) gives 3 with Sunday-first and 2 with
            // Monday-first. A month starting on Sunday (1) gives 0 with Sunday-first and 6 with
            // Monday-first.
            if (mFirstDayByRegin == 0) {
                lDays = fdWeek - 1;
            } else {
                if(fdWeek == 1){
                    lDays = 6;
                } else {
                    lDays = fdWeek - 2;
                }
            }
            if (lDays > 0) {
                // Stepping back one month from January rolls over to December of the previous
                // year, because Calendar.add carries into the year.
                calendar.add(Calendar.MONTH, -1);
                ArrayList<DayEventList> lastDays = calendarData.getMonthDays(context, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, true, true);
                int ss = lastDays.size();
                // Each pass inserts at index 0, taking entries from the end of the previous
                // month's list. With lDays 3, the last entry goes in first and the third-from-last
                // ends up at the front, so the cells stay in date order.
                for (int i = 0; i < lDays; i++) {
                    monthDays.add(0, lastDays.get(ss - i - 1));
                }
            }

            // Computes the trailing padding. Example: 31 days plus 3 leading cells is 34, and 34 %
            // 7 = 6, so lessDays is 1 and the grid reaches 35. When the size is already a multiple
            // of 7, lessDays is 7, and the check below skips the padding.
            int lessDays = 7 - (monthDays.size() % 7);
            if (lessDays > 0 && lessDays < 7) {
                // The calendar was moved back a month above, so it is reset to the selected month
                // before stepping forward. December therefore rolls over to January of the next
                // year.
                calendar.set(selectedYear, selectedMonth - 1, 1);
                calendar.add(Calendar.MONTH, 1);
                ArrayList<DayEventList> nextDays = calendarData.getMonthDays(context, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, true, true);
                for (int i = 0; i < lessDays; i++) {
                    monthDays.add(nextDays.get(i));
                }
            }
            return monthDays;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the week number of the given date. Weeks start on Sunday for region index 0 and on
     * Monday otherwise, matching the header order in updateViews. The minimum of 1 day in the
     * first week makes the week that contains January 1 week 1. Any exception yields 0.
     */
    private int weekOfYear(int year, int m, int d) {
        try {
            Calendar c = Calendar.getInstance();
            int mFirstDayOfWeek = SettingsStore.getInstance(appContext).getRegionIndex() == 0 ? Calendar.SUNDAY : Calendar.MONDAY;
            c.setFirstDayOfWeek(mFirstDayOfWeek);
            c.setMinimalDaysInFirstWeek(1);
            c.set(year, m - 1, d);
            return c.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Constructed with no Looper argument, so it runs on the Looper of the thread that creates
     * this provider instance. That lets worker threads hand their finished lists back for
     * rendering. Only messages with what == 0 are handled, and their obj must be the list from
     * loadMonthDays.
     */
    Handler refreshHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    ArrayList<DayEventList> month_days = (ArrayList<DayEventList>) msg.obj;
                    updateViews(appContext, month_days);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Renders month_days into one RemoteViews object and pushes it to every widget id of this
     * provider. The same views object is rewritten in each pass of the loop. The date-dependent
     * parts read selectedMonth, selectedYear and the current-date fields, so loadMonthDays must
     * have filled them first.
     */
    public void updateViews(Context context, ArrayList<DayEventList> month_days) {
        views = new RemoteViews(context.getPackageName(), R.layout.mymonthwidget_4x3);
        if (settings == null) {
            settings = AppSettings.getInstance(context);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, myWidget_Month.class);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Each widget id has its own background setting under the key "widget" plus the id.
            // The first character selects the colour variant and the rest is an alpha from 0 to
            // 255, scaled to a percentage: "255" gives 100, and 128 gives 12800 / 255 = 50 by
            // integer division. If the rest is not a number, the percentage stays 0.
            String newColor =  settings.getStringByKey("widget"+appWidgetIds[i]);
            if (!TextUtils.isEmpty(newColor)) {
                String color = newColor.substring(0, 1);
                String alpha = newColor.length() > 1 ? newColor.substring(1, newColor.length()) : "";
                int m = 0;
                try {
                    m = Integer.valueOf(alpha) * 100 / 255;
                } catch (Exception e) {

                }
                views.setInt(R.id.appwidget_content, "setBackgroundResource", (WidgetBackgroundHelper.getBackgroundRes(m, color)));
            }else{
                // With no saved setting, the default background is used and "50" is stored under
                // the key, so later refreshes take the parsing branch above.
                views.setInt(R.id.appwidget_content, "setBackgroundResource", R.drawable.chenhei_tran50);
                settings.setStringByKey("widget"+appWidgetIds[i],"50");
            }

            // 周起始日
            if (SettingsStore.getInstance(context).getRegionIndex() != 0) {
                views.setTextViewText(R.id.weekday1, context.getResources().getString(R.string.mon_ecalendar));
                views.setTextViewText(R.id.weekday2, context.getResources().getString(R.string.tues_ecalendar));
                views.setTextViewText(R.id.weekday3, context.getResources().getString(R.string.wed_ecalendar));
                views.setTextViewText(R.id.weekday4, context.getResources().getString(R.string.thur_ecalendar));
                views.setTextViewText(R.id.weekday5, context.getResources().getString(R.string.fri_ecalendar));
                views.setTextViewText(R.id.weekday6, context.getResources().getString(R.string.sat_ecalendar));
                views.setTextViewText(R.id.weekday7, context.getResources().getString(R.string.sun_ecalendar));
            } else {
                views.setTextViewText(R.id.weekday1, context.getResources().getString(R.string.sun_ecalendar));
                views.setTextViewText(R.id.weekday2, context.getResources().getString(R.string.mon_ecalendar));
                views.setTextViewText(R.id.weekday3, context.getResources().getString(R.string.tues_ecalendar));
                views.setTextViewText(R.id.weekday4, context.getResources().getString(R.string.wed_ecalendar));
                views.setTextViewText(R.id.weekday5, context.getResources().getString(R.string.thur_ecalendar));
                views.setTextViewText(R.id.weekday6, context.getResources().getString(R.string.fri_ecalendar));
                views.setTextViewText(R.id.weekday7, context.getResources().getString(R.string.sat_ecalendar));
            }

            // These four arrays each hold 42 cell ids, 6 rows of 7 in row-major order. Index j is
            // row * 7 + column, matching the row-then-column digits in the id names, and the same
            // j addresses the day number, note, background and alarm icon of one cell.
            int[] weeks = {
                    R.id.week00, R.id.week01, R.id.week02, R.id.week03, R.id.week04, R.id.week05, R.id.week06
                    , R.id.week10, R.id.week11, R.id.week12, R.id.week13, R.id.week14, R.id.week15, R.id.week16
                    , R.id.week20, R.id.week21, R.id.week22, R.id.week23, R.id.week24, R.id.week25, R.id.week26
                    , R.id.week30, R.id.week31, R.id.week32, R.id.week33, R.id.week34, R.id.week35, R.id.week36
                    , R.id.week40, R.id.week41, R.id.week42, R.id.week43, R.id.week44, R.id.week45, R.id.week46
                    , R.id.week50, R.id.week51, R.id.week52, R.id.week53, R.id.week54, R.id.week55, R.id.week56};

            int[] dayNotes = {
                    R.id.day_note00, R.id.day_note01, R.id.day_note02, R.id.day_note03, R.id.day_note04, R.id.day_note05
                    , R.id.day_note06
                    , R.id.day_note10, R.id.day_note11, R.id.day_note12, R.id.day_note13, R.id.day_note14, R.id.day_note15
                    , R.id.day_note16
                    , R.id.day_note20, R.id.day_note21, R.id.day_note22, R.id.day_note23, R.id.day_note24, R.id.day_note25
                    , R.id.day_note26
                    , R.id.day_note30, R.id.day_note31, R.id.day_note32, R.id.day_note33, R.id.day_note34, R.id.day_note35
                    , R.id.day_note36
                    , R.id.day_note40, R.id.day_note41, R.id.day_note42, R.id.day_note43, R.id.day_note44, R.id.day_note45
                    , R.id.day_note46
                    , R.id.day_note50, R.id.day_note51, R.id.day_note52, R.id.day_note53, R.id.day_note54, R.id.day_note55
                    , R.id.day_note56};

            int[] days = {
                    R.id.day_background00, R.id.day_background01, R.id.day_background02, R.id.day_background03
                    , R.id.day_background04, R.id.day_background05, R.id.day_background06
                    , R.id.day_background10, R.id.day_background11, R.id.day_background12, R.id.day_background13
                    , R.id.day_background14, R.id.day_background15, R.id.day_background16
                    , R.id.day_background20, R.id.day_background21, R.id.day_background22, R.id.day_background23
                    , R.id.day_background24, R.id.day_background25, R.id.day_background26
                    , R.id.day_background30, R.id.day_background31, R.id.day_background32, R.id.day_background33
                    , R.id.day_background34, R.id.day_background35, R.id.day_background36
                    , R.id.day_background40, R.id.day_background41, R.id.day_background42, R.id.day_background43
                    , R.id.day_background44, R.id.day_background45, R.id.day_background46
                    , R.id.day_background50, R.id.day_background51, R.id.day_background52, R.id.day_background53
                    , R.id.day_background54, R.id.day_background55, R.id.day_background56};

            int[] alarms = {
                    R.id.alarms00, R.id.alarms01, R.id.alarms02, R.id.alarms03, R.id.alarms04, R.id.alarms05, R.id.alarms06,
                    R.id.alarms10, R.id.alarms11, R.id.alarms12, R.id.alarms13, R.id.alarms14, R.id.alarms15, R.id.alarms16,
                    R.id.alarms20, R.id.alarms21, R.id.alarms22, R.id.alarms23, R.id.alarms24, R.id.alarms25, R.id.alarms26,
                    R.id.alarms30, R.id.alarms31, R.id.alarms32, R.id.alarms33, R.id.alarms34, R.id.alarms35, R.id.alarms36,
                    R.id.alarms40, R.id.alarms41, R.id.alarms42, R.id.alarms43, R.id.alarms44, R.id.alarms45, R.id.alarms46,
                    R.id.alarms50, R.id.alarms51, R.id.alarms52, R.id.alarms53, R.id.alarms54, R.id.alarms55, R.id.alarms56};


            int size = month_days.size();
            // week_bar_03 is shown only when the list needs more than four rows (more than 28
            // cells), and week_bar_04 only when it needs a sixth row (more than 35). A 35-cell
            // month therefore hides just week_bar_04.
            if (size > 28) {
                views.setViewVisibility(R.id.week_bar_03, View.VISIBLE);
                int sixthRowVisibility = View.GONE;
                if (size > 35) {
                    sixthRowVisibility = View.VISIBLE;
                }
                views.setViewVisibility(R.id.week_bar_04, sixthRowVisibility);
            } else {
                views.setViewVisibility(R.id.week_bar_03, View.GONE);
                views.setViewVisibility(R.id.week_bar_04, View.GONE);
            }
            for (int j = 0; j < 42; j++) {
                // Cells past the end of the list are blanked, so text left over from a longer
                // earlier month does not remain.
                if (j >= size) {
                    views.setTextViewText(weeks[j], "");
                    views.setTextViewText(dayNotes[j], "");
                    views.setImageViewResource(days[j], R.drawable.empty);
                    views.setImageViewResource(alarms[j], R.drawable.empty);
                } else {
                    if (j < month_days.size()) {
                        DayEventList day = month_days.get(j);
                        if (day == null) {
                            // A null entry ends the whole method. The remaining cells, and the
                            // updateAppWidget call for this widget and every later one, are
                            // skipped.
                            return;
                        }
                        // Compares the month only. Leading and trailing cells from neighbouring
                        // months are drawn with alpha 76 instead of 255, so they look faded.
                        boolean inMonth = (day.month == selectedMonth);

                        //星期
                        if (day.day != 0) {
                            // Weekday values 0 and 6 get the red text colour; the other weekdays
                            // are white.
                            if (day.weekday == 0 || day.weekday == 6) {
                                views.setTextColor(weeks[j], inMonth ? Color.argb(255, 255, 115, 115) : Color.argb(76, 255, 115, 115));
                            } else {
                                views.setTextColor(weeks[j], inMonth ? Color.argb(255, 255, 255, 255) : Color.argb(76, 255, 255, 255));
                            }
                            views.setTextViewText(weeks[j], day.day + "");
                            // has_info starts at 999, so a sub item without a usable sub_catid
                            // still falls into the green branch below. org.json's optInt returns 0
                            // for a missing key, which is also at most 999.
                            int has_info = 999;
                            JSONObject info = day.findSubItem(false);
                            String memoText = null;
                            if (info != null) {
                                try {
                                    memoText = info.optString("title");
                                    has_info = info.optInt("sub_catid");
                                } catch (Exception e) {

                                }
                            }
                            // Note text is chosen in this order: the sub item title, then
                            // solarTermName, then url, then lunarMonthText when lunarDay is 1, otherwise
                            // description.
                            if (memoText != null) {
                                // Titles longer than 4 characters are swapped for their entry in
                                // NoticeTitles.titles when one exists, and otherwise cut to the
                                // first 4 characters.
                                if (memoText.length() > 4) {
                                    if (NoticeTitles.titles.containsKey(memoText)) {
                                        memoText = NoticeTitles.titles.get(memoText);
                                    } else {
                                        memoText = memoText.substring(0, 4);
                                    }
                                }
                                // The note colour depends on sub_catid: at most 999 is green, 1003
                                // or 1004 is magenta, and any other value is cyan.
                                if (has_info <= 999) {
                                    views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 88, 204, 127) : Color.argb(76, 88, 204, 127));
                                } else if (has_info == 1003 || has_info == 1004) {
                                    views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 255, 127, 255) : Color.argb(76, 255, 127, 255));
                                } else {
                                    views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 0, 255, 255) : Color.argb(76, 0, 255, 255));
                                }
                            } else if (!day.solarTermName.equals("")) {
                                memoText = day.solarTermName;
                                views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 255, 115, 115) : Color.argb(76, 255, 115, 115));
                            } else if (!day.url.equals("")) {
                                memoText = day.url;
                                views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 255, 115, 115) : Color.argb(76, 255, 115, 115));
                            } else {
                                views.setTextColor(dayNotes[j], inMonth ? Color.argb(255, 255, 255, 255) : Color.argb(76, 255, 255, 255));
                                // When lunarDay is 1, the lunar month text is shown instead of the
                                // day description.
                                if (day.lunarDay == 1) {
                                    memoText = day.lunarMonthText;
                                } else {
                                    memoText = day.description;
                                }
                            }
                            views.setTextViewText(dayNotes[j], memoText);
                        } else {
                            views.setTextViewText(weeks[j], "");
                            views.setTextViewText(dayNotes[j], "");
                        }
                        //今天
                        if (day.day == currentDay && day.month == currentMonth
                                && day.year == currentYear) {
                            views.setImageViewResource(days[j], R.drawable.widget_month_circle);
                        } else {
                            views.setImageViewResource(days[j], R.drawable.empty);
                        }
                        //设置提醒
                        if (day.holidayStatus == 1) {
                            views.setImageViewResource(alarms[j], R.drawable.widget_month_alarm_on);
                        } else if (day.holidayStatus == 0) {
                            views.setImageViewResource(alarms[j], R.drawable.widget_month_alarm_off);
                        } else {
                            views.setImageViewResource(alarms[j], R.drawable.empty);
                        }
                    }
                }
            }

            settings = AppSettings.getInstance(appContext);
            // A stored 0 for month or year means the current month, so the title is formatted from
            // the current date. Otherwise the stored year and zero-padded month are shown, for
            // example month 3 as "03".
            if (settings.getMonthWidget4X3Month() == 0 || settings.getMonthWidget4X3Year() == 0) {
                SimpleDateFormat mSimpleMonth = new SimpleDateFormat("yyyy年MM月");
                views.setTextViewText(R.id.date_textview, mSimpleMonth.format(new Date()) + "");
            } else {
                views.setTextViewText(R.id.date_textview, settings.getMonthWidget4X3Year() + "年"
                        + StringUtils.padTwo(settings.getMonthWidget4X3Month()) + "月");
            }

            // 文字
            Intent onClick = new Intent(context, KeepWidgetLiveActivity.class);
            onClick.putExtra("actionType", clickAction);
            onClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The action gets a millisecond timestamp. PendingIntent matches intents by action and
            // ignores extras, so without a distinct action these four intents, which all share
            // request code 0, could resolve to one PendingIntent with the wrong actionType.
            onClick.setAction("myWidget_Month1" + System.currentTimeMillis());
            PendingIntent pendingIntentOnClick = PendingIntent.getActivity(context, 0, onClick, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.date_text_linearlayout, pendingIntentOnClick);

            // 刷新上个月
            Intent LEFTClick = new Intent(context, KeepWidgetLiveActivity.class);
            // These actionType strings are the same ones onReceive matches for previous month,
            // next month and jump to the current month.
            LEFTClick.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.LAST");
            LEFTClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LEFTClick.setAction("myWidget_Month2" + System.currentTimeMillis());
            PendingIntent pendingIntentLEFTClick = PendingIntent.getActivity(context, 0, LEFTClick,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgLast, pendingIntentLEFTClick);

            // 刷新下个月
            Intent rightClick = new Intent(context, KeepWidgetLiveActivity.class);
            rightClick.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.NEXT");
            rightClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rightClick.setAction("myWidget_Month3" + System.currentTimeMillis());
            PendingIntent pendingIntentRightClick = PendingIntent.getActivity(context, 0, rightClick,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgNext, pendingIntentRightClick);

            // When the current month is shown, the week-number label is visible and last_week, the
            // control that jumps back to the current month, is hidden. Otherwise the reverse
            // applies. The week number is always that of today.
            boolean isCurrentMonth = selectedYear == currentYear && selectedMonth == currentMonth;
            views.setViewVisibility(R.id.last_week, isCurrentMonth ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.current_week, isCurrentMonth ? View.VISIBLE : View.GONE);
            views.setTextViewText(R.id.current_week, StringUtils.padTwo(weekOfYear(currentYear, currentMonth,
                    currentDay)) + appContext.getString(R.string.str_week));

            // 跳到当前月
            Intent toCurrentClick = new Intent(context, KeepWidgetLiveActivity.class);
            toCurrentClick.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.TO_TODYA");
            toCurrentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toCurrentClick.setAction("myWidget_Month4" + System.currentTimeMillis());
            PendingIntent pendingToCurrentClick = PendingIntent.getActivity(context, 0, toCurrentClick,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.last_week, pendingToCurrentClick);

            try {
                // A failure for one widget id is printed and the loop goes on to the next id.
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * onReceive below does not call super.onReceive, so the base class dispatch that would reach
     * this method is bypassed; updates are handled in onReceive instead.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    }

    /**
     * Dispatches on the broadcast action. Every state change goes through AppSettings' stored year
     * and month, and every redraw goes through a worker thread, then loadMonthDays, then
     * refreshHandler. Any exception, including a null action, is caught and only its message is
     * logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Stored statically, because the handler and the background threads read appContext
            // instead of a passed-in context.
            appContext = context;
            String action = intent.getAction();
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                // Reads the deleted widget's id from the extras and removes its background key, so
                // no stale setting is left behind for that id.
                int deleId = Integer.valueOf(intent.getExtras().get("appWidgetId").toString()).intValue();
                if(settings == null){
                    settings = AppSettings.getInstance(appContext);
                }
                settings.removeKey("widget"+deleId);
            } else {
                // 获取所有Widget ID
                int[] appWidgetIds = AppWidgetManager.getInstance(appContext)
                        .getAppWidgetIds(new ComponentName(appContext, myWidget_Month.class));
                // No refresh or navigation is processed while no instance of this widget exists.
                if (appWidgetIds.length > 0) {

                    // For refresh-type broadcasts, the stored month is reset to today's month
                    // whenever it differs. A month reached with previous/next therefore reverts on
                    // the next refresh, date change or phone-state broadcast.
                    if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                            || action.equals("cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE")
                            || action.equals(Intent.ACTION_DATE_CHANGED)
                            || action.equals("android.intent.action.PHONE_STATE")
                            || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")) {
                        ViewUtils.log("jdoe--->month widget update:" + action);
                        new Thread() {
                            @Override
                            public void run() {
                                if (settings == null) {
                                    settings = AppSettings.getInstance(appContext);
                                }
                                int tempMonth = settings.getMonthWidget4X3Month();
                                int tempYear = settings.getMonthWidget4X3Year();
                                Calendar calendar = Calendar.getInstance();
                                currentYear = calendar.get(Calendar.YEAR);
                                currentMonth = calendar.get(Calendar.MONTH) + 1;
                                if (tempYear != currentYear || tempMonth != currentMonth) {
                                    settings.setMonthWidget4X3Month(currentMonth);
                                    settings.setMonthWidget4X3Year(currentYear);
                                }
                                // Runs off the calling thread. The result is passed through
                                // refreshHandler so that updateViews runs on the handler's Looper.
                                // A null result (load failure) leaves the widget unchanged.
                                ArrayList<DayEventList> month_days = loadMonthDays(appContext.getApplicationContext(),
                                        SettingsStore.getInstance(appContext.getApplicationContext()).getRegionIndex());
                                if (month_days != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = month_days;
                                    refreshHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else if (action.equals(clickAction)) {
                        // 点击进入日历
                        Intent i = new Intent(context, ECalendar.class);
                        i.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        if (settings == null) {
                            settings = AppSettings.getInstance(appContext);
                        }
                        settings.setMonthWidget4X3Month(0);
                        settings.setMonthWidget4X3Year(0);
                    } else if (action.equals(dialogAction)) {
                        if (settings == null) {
                            settings = AppSettings.getInstance(context);
                        }
                        new Thread() {
                            public void run() {
                                int tempMonth = settings.getMonthWidget4X3Month();
                                int tempYear = settings.getMonthWidget4X3Year();
                                Calendar calendar = Calendar.getInstance();
                                currentYear = calendar.get(Calendar.YEAR);
                                currentMonth = calendar.get(Calendar.MONTH) + 1;
                                if (tempYear != currentYear || tempMonth != currentMonth) {
                                    settings.setMonthWidget4X3Month(currentMonth);
                                    settings.setMonthWidget4X3Year(currentYear);
                                }
                                ArrayList<DayEventList> month_days = loadMonthDays(appContext.getApplicationContext(),
                                        SettingsStore.getInstance(appContext.getApplicationContext()).getRegionIndex());
                                if (month_days != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = month_days;
                                    refreshHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.LAST")) {
                        if (settings == null) {
                            settings = AppSettings.getInstance(appContext);
                        }
                        // 上一个月
                        int tempMonth = settings.getMonthWidget4X3Month();
                        int tempYear = settings.getMonthWidget4X3Year();
                        if (tempMonth == 1) {
                            tempYear -= 1;
                            tempMonth = 12;
                        } else {
                            tempMonth -= 1;
                        }
                        settings.setMonthWidget4X3Month(tempMonth);
                        settings.setMonthWidget4X3Year(tempYear);
                        new Thread() {
                            public void run() {
                                ArrayList<DayEventList> month_days = loadMonthDays(appContext.getApplicationContext(),
                                        SettingsStore.getInstance(appContext.getApplicationContext()).getRegionIndex());
                                if (month_days != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = month_days;
                                    refreshHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.NEXT")) {
                        if (settings == null) {
                            settings = AppSettings.getInstance(appContext);
                        }
                        // 下一个月
                        int tempMonth = settings.getMonthWidget4X3Month();
                        int tempYear = settings.getMonthWidget4X3Year();
                        if (tempMonth == 12) {
                            tempYear += 1;
                            tempMonth = 1;
                        } else {
                            tempMonth += 1;
                        }
                        settings.setMonthWidget4X3Month(tempMonth);
                        settings.setMonthWidget4X3Year(tempYear);
                        new Thread() {
                            public void run() {
                                ArrayList<DayEventList> month_days = loadMonthDays(appContext.getApplicationContext(),
                                        SettingsStore.getInstance(appContext.getApplicationContext()).getRegionIndex());
                                if (month_days != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = month_days;
                                    refreshHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.MYMONTHWIDGET.TO_TODYA")) {
                        if (settings == null) {
                            settings = AppSettings.getInstance(appContext);
                        }
                        // Writing 0 makes loadMonthDays fall back to today's month and store real
                        // values again.
                        settings.setMonthWidget4X3Month(0);
                        settings.setMonthWidget4X3Year(0);
                        new Thread() {
                            public void run() {
                                ArrayList<DayEventList> month_days = loadMonthDays(appContext.getApplicationContext(),
                                        SettingsStore.getInstance(appContext.getApplicationContext()).getRegionIndex());
                                if (month_days != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = month_days;
                                    refreshHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                }

            }
        }catch (Exception e){
			Logger.e(e.getMessage());
        }
    }
}
