/*
 * Builds and pushes a home-screen widget that shows today's Gregorian date as digit images, the
 * converted month and day text, the weekday, the week number and a one-line summary of entries for
 * today, tomorrow and the day after. onReceive handles each broadcast itself. A deletion drops
 * that widget's stored background setting. A fixed set of refresh actions starts a new thread that
 * runs loadDate, which fills the instance fields and builds the summary through buildDayText and
 * buildEventText. The thread then posts message 0 to handler, which calls updateWidgets to write
 * those fields into every placed instance. appContext is static and is set only in onReceive, so
 * all other methods rely on a broadcast having arrived first.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

/**
 * Display state is filled by loadDate and read by updateWidgets, so the same instance must run
 * both, in that order, or the views show the field defaults.
 */
public class myWidget extends AppWidgetProvider
{

    /**
     * Rebuilt at the start of each updateWidgets call and then reused for every widget id in that
     * call.
     */
    private RemoteViews views = null;
    private String festivalText = "";
    private int year;
    private int month;
    private int day;
    private String lunarDay;
    private String lunarMonth;
    private String weekDay;
    private int weekOfYear = 0;

    private CnNongLiManager nongLiManager;
    private int lunarMonthIndex;
    private int lunarDayIndex;
    /**
     * Read by buildEventText to count years since an event's startYear. loadDate sets both before
     * it calls buildDayText; 2012 is only their value before the first load.
     */
    private static int currentYear = 2012;
    private static int lunarYear = 2012;
    AppSettings settings;

    /**
     * Reads the current date, converts it with calGongliToNongli and fills every display field.
     * currentYear and lunarYear must be assigned before the buildDayText call at the end, because
     * the event text uses them. Called on a worker thread started in onReceive.
     */
    private void loadDate()
    {
        nongLiManager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Date's getters return the year minus 1900 and a zero-based month, hence the +1900 and
        // +1.
        year = date.getYear() + 1900;
        month = date.getMonth() + 1;
        day = date.getDate();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-based index into
        // weekDays.
        weekDay = nongLiManager.weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        long[] nongliDate = nongLiManager.calGongliToNongli(year, month,
                day);
        long tempLunarYear = nongliDate[0];
        lunarMonthIndex = (int) nongliDate[1];
        lunarDayIndex = (int) nongliDate[2];
        currentYear = year;
        lunarYear = (int) nongliDate[0];
        // Element 6 of the converted date picks the month text: 0 gives the plain name, any other
        // value adds the 闰 prefix. The month and day indexes from the conversion are 1-based,
        // hence the -1 on each array lookup.
        if ((int) nongliDate[6] == 0)
            lunarMonth = CnNongLiManager.lunarMonth[lunarMonthIndex - 1];
        else
            lunarMonth = "闰" + CnNongLiManager.lunarMonth[lunarMonthIndex - 1];

        weekOfYear = getWeekOfYear(year, month, day);
        lunarDay = CnNongLiManager.lunarDate[lunarDayIndex - 1];
        festivalText = buildDayText(year, month, day);
    }

    // 获取一年中的第几周
    private int getWeekOfYear(int year, int monthBase1, int day) {
        // Returns the week number of the given date. The week starts on Sunday when the
        // SettingsStore region index is 0 and on Monday otherwise. With one minimal day in the
        // first week, the week holding January 1 is always week 1, even when that is a single day.
        // Any exception yields 0.
        try {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(
                    SettingsStore.getInstance(appContext).getRegionIndex() == 0 ? Calendar.SUNDAY : Calendar.MONDAY);
            c.setMinimalDaysInFirstWeek(1);
            c.set(year, monthBase1 - 1, day);
            return c.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Joins the events into one space-separated line, walking the list from last to first, so the
     * output order is the reverse of the list. Sub-categories 1003 and 1004 add a year count of
     * targetYear minus startYear when startYear is positive. targetYear is currentYear when
     * calendarType is 1 and lunarYear otherwise; for example, startYear 1990 against a currentYear
     * of 2020 passes 30 to getYearsText. 1005 and unlisted sub-categories add only the title, 1000
     * and 8001 prefix a start time unless flagged all day, and 8002 adds nothing.
     */
    public String buildEventText(ArrayList<EcalendarTableDataBean> events)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = events.size() - 1; i >= 0; i--)
        {
            EcalendarTableDataBean bean = events.get(i);
            if (bean.subCatId == 1003 || bean.subCatId == 1004 || bean.subCatId == 1005)
            {
                int targetYear;
                if (bean.calendarType == 1)
                {
                    targetYear = currentYear;
                } else
                {
                    targetYear = lunarYear;
                }
                if (bean.subCatId == 1003)
                {
                    stringBuffer.append(bean.title);
                    if (bean.startYear > 0)
                        stringBuffer.append(ViewUtils.getYearsText(targetYear
                                - bean.startYear, bean.subCatId));
                    else
                        stringBuffer.append(" ");
                } else if (bean.subCatId == 1004)
                {
                    // An empty title is replaced by a string resource and written back into the
                    // bean, so the caller's list changes as well.
                    if (TextUtils.isEmpty(bean.title))
                        bean.title = appContext.getString(2131755382);

                    if (bean.startYear > 0)
                        stringBuffer.append(bean.title
                                + ViewUtils.getYearsText(targetYear
                                - bean.startYear, bean.subCatId));
                    else
                        stringBuffer.append(bean.title);
                } else
                {
                    stringBuffer.append(bean.title + " ");
                }
                continue;
            } else if (bean.subCatId == 1000)
            {
                // The all-day flag comes from the isAllDayTask key in the bean's JSON data. A
                // missing key or unparsable JSON leaves it false, so the entry is shown with its
                // start time.
                boolean isAllDay = false;
                try
                {
                    JSONObject jsonData = new JSONObject(bean.data);
                    if (jsonData.has("isAllDayTask"))
                    {
                        isAllDay = jsonData.getBoolean("isAllDayTask");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (isAllDay)
                {
                    stringBuffer.append(bean.title + " ");

                } else
                {
                    // Timed entries read as padTwo hour, colon, padTwo minute, a dash, then the
                    // title.
                    stringBuffer.append(StringUtils.padTwo(bean.startHour) + ":" + StringUtils.padTwo(bean.startMinute) + "-"
                            + bean.title + " ");
                }
            } else if (bean.subCatId == 8001)
            {
                // Beans of sub-category 8001 are cast to EcalendarTableDataRecordBean. A null
                // recordData counts as timed, and the note stands in for an empty title.
                EcalendarTableDataRecordBean recordDataBean = (EcalendarTableDataRecordBean)bean;
                DataRecordBean recordBean = recordDataBean.recordData;
                if (recordBean != null && recordBean.is_allday == 1)
                {
                    stringBuffer.append((TextUtils.isEmpty(bean.title) ? bean.note
                            : bean.title) + " ");

                } else
                {
                    stringBuffer.append(StringUtils.padTwo(bean.startHour) + ":" + StringUtils.padTwo(bean.startMinute) + "-"
                            + (TextUtils.isEmpty(bean.title) ? bean.note : bean.title) + " ");
                }
            } else if (bean.subCatId != 8002)
            {
                stringBuffer.append(bean.title + " ");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Builds the summary for the given day and the two following days from getEventsForRange
     * results plus the getJieQi text. Today's section is labelled 今天: and tomorrow's getJieQi text
     * is labelled 明天:. The remaining labels come from string resources. When nothing is found for
     * any of the three days, a fallback string resource is returned instead of an empty string.
     */
    public String buildDayText(int newyear, int newmonth, int newday)
    {
        StringBuffer stringBuffer = new StringBuffer();
        CalendarTableBuilder calendarBuilder = new CalendarTableBuilder();
        CnJieQiManager manager = new CnJieQiManager(newyear, newmonth);
        ArrayList<EcalendarTableDataBean> todayEvent = calendarBuilder
                .getEventsForRange(appContext, newyear, newmonth, newday, true, false);
        // When the setting is on, the day's system calendar events are converted with toRecordBean
        // and added, but only those with ringFlag not 0 and flag not 7.
        if (AppSettings.getInstance(appContext).isNeedShowSystemCalendar())
        {
            ArrayList<CalendarEvent> sysDayEvents = CalendarDataManager
                    .getInstance(appContext).getEvents(newyear, newmonth, newday);
            if (sysDayEvents != null && sysDayEvents.size() > 0)
            {
                for (CalendarEvent sysDayEvent : sysDayEvents)
                {
                    EcalendarTableDataBean eTableBean = ViewUtils.toRecordBean(sysDayEvent, appContext);
                    if (eTableBean.ringFlag != 0 && eTableBean.flag != 7)
                    {
                        todayEvent.add(eTableBean);
                    }
                }
            }
        }

        // Trimmed so that a blank getJieQi result counts as none.
        String todayJieQi = manager.getJieQi(newday).trim();
        // Only a day with neither entries nor getJieQi text falls back to getShuJiuOrShufu. Its
        // element 1 is shown when the array has at least two entries and that element is
        // non-empty.
        if (todayEvent.isEmpty() && todayJieQi.equals(""))
        {// 当天没有事记或假日,显示九九,伏天
            String[] shujiushufu = manager.getShuJiuOrShufu(newday);
            if (shujiushufu != null && shujiushufu.length > 1
                    && !shujiushufu[1].equals(""))
                stringBuffer.append("今天:" + shujiushufu[1] + " ");
        } else
        {
            String todayString = buildEventText(todayEvent).trim();
            // The 今天: label is written once: before the getJieQi text when there is any, otherwise
            // before the entry text.
            if (!todayJieQi.equals("") && todayJieQi.length() > 0)
                stringBuffer.append("今天:" + todayJieQi + " ");
            if (!todayString.equals("") && todayString.length() > 0)
                if (!todayJieQi.equals("") && todayJieQi.length() > 0)
                    stringBuffer.append(todayString + " ");
                else
                    stringBuffer.append("今天:" + todayString + " ");
        }

        // Calendar.add carries the month and year over, so the last day of a month becomes day 1
        // of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(newyear, newmonth - 1, newday);
        calendar.add(Calendar.DATE, 1);
        ArrayList<EcalendarTableDataBean> futrue1Event = calendarBuilder
                .getEventsForRange(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), true, false);
        // getJieQi works within the manager's year and month, so a month rollover needs a new
        // manager.
        if (calendar.get(Calendar.MONTH) + 1 != newmonth)
            manager = new CnJieQiManager(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
        String hasJieQi = manager.getJieQi(calendar.get(Calendar.DATE))
                .trim();
        if (!futrue1Event.isEmpty() || !hasJieQi.equals(""))
        {
            String futrue1String = buildEventText(futrue1Event).trim();
            if (!hasJieQi.equals("") && hasJieQi.length() > 0)
            {
                stringBuffer.append("明天:" + hasJieQi + " ");
            }
            if (!futrue1String.equals("") && futrue1String.length() > 0)
                if (!hasJieQi.equals("") && hasJieQi.length() > 0)
                {
                    stringBuffer.append(futrue1String + " ");
                } else
                {
                    stringBuffer.append(appContext.getString(2131757062) + ":" + futrue1String + " ");
                }
        }
        // Keeps tomorrow's month, so the next rollover check compares the day after against
        // tomorrow rather than against newmonth.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DATE, 1);
        ArrayList<EcalendarTableDataBean> futrue2Event = calendarBuilder
                .getEventsForRange(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), true, false);
        if (calendar.get(Calendar.MONTH) + 1 != currentMonth)
            manager = new CnJieQiManager(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
        String hasJieQi2 = manager.getJieQi(calendar.get(Calendar.DATE))
                .trim();
        if (!futrue2Event.isEmpty() || !hasJieQi2.equals(""))
        {
            String futrue1String = buildEventText(futrue2Event).trim();
            if (!hasJieQi2.equals("") && hasJieQi2.length() > 0)
            {
                stringBuffer.append(appContext.getString(2131756942) + ":" + hasJieQi2 + " ");
            }
            if (!futrue1String.equals("") && futrue1String.length() > 0)
                if (!hasJieQi2.equals("") && hasJieQi2.length() > 0)
                {
                    stringBuffer.append(futrue1String + " ");
                } else
                {
                    stringBuffer.append(appContext.getString(2131756942) + ":" + futrue1String + " ");
                }
        }

        // Nothing was appended for any of the three days, so the fallback resource is used.
        if (stringBuffer.length() == 0)
        {
            stringBuffer.append(appContext.getString(2131756338));
        }
        return stringBuffer.toString();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * provider. The worker threads in onReceive post message 0 after loadDate, and updateWidgets
     * then runs on this handler's thread.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message message)
        {
            if (message.what == 0)
            {
                updateWidgets(appContext);
            }
            super.handleMessage(message);
        }

    };
    /**
     * Set at the start of every onReceive and read by buildDayText, buildEventText, getWeekOfYear
     * and the handler. Being static, it is shared by all instances of this class.
     */
    private static Context appContext;

    /**
     * Left empty: onReceive below does not call super, so AppWidgetProvider's own dispatch to
     * onUpdate never happens and refreshes are driven from onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds)
    {
    }

    /**
     * Writes the fields from the last loadDate into every placed instance of this widget and
     * pushes them with updateAppWidget. It does not reload the date itself.
     */
    public void updateWidgets(Context context)
    {
        views = new RemoteViews(context.getPackageName(), 2131494057);
        if (settings == null) settings = AppSettings.getInstance(context);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context,
                myWidget.class));
        for (int i = 0; i < appWidgetIds.length; i++)
        {
            // Each widget's background is stored under "widget" plus its id. The first character
            // is the style and the rest is a number scaled from 0–255 to 0–100 by integer
            // division; for example, "1128" gives style "1" and 128*100/255 = 50. A one-character
            // value or a non-numeric rest leaves 0.
            String m = settings.getStringByKey("widget" + appWidgetIds[i]);
            if (!TextUtils.isEmpty(m))
            {
                String style = m.substring(0, 1);
                String low = "";
                if (m.length() > 1) low = m.substring(1, m.length());
                int lowValue = 0;
                try
                {
                    lowValue = Integer.valueOf(low) * 100 / 255;
                } catch (Exception e)
                {

                }
                views.setInt(
                        2131298229,
                        "setBackgroundResource",
                        WidgetBackgroundHelper.getBackgroundRes(
                                lowValue, style));
            } else
            {
                // With no stored value, the background uses 50 with style "1", and "50" is saved
                // for this id.
                views.setInt(
                        2131298229,
                        "setBackgroundResource",
                        WidgetBackgroundHelper
                                .getBackgroundRes(50, "1"));
                settings.setStringByKey("widget"
                        + appWidgetIds[i], "50");
            }

            views.setTextViewText(R.id.almanac_day_text, String.valueOf(year) + "/" +
                    StringUtils.padTwo(month));

            // 天数小于10时只显示一位数字图片
            if (day < 10)
            {
                // digitIconIds is indexed by single digits: day 7 shows entry 7 and hides the
                // second digit view.
                views.setImageViewResource(2131298196, WeatherResourceUtils.digitIconIds[day]);
                views.setViewVisibility(2131298198, View.GONE);
            } else
            {
                // 设置布局文件中的天数十位和个位的图片
                views.setImageViewResource(2131298196, WeatherResourceUtils.digitIconIds[day / 10]);
                // Day 23 shows entries 2 and 3.
                views.setImageViewResource(2131298198, WeatherResourceUtils.digitIconIds[day % 10]);
                views.setViewVisibility(2131298198, View.VISIBLE);
            }
            views.setTextViewText(R.id.tv_week, weekDay);
            views.setTextViewText(R.id.tv_nl_month, lunarMonth);
            views.setTextViewText(R.id.tv_nl_date, lunarDay);
            // The week number is followed by a string resource.
            views.setTextViewText(R.id.tv_week_num, weekOfYear + appContext.getResources().getString(2131757325));
            views.setTextViewText(R.id.tv_task, festivalText);

            // 为小部件添加一个点击事件，用PendingIntent这个类来操作，当点击之后会跳到Activity
            // 页-- 这里是跳到主页
            Intent launchIntent = new Intent(context, ECalendar.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A time-based action makes every launch Intent differ. PendingIntent.getActivity with
            // request code 0 therefore builds a new PendingIntent instead of returning an earlier
            // cached match that still carries the old extras.
            launchIntent.setAction("mywidget" + System.currentTimeMillis());
            // Tells ECalendar which class launched it.
            launchIntent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    launchIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(2131300121, intent);
            gm.updateAppWidget(appWidgetIds[i], views);

        }
    }

    /**
     * A deleted widget has its "widget" plus id key removed. Other actions do nothing unless at
     * least one instance is placed. Refresh actions start a thread that runs loadDate and then
     * posts to handler, which keeps the entry lookups off the receiving thread. Exceptions thrown
     * on this thread are logged.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            appContext = context;
            final String action = intent.getAction();
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                // The id extra is read through toString and parsed; missing extras throw and end
                // in the catch below.
                int newwidgetid = Integer.valueOf(intent.getExtras()
                        .get(AppWidgetManager.EXTRA_APPWIDGET_ID).toString());
                if (settings == null)
                    settings = AppSettings.getInstance(context);
                settings.removeKey("widget" + newwidgetid);
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, myWidget.class));
                // With no placed instances there is nothing to refresh.
                if (appWidgetIds.length <= 0) {
                    return;
                }
                if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        || action.equals("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                        || action.equals("android.intent.action.DATE_CHANGED")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                        || action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                        || action.equals("android.intent.action.PHONE_STATE")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DelOneNotice")
                        || action.equals("cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK")) {
                    new Thread() {
                        @Override
                        public void run() {
                            loadDate();
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                } else if (action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET4X1_STARTDIALOG")){
                    new Thread() {
                        @Override
                        public void run() {
                            loadDate();
                            handler.sendEmptyMessage(0);
                        }
                    }.start();

                    MobclickAgent.onEvent(context, "ss_widget", "day_view");

                }



        }

        } catch (Exception e) {

            Logger.e(e.getMessage());
        }
    }
}
