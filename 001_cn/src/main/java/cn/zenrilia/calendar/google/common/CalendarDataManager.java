/*
 * Reads events from the device calendar for one day, one month or a text query. On API 14 and
 * later it uses DayEventLoader or EventSearcher, and below that the older EventLoader. Each public
 * query returns an empty list unless AppSettings' getAppLunchTime() is above 1 and READ_CALENDAR
 * is granted. Month results are kept in a static Hashtable keyed by the year followed by padTwo of
 * the month, which every instance shares; day and search results are not cached. The loaders are
 * static and built on first use, and release() or clearCache() empties the caches so the next
 * month request reads the calendar again.
 */
package cn.zenrilia.calendar.google.common;

import app.support.StringUtils;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.tools.systemcalendar.DayEventLoader;
import cn.zenrilia.calendar.google.tools.systemcalendar.EventSearcher;
import cn.zenrilia.calendar.google.tools.systemcalendar.under4.EventLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class CalendarDataManager {
    /**
     * Set once by getInstance and kept after that, so later getInstance calls get the first
     * Context; the public constructor can still make other instances, which share the static
     * caches and loaders.
     */
    private static CalendarDataManager instance;
    private Context context;
    /**
     * getMonthEvents returns the stored list object itself, so a caller that changes it also
     * changes what later calls for that month receive.
     */
    private static Hashtable<String, ArrayList<CalendarEvent>> monthCache = new Hashtable();
    private static ArrayList<JSONObject> jsonCache = new ArrayList();
    private static DayEventLoader calendarQuerier = null;
    private static EventLoader legacyLoader = null;
    private CnNongLiManager lunarManager = null;

    public CalendarDataManager(Context context) {
        this.context = context;
    }

    /**
     * Static, so it empties the caches of every instance; the loaders already built are kept.
     */
    public static void clearCache() {
        try {
            monthCache.clear();
            jsonCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CalendarDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarDataManager(context);
        }
        return instance;
    }

    /**
     * Reads the whole month, from day 1 to the day count given by
     * CnNongLiManager.getGongliOneMonthDays. It stores the result, or an empty list when the
     * loader gives null, in monthCache before returning it.
     */
    private ArrayList<CalendarEvent> loadMonth(int yearInt, int monthInt) {
        ArrayList<CalendarEvent> result;
        String key;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (calendarQuerier == null) {
                calendarQuerier = new DayEventLoader(context);
            }
            if (lunarManager == null) {
                lunarManager = new CnNongLiManager();
            }
            result = calendarQuerier.loadEvents(yearInt, monthInt, 1, yearInt, monthInt, lunarManager.getGongliOneMonthDays(yearInt, monthInt));
        } else {
            if (legacyLoader == null) {
                legacyLoader = new EventLoader(context);
            }
            if (lunarManager == null) {
                lunarManager = new CnNongLiManager();
            }
            Time time = new Time();
            // Time months are zero-based, so monthInt here runs 1 to 12; normalize(true) turns
            // local midnight of the first into epoch milliseconds.
            time.set(1, monthInt-1, yearInt);
            time.hour = 0;
            time.minute = 0;
            time.second = 0;
            long dayStartMillis = time.normalize(true);
            int monthDays = lunarManager.getGongliOneMonthDays(yearInt, monthInt);
            // getEvents makes this same call with 1 for a single day; here it gets the month's day
            // count.
            result = legacyLoader.loadEventsForDay(monthDays, dayStartMillis);
        }

        if (result == null) {
            result = new ArrayList<>();
        }
        key = yearInt + StringUtils.padTwo(monthInt);
        monthCache.put(key, result);
        return result;
    }

    /**
     * Drops the shared loaders and both caches but keeps lunarManager; the loaders are built again
     * on the next query.
     */
    public void release() {
        calendarQuerier = null;
        legacyLoader = null;
        monthCache.clear();
        jsonCache.clear();
        System.gc();
    }

    public ArrayList<CalendarEvent> getEvents(int year, int month, int day) {
        ArrayList<CalendarEvent> result;
        // This gate is shared by all three queries: when getAppLunchTime() is at most 1 or
        // READ_CALENDAR is missing, a new empty list is returned and no loader is built.
        if (AppSettings.getInstance(context).getAppLunchTime() <= 1 || ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (calendarQuerier == null) {
                calendarQuerier = new DayEventLoader(context);
            }
            if (lunarManager == null) {
                lunarManager = new CnNongLiManager();
            }
            // Start and end are the same date, and the result is not stored in monthCache.
            result = calendarQuerier.loadEvents(year, month, day,year, month, day);
        } else {
            if (legacyLoader == null) {
                legacyLoader = new EventLoader(context);
            }
            if (lunarManager == null) {
                lunarManager = new CnNongLiManager();
            }
            Time time = new Time();
            time.set(day, month-1, year);
            time.hour = 0;
            time.minute = 0;
            time.second = 0;
            long dayStartMillis = time.normalize(true);
            result = legacyLoader.loadEventsForDay(1, dayStartMillis);
        }
        if (result == null) {
            result = new ArrayList();
        }
        return result;
    }

    public ArrayList<CalendarEvent> getMonthEvents(int year, int month) {
        ArrayList<CalendarEvent> arr = null;
        // Any exception while checking or loading is printed and turns into an empty list instead
        // of reaching the caller.
        try {
            if (AppSettings.getInstance(context).getAppLunchTime() <= 1 || ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                return new ArrayList();
            }
            String key = year+StringUtils.padTwo(month);
            if (monthCache.containsKey(key)) {
                return monthCache.get(key);
            }
            arr = loadMonth(year, month);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arr == null) {
            return new ArrayList();
        }
        return arr;
    }

    public ArrayList<CalendarEvent> searchEvents(String query) {
        ArrayList<CalendarEvent> result;
        if (AppSettings.getInstance(context).getAppLunchTime() <= 1 || ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A new EventSearcher is made on every call; unlike the loaders, it is not kept.
            EventSearcher searcher = new EventSearcher(context);
            result = searcher.searchEvents(query);
        } else {
            if (legacyLoader == null) {
                legacyLoader = new EventLoader(context);
            }
            result = legacyLoader.loadEventsByQuery(query);
        }

        if (result == null) {
            result = new ArrayList();
        }
        return result;
    }
}
