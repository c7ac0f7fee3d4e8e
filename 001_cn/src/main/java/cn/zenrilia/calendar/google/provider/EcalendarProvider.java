/*
 * Answers read-only lookups through getType rather than query. buildQueryResult picks a handler by
 * URI path prefix and returns a JSON string; it returns null for a null URI, an unknown path or an
 * unsupported year. /nongli/ converts a yyyyMMdd solar date into lunar fields. /tixing/ builds a
 * text summary of events and solar terms for that day and the next two through buildDayAlmanac and
 * formatEvents. /weather/ reports weather for the current saved city, and can refresh it or move
 * to the next city. /widgetSettings returns widget preferences, while query, insert, update and
 * delete change nothing. One CnNongLiManager is created lazily and shared by all these calls.
 */
package cn.zenrilia.calendar.google.provider;

import app.support.StringUtils;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EcalendarProvider extends ContentProvider {
    /**
     * Created on first use by buildQueryResult or buildDayAlmanac and reused afterwards.
     */
    public CnNongLiManager nongliManager = null;

    static {
        Uri.parse("content://cn.etouch.ecalendar.provider/");
    }

    /**
     * Walks the list from last to first and appends one space-terminated entry per item. Category
     * 1003 adds the age in 周岁 only when startYear is positive, 1004 always adds the years in 周年,
     * 1005 adds the title alone, and any other category is prefixed with its start hour and
     * minute. Example: a 1003 item with startYear 1990, calendarType 1 and solarYear 2024 yields
     * "title[34周岁] ".
     */
    public String formatEvents(int solarYear, int lunarYear, ArrayList<EcalendarTableDataBean> events) {
        StringBuffer buf = new StringBuffer();
        for (int i = events.size() - 1; i >= 0; --i) {
            EcalendarTableDataBean item = events.get(i);
            switch (item.categoryId) {
                case 1003:
                    int y = solarYear;
                    // Any calendarType other than 1 measures the age from the lunar year instead
                    // of the solar year.
                    if (item.calendarType != 1) {
                        y = lunarYear;
                    }
                    buf.append(item.title);
                    if (item.startYear > 0) {
                        buf.append("[" + (y - item.startYear) + "周岁] ");
                    } else {
                        buf.append(" ");
                    }
                    break;
                case 1004:
                    y = solarYear;
                    if (item.calendarType != 1) {
                        y = lunarYear;
                    }
                    buf.append(item.title + "[" + (y - item.startYear) + "周年] ");
                    break;
                case 1005:
                    buf.append(item.title + " ");
                    break;
                default:
                    // Start hour and minute pass through StringUtils.padTwo before being joined
                    // with ":" and "-".
                    buf.append(StringUtils.padTwo(item.startHour) + ":" + StringUtils.padTwo(item.startMinute) + "-" + item.title + " ");
                    break;
            }
        }
        return buf.toString();
    }

    public String buildQueryResult(Uri uri) throws JSONException {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();

        // The eight characters after "/nongli/" must all be digits and are read as yyyy, MM and
        // dd; anything after index 16 is ignored. Example: "/nongli/20240210" gives 2024, 2 and
        // 10, since Integer.valueOf("02") is 2.
        if (path.startsWith("/nongli/") && path.length() >= 16 && path.substring(8, 16).matches("[0-9]*")) {
            int yearSolar = Integer.valueOf(path.substring(8, 12));
            int monthSolar = Integer.valueOf(path.substring(12, 14));
            int daySolar = Integer.valueOf(path.substring(14, 16));
            if (!ViewUtils.isYearSupported(yearSolar)) {
                return null;
            }
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            // As used below, cc holds the lunar year, month and day at 0 to 2, the cyclical
            // indices for year, month and day at 3 to 5, and a leap-month flag at 6.
            long[] cc = nongliManager.calGongliToNongli(yearSolar, monthSolar, daySolar);
            JSONObject json = new JSONObject();
            json.put("nong_year", String.valueOf(cc[0]));
            // The lunar month and day are 1-based, so 1 is subtracted to index the name tables; a
            // leap month is prefixed with 闰.
            json.put("nong_month", new StringBuilder().append(cc[6] == 1 ? "闰" : "").append(CnNongLiManager.lunarMonth[(int) cc[1] - 1]).toString());
            json.put("nong_date", CnNongLiManager.lunarDate[(int) cc[2] - 1]);
            json.put("nong_year_gz", nongliManager.cyclicalm((int) cc[3]));
            json.put("nong_month_gz", nongliManager.cyclicalm((int) cc[4]));
            json.put("nong_date_gz", nongliManager.cyclicalm((int) cc[5]));
            return json.toString();
        }

        // Uses the same yyyyMMdd layout as /nongli/, but "tixing" holds the three-day summary and
        // there is no year-support check.
        if (path.startsWith("/tixing/") && path.length() >= 16 && path.substring(8, 16).matches("[0-9]*")) {
            int yearSolar = Integer.valueOf(path.substring(8, 12));
            int monthSolar = Integer.valueOf(path.substring(12, 14));
            int dayOfMonth = Integer.valueOf(path.substring(14, 16));
            JSONObject json = new JSONObject();
            json.put("tixing", buildDayAlmanac(getContext(), yearSolar, monthSolar, dayOfMonth));
            return json.toString();
        }

        // "/weather/" is nine characters, so the date sits at 9 to 17. An optional type digit may
        // follow one separator character, e.g. "/weather/20240210/2" gives type 2; otherwise type
        // is 1.
        if (path.startsWith("/weather/") && path.length() >= 17 && path.substring(9, 17).matches("[0-9]*")) {
            Integer.valueOf(path.substring(9, 13));
            Integer.valueOf(path.substring(13, 15));
            int day = Integer.valueOf(path.substring(15, 17));
            int type = 1;
            if (path.length() >= 19 && path.substring(18, 19).matches("[0-9]")) {
                type = Integer.valueOf(path.substring(18, 19));
            }
            // Type 3 switches the current city to the next saved one
            if (type == 3) {
                SettingsStore.getInstance(getContext()).getCurrentCityName();
                String code = SettingsStore.getInstance(getContext()).getCurrentCityCode();
                boolean flag = false;
                Cursor selectCityCursor = CalendarDatabase.getInstance(getContext()).getWeatherCursor();
                if (selectCityCursor != null && selectCityCursor.moveToFirst()) {
                    // With one saved city there is nothing to switch to, and resultCode 1003 is
                    // returned with empty fields. A null or empty cursor leaves flag false, so the
                    // code goes on to the normal weather lookup.
                    if (selectCityCursor.getCount() <= 1) {
                        flag = true;
                    } else {
                        // Column 1 is compared with the current city code. The row after the match
                        // becomes current, wrapping to the first row after the last one. If no row
                        // matches, the current city is left unchanged.
                        do {
                            if (selectCityCursor.getString(1).equals(code)) {
                                if (selectCityCursor.moveToNext()) {
                                    SettingsStore.getInstance(getContext()).setCurrentCity(selectCityCursor.getString(2), selectCityCursor.getString(1));
                                } else if (selectCityCursor.moveToFirst()) {
                                    SettingsStore.getInstance(getContext()).setCurrentCity(selectCityCursor.getString(2), selectCityCursor.getString(1));
                                }
                                break;
                            }
                        } while (selectCityCursor.moveToNext());
                    }
                }
                // The cursor is closed on every path before any return.
                if (selectCityCursor != null) selectCityCursor.close();

                if (flag) {
                    JSONObject json = new JSONObject();
                    json.put("resultCode", "1003");
                    json.put("city", "");
                    json.put("nowTemp", "");
                    json.put("weather", "");
                    return json.toString();
                }
            }

            // Type 2 fetches with requestWeather, while every other type uses getWeather. Any
            // exception falls back to getCachedWeather for the same city code, and a null result
            // becomes an empty WeatherData2.
            WeatherData2 weatherData2 = null;
            try {
                if (type == 2) {
                    weatherData2 = WeatherRepository.requestWeather(getContext(),
                            SettingsStore.getInstance(getContext()).getCurrentCityName(),
                            SettingsStore.getInstance(getContext()).getCurrentCityCode());
                } else {
                    weatherData2 = WeatherRepository.getWeather(getContext(),
                            SettingsStore.getInstance(getContext()).getCurrentCityName(),
                            SettingsStore.getInstance(getContext()).getCurrentCityCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                weatherData2 = WeatherRepository.getCachedWeather(getContext(), SettingsStore.getInstance(getContext()).getCurrentCityCode());
            }
            if (weatherData2 == null) {
                weatherData2 = new WeatherData2();
            }

            // resultCode 1000 means a forecast matched the date, 1001 means there are forecasts
            // but none for that date, and 1002 means there are no forecasts at all.
            if (weatherData2.weathers.size() > 0) {
                String dateStr = path.substring(9, 17);
                int indexTemp;
                // The loop stops at the first forecast whose date, after ViewUtils.cleanNumber,
                // starts with the requested yyyyMMdd; running past the end marks no match.
                for (indexTemp = 0; indexTemp < weatherData2.weathers.size() && !ViewUtils.cleanNumber(weatherData2.weathers.get(indexTemp).date).startsWith(dateStr); ++indexTemp);

                if (indexTemp < weatherData2.weathers.size()) {
                    JSONObject json = new JSONObject();
                    json.put("resultCode", "1000");
                    json.put("city", weatherData2.city);
                    // The current temperature is filled only when the match is at index 0 or 1;
                    // later days get an empty nowTemp.
                    if (indexTemp <= 1) {
                        json.put("nowTemp", weatherData2.temperature);
                    } else {
                        json.put("nowTemp", "");
                    }
                    WeatherForecast forecast = weatherData2.weathers.get(indexTemp);
                    // Shows a single type when day and night match, else e.g. "晴转多云" for day 晴 and
                    // night 多云.
                    json.put("weather", StringUtils.equalsContent(forecast.dayType, forecast.nightType)
                            ? forecast.dayType : forecast.dayType + "转" + forecast.nightType);
                    return json.toString();
                } else {
                    JSONObject json = new JSONObject();
                    json.put("resultCode", "1001");
                    json.put("city", weatherData2.city);
                    json.put("nowTemp", "");
                    json.put("weather", "");
                    return json.toString();
                }
            } else {
                JSONObject json = new JSONObject();
                json.put("resultCode", "1002");
                json.put("city", weatherData2.city);
                json.put("nowTemp", "");
                json.put("weather", "");
                return json.toString();
            }
        }

        // Matched by prefix only, so any path beginning with "/widgetSettings" returns the same
        // settings.
        if (path.startsWith("/widgetSettings")) {
            JSONObject json = new JSONObject();
            json.put("packageName", SettingsStore.getInstance(getContext()).getWidgetPackageName());
            json.put("IsWidgetUse24Hours", SettingsStore.getInstance(getContext()).getWidgetUse24Hours());
            return json.toString();
        }

        return null;
    }

    /**
     * Builds "今天:", "明天:" and "后天:" sections for the given day and the next two days. Today shows
     * its solar term and events; when it has neither, it shows element 1 of getShuJiuOrShufu if
     * that is non-empty. Tomorrow and the day after appear only when they have events or a solar
     * term. Each day's lunar year is computed separately, so ages in formatEvents stay correct
     * across lunar new year.
     */
    public String buildDayAlmanac(Context context, int year, int month, int day) {
        if (nongliManager == null) {
            nongliManager = new CnNongLiManager();
        }
        long nongliYear = nongliManager.calGongliToNongli(year, month, day)[0];
        StringBuffer buf = new StringBuffer();
        CalendarTableBuilder helper = new CalendarTableBuilder();
        // A CnJieQiManager covers one year-month; it is reused for later days in the same month
        // and rebuilt when the month changes.
        CnJieQiManager jQMonth = new CnJieQiManager(year, month);
        ArrayList<EcalendarTableDataBean> list;
        String strJieQi;
        list = helper.getEventsForDate(context, year, month, day);
        strJieQi = jQMonth.getJieQi(day);
        if (list.isEmpty() && strJieQi.equals("")) {
            String[] shujiuStr = jQMonth.getShuJiuOrShufu(day);
            if (shujiuStr != null && shujiuStr.length > 1 && !shujiuStr[1].equals("")) {
                buf.append("今天是:" + shujiuStr[1] + " ");
            }
        } else {
            buf.append("今天:" + (strJieQi.equals("") ? "" : strJieQi + " ") + formatEvents(year, (int) nongliYear, list) + " ");
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. add rolls over months and years, e.g.
        // 2024-12-31 becomes 2025-01-01, so m is 1 and a new manager is built for January.
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DATE, 1);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<EcalendarTableDataBean> list2 = helper.getEventsForDate(context, y, m, d);
        if (m != month) {
            jQMonth = new CnJieQiManager(y, m);
        }
        String strJieQi2 = jQMonth.getJieQi(d);
        if (!list2.isEmpty() || !strJieQi2.equals("")) {
            buf.append("明天:" + (strJieQi2.equals("") ? "" : strJieQi2 + " ") + formatEvents(y, (int) nongliManager.calGongliToNongli(y, m, d)[0], list2) + " ");
        }
        // daycount keeps tomorrow's month, which is also the month jQMonth now covers. Example:
        // from 2024-01-30, tomorrow is 01-31 and the day after is 02-01, so m (2) differs from
        // daycount (1) and a February manager is created.
        int daycount = m;
        calendar.add(Calendar.DATE, 1);
        y = calendar.get(Calendar.YEAR);
        m = calendar.get(Calendar.MONTH) + 1;
        d = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<EcalendarTableDataBean> list3 = helper.getEventsForDate(context, y, m, d);
        String strJieQi3;
        if (m != daycount) {
            strJieQi3 = new CnJieQiManager(y, m).getJieQi(d);
        } else {
            strJieQi3 = jQMonth.getJieQi(d);
        }
        if (!list3.isEmpty() || !strJieQi3.equals("")) {
            buf.append("后天:" + (strJieQi3.equals("") ? "" : strJieQi3 + " ") + formatEvents(y, (int) nongliManager.calGongliToNongli(y, m, d)[0], list3));
        }
        return buf.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The lookup results are returned through getType rather than query. A JSONException is
     * printed and turned into null.
     */
    @Override
    public String getType(Uri uri) {
        try {
            return buildQueryResult(uri);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns false and does no setup; all state is created lazily on first lookup.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
