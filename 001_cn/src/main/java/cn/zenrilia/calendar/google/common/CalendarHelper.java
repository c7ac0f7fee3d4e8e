/*
 * Builds calendar entries and notice beans for the jieqi terms and the two fu ids, and schedules
 * an alarm for a term that falls today. Term dates come from CnNongLiManager.getJieqi(year, index)
 * with index 0..23, two per month at (month - 1) * 2 and the next index. Each index becomes a
 * negative event id, jieqiIdBase - index, and getJieqiName turns that id back into an index to
 * read the name. The builders fill the same fixed fields, take the start time from the AppSettings
 * festival display values, and repeat the start date as the notify date. checkJieqiNotice calls
 * refreshNotices first, so the previously stored alarm is cancelled before a new id is stored and
 * scheduled.
 */
package cn.zenrilia.calendar.google.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.service.NoticesReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarHelper {
    // Solar term ids are jieqiIdBase minus the term index (0..23)
    public static int jieqiIdBase = -200;
    public static int otherIdBase = -300;
    /**
     * These sit just below the 24 term ids (-200 down to -223): sanFuId is -224 and shuJiuId is
     * -225. Both are computed once, at class load, from jieqiIdBase's initial value.
     */
    public static int sanFuId = jieqiIdBase - 24;
    public static int shuJiuId = jieqiIdBase - 25;

    /**
     * Turns the id back into an array index, so -203 gives index 3, and reads the name from a new
     * CnNongLiManager. An id whose index is out of range ends in the catch and returns an empty
     * string.
     */
    private static String getJieqiName(int jieqiID) {
        String jieqi = "";
        try {
            CnNongLiManager nongLiManager = new CnNongLiManager();
            int index = jieqiIdBase - jieqiID;
            jieqi = nongLiManager.jieqi[index];
            return jieqi;
        } catch (Exception e) {
            return jieqi;
        }
    }

    /**
     * Finds the month's first term falling on or after the given day and builds a bean dated on
     * that term's day. Example: month 5 gives indices 8 and 9; if their days are 5 and 21, day 3
     * picks index 8 on the 5th, day 10 picks index 9 on the 21st, and day 25 matches neither and
     * returns null.
     */
    public static EcalendarTableDataBean getJieqiBean(int year, int month, int day) {
        CnNongLiManager nongLiManager = new CnNongLiManager();
        int first = (month - 1) * 2;
        int second = first + 1;
        String jieqi = "";
        int jieqiID = -1;
        int dayOfJieqi = 0;
        int firstDay = nongLiManager.getJieqi(year, first);
        int secondDay = nongLiManager.getJieqi(year, second);
        if (day <= firstDay) {
            jieqi = nongLiManager.jieqi[first];
            dayOfJieqi = firstDay;
            jieqiID = first;
        } else {
            if (day <= secondDay) {
                jieqi = nongLiManager.jieqi[second];
                dayOfJieqi = secondDay;
                jieqiID = second;
            }
        }
        // An id is made only when a name was found. An empty name, from a day past both terms or
        // from an empty array entry, gives -1 and so null.
        jieqiID = !TextUtils.isEmpty(jieqi) ? jieqiIdBase - jieqiID : -1;
        if (jieqiID != -1) {
            return buildJieqiBean(jieqiID, year, month, dayOfJieqi);
        }
        return null;
    }

    /**
     * The solar term with this id on its next date: this year's, or next year's once this year's
     * has passed. Ids outside the 24 terms give null.
     */
    public static EcalendarTableDataBean getJieqiBean(int jieqiID) {
        int index = jieqiIdBase - jieqiID;
        if (index < 0 || index > 23) {
            return null;
        }
        CnNongLiManager nongLiManager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // There are two terms per month, so index 22 or 23 gives month 12.
        int month = index / 2 + 1;
        int day = nongLiManager.getJieqi(year, index);
        // Dates are compared as month * 100 + day, so 25 December is 1225. A term on 21 December
        // (1221) is earlier and moves to next year's date, while a term falling today keeps this
        // year's date.
        int today = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        if (month * 100 + day < today) {
            year++;
            day = nongLiManager.getJieqi(year, index);
        }
        return buildJieqiBean(jieqiID, year, month, day);
    }

    /**
     * The start time is getFestivalDisplayValue(1) and (2), used as hour and minute. The notify
     * date and time repeat the start, and the start year, month and day are also written into
     * shareCount, viewCount and typeCode.
     */
    public static EcalendarNoticeLightBean buildJieqiNoticeLightBean(int jieqiID, int startYear, int startMonth, int startDay) {
        EcalendarNoticeLightBean data = new EcalendarNoticeLightBean();
        data.eventId = jieqiID;
        data.ringFlag = 2;
        data.cycle = 0;
        data.lineType = 2;
        data.subCatId = 999;
        data.calendarType = 1;
        AppSettings preferences = AppSettings.getInstance(ApplicationManager.appContext);
        data.startHour = preferences.getFestivalDisplayValue(1);
        data.startMinute = preferences.getFestivalDisplayValue(2);
        data.notifyHour = data.startHour;
        data.notifyMinute = data.startMinute;
        data.title = getJieqiName(jieqiID);
        data.startYear = startYear;
        data.startMonth = startMonth;
        data.startDay = startDay;
        data.notifyYear = startYear;
        data.notifyMonth = startMonth;
        data.notifyDay = startDay;
        data.shareCount = startYear;
        data.viewCount = startMonth;
        data.typeCode = startDay;
        return data;
    }

    // Covers February of the current year through January of the next year
    public static ArrayList<EcalendarNoticeLightBean> getYearJieqiNoticeLightList() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // In January the window starts from the previous year's February, so the list still runs
        // through the current month.
        if (calendar.get(Calendar.MONTH) == 0) {
            --currentYear;
        }
        ArrayList<EcalendarNoticeLightBean> jieqi_year = new ArrayList<EcalendarNoticeLightBean>();
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        for (int i = 0; i < 12; ++i) {
            // Maps i = 0..10 to months 2..12 and i = 11 to month 1 of the following year. Each
            // month adds its two terms, 24 beans in all.
            int month = (i + 1) % 12 + 1;
            int year = currentYear;
            if (i + 1 >= 12) {
                year = currentYear + 1;
            }
            int first = (month - 1) * 2;
            int second = first + 1;
            int dayFirst = cnNongLiManager.getJieqi(year, first);
            int daySecond = cnNongLiManager.getJieqi(year, second);
            jieqi_year.add(buildJieqiNoticeLightBean(jieqiIdBase - first, year, month, dayFirst));
            jieqi_year.add(buildJieqiNoticeLightBean(jieqiIdBase - second, year, month, daySecond));
        }
        return jieqi_year;
    }

    /**
     * Returns the month's two term entries in index order, but index 6, the first term of month 4,
     * is left out. April therefore yields one entry and every other month two.
     */
    public static ArrayList<EcalendarTableDataBean> getMonthJieqiList(int year, int month) {
        ArrayList<EcalendarTableDataBean> jieqi_lists = new ArrayList<>();
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int first = (month - 1) * 2;
        int second = first + 1;
        int dayFirst = cnNongLiManager.getJieqi(year, first);
        int daySecond = cnNongLiManager.getJieqi(year, second);
        if (first != 6) {
            jieqi_lists.add(buildJieqiBean(jieqiIdBase - first, year, month, dayFirst));
        }
        if (second != 6) {
            jieqi_lists.add(buildJieqiBean(jieqiIdBase - second, year, month, daySecond));
        }
        return jieqi_lists;
    }

    /**
     * Uses the same February-to-January window as getYearJieqiNoticeLightList but builds table
     * beans. Unlike getMonthJieqiList, it keeps index 6.
     */
    public static ArrayList<EcalendarTableDataBean> getYearJieqiEvents() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.MONTH) == 0) {
            --currentYear;
        }
        ArrayList<EcalendarTableDataBean> jieqi_year = new ArrayList<EcalendarTableDataBean>();
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        for (int i = 0; i < 12; ++i) {
            int month = (i + 1) % 12 + 1;
            int year = currentYear;
            if (i + 1 >= 12) {
                year = currentYear + 1;
            }
            int first = (month - 1) * 2;
            int second = first + 1;
            int dayFirst = cnNongLiManager.getJieqi(year, first);
            int daySecond = cnNongLiManager.getJieqi(year, second);
            jieqi_year.add(buildJieqiBean(jieqiIdBase - first, year, month, dayFirst));
            jieqi_year.add(buildJieqiBean(jieqiIdBase - second, year, month, daySecond));
        }
        return jieqi_year;
    }

    /**
     * The same 24-entry window moved one year later: from February of next year (or of this year,
     * in January) through the January after it.
     */
    public static ArrayList<EcalendarTableDataBean> getNextYearJieqiList() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR) + 1;
        if (calendar.get(Calendar.MONTH) == 0) {
            --currentYear;
        }
        ArrayList<EcalendarTableDataBean> jieqi_year = new ArrayList<>();
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        for (int i = 0; i < 12; ++i) {
            int month = (i + 1) % 12 + 1;
            int year = currentYear;
            if (i + 1 >= 12) {
                year = currentYear + 1;
            }
            int first = (month - 1) * 2;
            int second = first + 1;
            int dayFirst = cnNongLiManager.getJieqi(year, first);
            int daySecond = cnNongLiManager.getJieqi(year, second);
            jieqi_year.add(buildJieqiBean(jieqiIdBase - first, year, month, dayFirst));
            jieqi_year.add(buildJieqiBean(jieqiIdBase - second, year, month, daySecond));
        }
        return jieqi_year;
    }

    /**
     * The returned object is an EcalendarNoticeLightBean typed as the table bean, with fields
     * filled as in buildJieqiNoticeLightBean.
     */
    public static EcalendarTableDataBean buildJieqiBean(int jieqiID, int startYear, int startMonth, int startDay) {
        EcalendarTableDataBean data = new EcalendarNoticeLightBean();
        data.eventId = jieqiID;
        data.ringFlag = 2;
        data.cycle = 0;
        data.lineType = 2;
        data.subCatId = 999;
        data.calendarType = 1;
        AppSettings preferences = AppSettings.getInstance(ApplicationManager.appContext);
        data.startHour = preferences.getFestivalDisplayValue(1);
        data.startMinute = preferences.getFestivalDisplayValue(2);
        data.notifyHour = data.startHour;
        data.notifyMinute = data.startMinute;
        data.title = getJieqiName(jieqiID);
        data.startYear = startYear;
        data.startMonth = startMonth;
        data.startDay = startDay;
        data.notifyYear = startYear;
        data.notifyMonth = startMonth;
        data.notifyDay = startDay;
        data.shareCount = startYear;
        data.viewCount = startMonth;
        data.typeCode = startDay;
        return data;
    }

    /**
     * A title that StringUtils.equalsContent matches to "三伏" gives sanFuId, and any other title
     * gives shuJiuId. The stored title is then rebuilt from that id by getFuName, not copied from
     * fuTitle.
     */
    public static EcalendarTableDataBean buildFuNoticeBean(String fuTitle, int startYear, int startMonth, int startDay) {
        EcalendarTableDataBean data = new EcalendarNoticeLightBean();
        if (StringUtils.equalsContent("三伏", fuTitle)) {
            data.eventId = sanFuId;
        } else {
            data.eventId = shuJiuId;
        }
        data.ringFlag = 2;
        data.cycle = 0;
        data.lineType = 2;
        data.subCatId = 999;
        data.calendarType = 1;
        AppSettings preferences = AppSettings.getInstance(ApplicationManager.appContext);
        data.startHour = preferences.getFestivalDisplayValue(1);
        data.startMinute = preferences.getFestivalDisplayValue(2);
        data.notifyHour = data.startHour;
        data.notifyMinute = data.startMinute;
        data.title = getFuName(data.eventId);
        data.startYear = startYear;
        data.startMonth = startMonth;
        data.startDay = startDay;
        data.notifyYear = startYear;
        data.notifyMonth = startMonth;
        data.notifyDay = startDay;
        data.shareCount = startYear;
        data.viewCount = startMonth;
        data.typeCode = startDay;
        return data;
    }

    /**
     * Takes the id directly; any id other than shuJiuId is titled "三伏".
     */
    public static EcalendarTableDataBean buildFuBean(int fuID, int startYear, int startMonth, int startDay) {
        EcalendarTableDataBean data = new EcalendarNoticeLightBean();
        data.eventId = fuID;
        data.ringFlag = 2;
        data.cycle = 0;
        data.lineType = 2;
        data.subCatId = 999;
        data.calendarType = 1;
        AppSettings preferences = AppSettings.getInstance(ApplicationManager.appContext);
        data.startHour = preferences.getFestivalDisplayValue(1);
        data.startMinute = preferences.getFestivalDisplayValue(2);
        data.notifyHour = data.startHour;
        data.notifyMinute = data.startMinute;
        data.title = getFuName(fuID);
        data.startYear = startYear;
        data.startMonth = startMonth;
        data.startDay = startDay;
        data.notifyYear = startYear;
        data.notifyMonth = startMonth;
        data.notifyDay = startDay;
        data.shareCount = startYear;
        data.viewCount = startMonth;
        data.typeCode = startDay;
        return data;
    }


    /**
     * Stamps the notice with the current moment instead of the festival display time.
     * ViewUtils.getCurrentDate is read as year, month and day at indexes 0 to 2 and as hour and
     * minute at 3 and 4.
     */
    public static EcalendarNoticeLightBean buildNoticeLightBean(int jieqiID) {
        int[] current = ViewUtils.getCurrentDate();
        EcalendarNoticeLightBean data = new EcalendarNoticeLightBean();
        data.eventId = jieqiID;
        data.ringFlag = 2;
        data.cycle = 0;
        data.lineType = 2;
        data.subCatId = 999;
        data.calendarType = 1;
        data.startHour = current[3];
        data.startMinute = current[4];
        data.notifyHour = data.startHour;
        data.notifyMinute = data.startMinute;
        data.title = getJieqiName(jieqiID);
        data.startYear = current[0];
        data.startMonth = current[1];
        data.startDay = current[2];
        data.notifyYear = current[0];
        data.notifyMonth = current[1];
        data.notifyDay = current[2];
        data.shareCount = current[0];
        data.viewCount = current[1];
        data.typeCode = current[2];
        return data;
    }

    public static String getFuName(int fuId) {
        if (fuId == shuJiuId) {
            return "数九";
        } else {
            return "三伏";
        }
    }

    /**
     * Indexes 7 and 8 map to sanFuId; every other value, negatives included, maps to shuJiuId.
     */
    public static int getFuId(int index) {
        if (index == 7 || index == 8) {
            return sanFuId;
        } else {
            return shuJiuId;
        }
    }

    /**
     * Cancels the alarm whose id scheduleJieqiAlarm last stored; a stored -1 is skipped.
     */
    public static void refreshNotices(Context context) {
        JieqiPrefs prefs = new JieqiPrefs(context);
        int id = prefs.getRunBackgroundId();
        if (id != -1) {
            NoticesReceiver.cancelNoticeAlarm(context, id);
        }
    }

    /**
     * True only when reminders are enabled and the stored notice date string differs from today's.
     * Today's string joins year, month and day with hyphens and no zero padding.
     */
    private static boolean needsRefresh(Context context) {
        JieqiPrefs prefs = new JieqiPrefs(context);
        if (!prefs.isRemindEnabled()) {
            return false;
        }
        int[] current = ViewUtils.getCurrentDate();
        String currentDate = current[0] + "-" + current[1] + "-" + current[2];
        return !prefs.getHasNoticeDate().equals(currentDate);
    }

    /**
     * Schedules an alarm only when today is one of the current month's two term days. Example: in
     * month 6 the indices are 10 and 11; if today matches the day for 11, id -211 is scheduled.
     * Index 6 gives no alarm, and a day that matches neither leaves the name empty and does
     * nothing.
     */
    public static void checkJieqiNotice(Context context) {
        // Runs before the date check, so the earlier stored alarm is cancelled even when no new
        // one is due.
        refreshNotices(context);
        if (!needsRefresh(context)) {
            return;
        }
        int[] current = ViewUtils.getCurrentDate();
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int dayFirst = cnNongLiManager.getJieqi(current[0], (current[1] - 1) * 2);
        int daySecond = cnNongLiManager.getJieqi(current[0], ((current[1] - 1) * 2) + 1);
        String jieqi = "";
        int jieqiID = -1;
        if (current[2] == dayFirst) {
            jieqiID = (current[1] - 1) * 2;
            if (jieqiID == 6) {
                return;
            }
            jieqi = cnNongLiManager.jieqi[jieqiID];
        } else if (current[2] == daySecond) {
            jieqiID = ((current[1] - 1) * 2) + 1;
            if (jieqiID == 6) {
                return;
            }
            jieqi = cnNongLiManager.jieqi[jieqiID];
        }
        jieqiID = !TextUtils.isEmpty(jieqi) ? jieqiIdBase - jieqiID : -1;
        if (jieqiID != -1) {
            scheduleJieqiAlarm(context, jieqiID);
        }
    }

    /**
     * Returns the month's first index when the day equals its term day, and the second index for
     * any other day. Example: month 3 gives -204 on the first term's day and -205 otherwise.
     */
    public static int getJieqiNoticeId(int year, int month, int day) {
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int dayFirst = cnNongLiManager.getJieqi(year, (month - 1) * 2);
        int jieqiIndex = day == dayFirst ? (month - 1) * 2 : ((month - 1) * 2) + 1;
        return jieqiIdBase - jieqiIndex;
    }

    /**
     * Checks needsRefresh again, then stores the id so the next refreshNotices can cancel it. The
     * id is also the PendingIntent request code, and FLAG_CANCEL_CURRENT replaces any earlier
     * pending broadcast with that code. The trigger time is today at the festival display hour and
     * minute, with seconds zeroed and milliseconds left as they are.
     */
    private static void scheduleJieqiAlarm(Context context, int jieqiId) {
        if (!needsRefresh(context)) {
            return;
        }
        JieqiPrefs prefs = new JieqiPrefs(context);
        prefs.setRunBackgroundId(jieqiId);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice");
        intent.putExtra("id", jieqiId);
        PendingIntent notifyIntent = PendingIntent.getBroadcast(context, jieqiId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AppSettings preferences = AppSettings.getInstance(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getFestivalDisplayValue(1));
        calendar.set(Calendar.MINUTE, preferences.getFestivalDisplayValue(2));
        calendar.set(Calendar.SECOND, 0);
        ViewUtils.setAlarm(alarms, 0, calendar.getTimeInMillis(), notifyIntent);
    }

    /**
     * Returns the days at three positions five apart, starting from rowFirstDay, with 0 for any
     * past the month's end. getActualMaximum(5) reads Calendar.DATE, the month's day count.
     * Example: rowFirstDay 22 in a 30-day month gives 22, 27, 0.
     */
    public static int[] getWeekDayNumbers(int rowFirstDay, int year, int month) {
        Calendar cal = Calendar.getInstance();
        // month is 1-based here, so it is shifted to Calendar's 0-based months.
        cal.set(year, month - 1, 1);
        int dayCount = cal.getActualMaximum(5);
        int[] weekDays = new int[3];
        for (int i = 0; i < 3; i++) {
            int rowDay = rowFirstDay + 5 * i;
            if (rowDay <= dayCount) {
                weekDays[i] = rowDay;
            }
        }
        return weekDays;
    }

    /**
     * Returns how far the last of the three positions (start, +5, +10) runs past the month's day
     * count, or -1 when none does. Later positions overwrite earlier ones, so the largest overrun
     * wins. Example: 28 in a 30-day month gives 28, 33, 38 and returns 8.
     */
    public static int getMonthCellOffset(int monthFirstDayCellIndex, int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        int dayCount = cal.getActualMaximum(5);
        int offset = -1;
        for (int i = 0; i < 3; i++) {
            int rowDay = monthFirstDayCellIndex + 5 * i;
            if (rowDay > dayCount) {
                offset = rowDay - dayCount;
            }
        }
        return offset;
    }
}
