/*
 * Drives a home-screen widget that shows the clock, the Chinese lunar date, upcoming events and
 * solar terms, and the current city's weather. Broadcasts reach onReceive, which routes each
 * action to a refresh, a city switch, an app launch or alarm handling. refresh works on a pool
 * thread, filling the static WidgetConfig through updateClock, updateLunarDate and loadWeather. It
 * then posts to the main-thread handler, whose updateWidgets call draws every placed widget from
 * that state. A one-minute alarm, rescheduled after each check, calls refreshIfStale so that only
 * the parts that changed get recomputed.
 */
package cn.zenrilia.calendar.google.widget;

import app.core.log.Logger;
import app.support.ThreadPoolManager;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.widget.render.WidgetConfig;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.service.MyService;
import cn.zenrilia.calendar.google.settings.ChooseAppActivity;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provider keeps its rendered values in static fields, so a later instance reads the state
 * that an earlier broadcast filled in. The system may create a new provider instance for each
 * broadcast.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class myWidget_weather2 extends AppWidgetProvider {
    // This field is set at the start of onReceive, and the handler, switchCity, refresh and the
    // update methods all read it. It must therefore be assigned before any of them run.
    private Context context;
    // This holds every value updateWidgets draws. Some fields hold data other than their names
    // suggest: updateClock stores the display hour in lunarYear and the minute in aqiLevel, and
    // updateWidgets prints those two as the time.
    private static WidgetConfig state = new WidgetConfig();

    // These are the solar and lunar years of today, set by updateLunarDate. formatEvents uses them
    // to count anniversary years, so they must be set before the event text is built.
    private static int solarYear = 2012, lunarYear = 2012;
    // This holds the last day rendered, as yyyy-MM-dd. refreshIfStale compares it with today's
    // date to detect a day change.
    private static String lastUpdateDate = "";
    // This holds the last minute rendered, as HH:mm. It lets refreshIfStale redraw the clock once
    // per new minute.
    private static String lastUpdateTime = "";
    // This is the wall-clock time of the last weather load. refreshIfStale reloads the weather
    // when more than three hours have passed since then.
    private static long lastFetchTime;
    // This is the elapsed-realtime time of the last accepted alarm check, used to drop check
    // alarms that arrive less than 58 seconds apart. It is reset to 0 when the screen turns off or
    // the widget is disabled.
    private static long lastCheckTime;
    // This is set by the screen-off broadcast. While it is set, check alarms are ignored if the
    // screen is still off, which also stops them from rescheduling.
    private static boolean screenOff;
    // The settings object is fetched lazily in updateWidgets and in onReceive before its first
    // use.
    AppSettings settings;

    // This array is indexed by ((hours + 1) / 2) % 12 in updateClock, so each entry covers a
    // two-hour period.
    String[] earthlyBranches = new String[] { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
    // The array is indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday, which is 1, maps to index
    // 0.
    String[] weekDays = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    // Both formats also serve as change keys: comparing formatted strings detects a new day or a
    // new minute.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    // This is the AM/PM text computed by updateClock. It is shown only when the device is not in
    // 24-hour mode.
    private String dayPeriod = "";

    // The handler is created with no explicit looper, so it uses the looper of the thread that
    // builds the provider. Background work in switchCity and refresh posts here to touch the UI
    // and start activities.
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 3 to 7 are sent in this file: 3 follows a city switch, 4 and 6 open the
                // main activity on different start pages, 5 redraws every widget, and 7 confirms a
                // manual refresh.
                case 1:
                    ViewUtils.showToast(context,
                            context.getString(R.string.change_city_info_error));
                    break;
                case 2:
                    ViewUtils.showToast(context,
                            context.getString(R.string.warning_clear_city));
                    break;
                case 3:
                    // This broadcast is picked up by onReceive as the weather-updated action,
                    // which triggers a time and weather refresh with the new current city. The
                    // flag is set so the calendar screen reloads its weather.
                    IntentUtils
                            .sendAction(context,
                                    "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                    CalendarFragment.pendingWeatherLoad = true;
                    break;
                case 4:
                    Intent intent2 = new Intent(context, ECalendar.class);
                    intent2.putExtra(ECalendar.fromClassNameKey, myWidget_weather2.class.getName());
                    intent2.putExtra("startActivityWhenFinish", 3);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setAction("action_weather2_" + System.currentTimeMillis());
                    context.startActivity(intent2);
                    break;
                case 5:
                    updateWidgets(context);
                    break;
                case 6:
                    Intent intent = new Intent(context, ECalendar.class);
                    intent.putExtra(ECalendar.fromClassNameKey, myWidget_weather2.class.getName());
                    intent.putExtra("startActivityWhenFinish", 2);
                    intent.setAction("action_weather2_" + System.currentTimeMillis());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 7:
                    ViewUtils.showToast(context,
                            context.getString(R.string.toast_refresh_widget));
                    break;
            }

        }
    };

    // This maps an air-quality number to an index into the aqi_level string array. For example, 0
    // to 50 gives 0, 51 to 100 gives 1, 120 gives 2, and 301 to 500 gives 5. Values above 500, and
    // negatives, stay at 0.
    private int aqiLevel(int pm) {
        int level = 0;
        if (pm > 50) {
            if (pm <= 100)
                level = 1;
            else if (pm <= 150)
                level = 2;
            else if (pm <= 200)
                level = 3;
            else if (pm <= 300)
                level = 4;
            else if (pm <= 500)
                level = 5;
        }
        return level;
    }

    private void startMyService(Context context) {
        try {
            Intent intent = new Intent(context, MyService.class);
            // The service is started only below API 26. From API 26 on, no start is attempted
            // here.
            if (Build.VERSION.SDK_INT < 26) {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves the current city to the next saved city on a background thread, wrapping around after
    // the last one. It posts handler code 6 when there is no current city or no saved row, and
    // code 4 when only one city is saved.
    public void switchCity() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String selectedCityKey = SettingsStore.getInstance(context).getCurrentCityCode();
                if (selectedCityKey.equals("")) {
                    handler.sendEmptyMessage(6);
                    return;
                }

                // Columns are read by position: column 1 is compared with the current city code
                // and passed to setCurrentCity together with column 2, and column 0 is the id
                // stored as the chosen city.
                Cursor cursor = CalendarDatabase.getInstance(context).getWeatherCursor();
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getCount() > 1) {
                        do {
                            // Example: with saved rows A, B and C and current city C, moveToNext
                            // fails on C, so the cursor goes back to A. If the current code
                            // matches no row, nothing changes, but message 3 is still sent after
                            // the loop.
                            if ((cursor.getString(1)).equals(selectedCityKey)) {
                                // 切换到下一个城市，已是最后一个时回到第一个
                                if (cursor.moveToNext()) {
                                    SettingsStore.getInstance(context).setCurrentCity(cursor.getString(2), cursor.getString(1));
                                    AppSettings.getInstance(context).setChooseCityId(cursor.getInt(0));
                                } else {
                                    if (cursor.moveToFirst()) {
                                        SettingsStore.getInstance(context).setCurrentCity(cursor.getString(2), cursor.getString(1));
                                        AppSettings.getInstance(context).setChooseCityId(cursor.getInt(0));
                                    }
                                }
                                // After the switch the selected-city value is cleared. loadWeather
                                // sets it again from the fetched data.
                                SettingsStore.getInstance(context).setSelectedCity("");
                                break;
                            }
                        } while (cursor.moveToNext());

                        handler.sendEmptyMessage(3);
                    } else {
                        // This branch handles a single saved city, where there is nothing to
                        // switch to. The cursor is closed here and again below.
                        cursor.close();
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(6);
                }

                if (cursor != null)
                    cursor.close();
            }
        });
        thread.start();

    }

    // This is called from the minute check alarm and picks the cheapest refresh that covers what
    // changed. A new day recomputes the clock, the date and the weather. A city change, or more
    // than 3 hours (10,800,000 ms) since the last load, recomputes the time and the weather. A new
    // minute alone recomputes only the clock.
    public void refreshIfStale() {
        String today = dateFormat.format(System.currentTimeMillis());
        if (!lastUpdateDate.equals(today)) {
            lastUpdateDate = today;
            // lastUpdateDate is written before the asynchronous refresh starts, so a second check
            // that same day will not start another full refresh.
            refresh(true, true, true, false);
        } else {
            String cityKey = SettingsStore.getInstance(context).getCurrentCityCode();
            long elapsed = System.currentTimeMillis() - lastFetchTime;
            // state.cityKey holds the code of the city last loaded, so a different current
            // code means the city was switched.
            if (!cityKey.equals(state.cityKey) || elapsed > 3 * 60 * 60 * 1000) {
                // The fetch time is stamped here as well as inside refresh, which holds back a
                // repeated weather load while this one is still running.
                lastFetchTime = System.currentTimeMillis();
                refresh(true, false, true, false);
            } else {
                // This is reached only when the day, the city and the three-hour window are all
                // unchanged. A new HH:mm string means the displayed minute changed.
                String curTime = timeFormat.format(System.currentTimeMillis());
                if (!lastUpdateTime.equals(curTime)) {
                    lastUpdateTime = timeFormat.format(System.currentTimeMillis());
                    refresh(true, false, false, false);
                }
            }
        }
    }

    // Builds one line from the events, walking the list backwards so the last entry comes first.
    // 1003 and 1004 add the title plus a years suffix counted from the solar year when
    // calendarType is 1, else the lunar year; for example 2024 minus a startYear of 2000 gives 24.
    // 1000 items show HH:mm-title, or the title alone when their JSON data marks them all-day.
    // Items with subCatId 8002 are left out.
    public String formatEvents(ArrayList<EcalendarTableDataBean> eventList) {
        StringBuffer sb = new StringBuffer();

        for (int i = eventList.size() - 1; i >= 0; i--) {
            EcalendarTableDataBean item = eventList.get(i);
            int category = item.categoryId;

            if (category == 1003 || category == 1004 || category == 1005) {
                if (category == 1003) {
                    int saveYear = solarYear;
                    if (item.calendarType != 1) {
                        saveYear = lunarYear;
                    }
                    sb.append(item.title);
                    if (item.startYear > 0) {
                        sb.append(ViewUtils.getYearsText(saveYear - item.startYear, item.categoryId));
                    } else {
                        // Anniversaries without a start year get a trailing space instead of a
                        // year count, which keeps entries separated.
                        sb.append(" ");
                    }
                } else if (category == 1004) {
                    int saveYear = solarYear;

                    if (item.calendarType != 1) {
                        saveYear = lunarYear;
                    }

                    // An empty title is replaced in the bean itself, so the caller's list keeps
                    // the no-title text afterwards.
                    if (item.title.length() < 1) {
                        item.title = context.getString(R.string.no_title);
                    }

                    if (item.startYear > 0) {
                        sb.append(item.title + ViewUtils.getYearsText(saveYear - item.startYear, item.categoryId));
                    } else {
                        sb.append(item.title);
                    }
                } else {
                    // Category 1005 contributes only its title.
                    sb.append(item.title + " ");
                }
            } else if (category == 1000) {
                boolean isAllDay = false;
                try {
                    // A missing or unparsable data string counts as not all-day, and the timed
                    // format is used.
                    JSONObject json = new JSONObject(item.data);
                    if (json.has("isAllDayTask") && json.getBoolean("isAllDayTask")) {
                        isAllDay = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isAllDay) {
                    sb.append(item.title + " ");
                } else {
                    sb.append(StringUtils.padTwo(item.startHour) + ":" + StringUtils.padTwo(item.startMinute) + "-" + item.title + " ");
                }
            } else if (item.subCatId == 8001) {
                // Records with subCatId 8001 take their all-day flag from the attached record data
                // instead of JSON. When the title is empty, the note is used in its place.
                DataRecordBean recordBean = ((EcalendarTableDataRecordBean) item).recordData;
                if (recordBean != null && recordBean.is_allday == 1) {
                    sb.append((TextUtils.isEmpty(item.title) ? item.note : item.title) + " ");
                } else {
                    sb.append(StringUtils.padTwo(item.startHour) + ":" + StringUtils.padTwo(item.startMinute) + "-" + (TextUtils.isEmpty(item.title) ? item.note : item.title) + " ");
                }
            } else if (item.subCatId != 8002) {
                // Any other item that is not 8002 shows just its title.
                sb.append(item.title + " ");
            }
        }
        return sb.toString();
    }

    public synchronized void refresh(final boolean refreshTime, final boolean refreshDate,
                                     final boolean refreshWeather, final boolean showMessage) {
        // This only submits the work, so the call returns at once and later reads of state may see
        // older values. The catch covers an OutOfMemoryError thrown while the task is being
        // submitted.
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    ViewUtils.log("update................" + refreshTime + "  " + refreshDate + "  " + refreshWeather);

                    // Each part also runs when its state is still at its initial value. This
                    // covers the first refresh after the process starts, even if the caller asked
                    // only for part of the work.
                    if (refreshTime || state.lunarYear == 0) {
                        lastUpdateTime = timeFormat.format(System.currentTimeMillis());
                        updateClock();
                    }

                    // state.day is 0 until updateLunarDate has run once.
                    if (refreshDate || state.day == 0) {
                        lastUpdateDate = dateFormat.format(System.currentTimeMillis());
                        updateLunarDate();
                    }

                    // A null or empty current weather text forces a reload, so a failed earlier
                    // load is retried on the next refresh of any kind.
                    if (refreshWeather || state.nowWeather == null
                            || (state.nowWeather != null && state.nowWeather.equals(""))) {
                        lastFetchTime = System.currentTimeMillis();
                        loadWeather(SettingsStore.getInstance(context).getCurrentCityName(),
                                SettingsStore.getInstance(context).getCurrentCityCode());
                    }

                    // Redrawing goes through handler code 5 rather than being done here, so
                    // updateWidgets runs on the handler's thread after the state above has been
                    // filled.
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);

                    // Only the manual refresh action passes true, which adds a confirmation toast.
                    if (showMessage) {
                        Message msg2 = new Message();
                        msg2.what = 7;
                        handler.sendMessage(msg2);
                    }

                }
            });
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    // Splits the current time into the period name, the AM/PM flag and text, and the hour and
    // minute that updateWidgets prints. For example, 15:07 in 12-hour mode gives 3 and 7 with ampm
    // 2, and in 24-hour mode gives 15 and 7.
    public synchronized void updateClock() {
        Date now = new Date(System.currentTimeMillis());
        int hours = now.getHours();
        int minutes = now.getMinutes();

        // Example: hours 23 gives 24 / 2 = 12, and 12 % 12 = 0, so the first branch. Hours 0 also
        // gives 0, and hours 1 or 2 give index 1.
        state.shiChen = earthlyBranches[((hours + 1) / 2) % 12] + context.getString(R.string.hour);
        dayPeriod = ViewUtils.getAmPmText(ApplicationManager.appContext, hours);

        // The ampm flag is 1 before noon and 2 from noon onwards in both modes. Only the hour
        // value differs between the modes.
        if (DateFormat.is24HourFormat(ApplicationManager.appContext)) {
            if (hours < 12) {
                state.ampm = 1;
            } else {
                state.ampm = 2;
            }

            state.lunarYear = hours;
            state.aqiLevel = minutes;
        } else {
            if (hours < 12) {
                state.ampm = 1;
            } else {
                state.ampm = 2;
            }

            // In 12-hour mode, 12 stays 12 and 0 stays 0. Only 13 to 23 are reduced, for example
            // 23 % 12 = 11.
            if (hours < 13) {
                state.lunarYear = hours;
            } else {
                state.lunarYear = hours % 12;
            }

            state.aqiLevel = minutes;
        }
    }

    // Loads the weather for a city and copies the entry for today into state. City and key are set
    // even when nothing can be fetched, because updateWidgets uses them to choose between showing
    // weather and an add-city prompt.
    public synchronized void loadWeather(String newCity, String newCode) {
        WeatherData2 weather = null;

        state.city = newCity;
        state.cityKey = newCode;
        // If either the name or the code is empty, nothing is fetched, and an empty WeatherData2
        // is used instead.
        if (!newCity.equals("") && !state.cityKey.equals("")) {
            try {
                weather = WeatherRepository.getWeather(context, newCity, newCode);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // When the live fetch throws, the cached data for the same code is used. If
                    // that also fails, weather stays null and is replaced by an empty object
                    // below.
                    weather = WeatherRepository.getCachedWeather(context, newCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (weather == null)
            weather = new WeatherData2();

        // Weather fields in state are updated only when a forecast exists for today's index.
        // Otherwise they keep whatever an earlier load left.
        if (weather.weathers.size() > 0) {
            int weathersIndex = weather.indexOfTodayWeather();

            if (weathersIndex < weather.weathers.size()) {
                WeatherForecast todayWeather = weather.weathers.get(weathersIndex);
                boolean isDaytime = ViewUtils.isDaytime(todayWeather);

                state.dayIcon = todayWeather.dayIcon;
                state.nightIcon = todayWeather.nightIcon;

                if (isDaytime) {
                    // For the first two forecast entries, the wind comes from the top-level
                    // direction and power. Later entries use that forecast's day or night wind,
                    // depending on the time of day.
                    if (weathersIndex < 2) {
                        state.wind = weather.windDirection + weather.windPower;
                    } else {
                        state.wind = todayWeather.dayWind
                                + todayWeather.dayWindLevel;
                    }
                } else {
                    if (weathersIndex < 2) {
                        state.wind = weather.windDirection + weather.windPower;
                    } else {
                        state.wind = todayWeather.nightWind
                                + todayWeather.nightWindLevel;
                    }
                }

                // time and updateTime from the response are copied into state.updateTime and
                // state.timestamp respectively.
                state.updateTime = weather.time;
                state.timestamp = weather.updateTime;

                if (weather.environment != null) {
                    state.remark = weather.environment.aqi;
                } else {
                    state.remark = "";
                }

                // Unit suffixes are removed so the values can be parsed as integers below and
                // printed with a bare degree sign.
                state.tempHigh = todayWeather.high.replace("°C", "")
                        .replace("℃", "");
                state.tempLow = todayWeather.low.replace("°C", "").replace(
                        "℃", "");
                state.tempMin = weather.temperature;

                // This clamps the current reading into today's range. For example, 30 with a high
                // of 28 becomes 28, and 10 with a low of 12 becomes 12. The low is parsed only
                // when the reading is not above the high. Any non-number leaves the temperature
                // unchanged.
                try {
                    int currentTemp = Integer.parseInt(state.tempMin);
                    int highTemp = Integer.parseInt(state.tempHigh);
                    if (currentTemp > highTemp)
                        currentTemp = highTemp;
                    else {
                        int lowTemp = Integer.parseInt(state.tempLow);
                        if (currentTemp < lowTemp)
                            currentTemp = lowTemp;
                    }

                    // Only the response object receives the clamped value. state.tempMin keeps the
                    // raw reading, and updateWidgets clamps it again.
                    weather.temperature = currentTemp + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                state.uv = "";
                // The third life index, when present, is used as the UV value. With fewer than
                // three entries, uv stays empty.
                if (weather.lifeIndices.size() > 2) {
                    state.uv = weather.lifeIndices.get(2).value;
                }

                // The percent sign is removed from the humidity, so it is stored as a bare number.
                state.humidity = weather.humidity.replace("%", "");

                if (weather.environment != null) {
                    state.pm25 = weather.environment.pm25;
                } else {
                    state.pm25 = "";
                }

                int iconResId = -1;

                // A current observation takes priority over the forecast. Without one, the day or
                // night forecast type and icon are chosen by the same daytime test used for the
                // wind.
                if (!TextUtils.isEmpty(weather.observeType)) {
                    state.nowWeather = weather.observeType;
                    iconResId = WeatherResourceUtils.getWeatherIconId(
                            weather.observeIcon, weather.observeType,
                            isDaytime);
                } else {
                    if (isDaytime) {
                        state.nowWeather = todayWeather.dayType;
                    } else {
                        state.nowWeather = todayWeather.nightType;
                    }
                    iconResId = WeatherResourceUtils.getWeatherIconId(
                            isDaytime ? state.dayIcon : state.nightIcon,
                            isDaytime ? todayWeather.dayType : todayWeather.nightType,
                            isDaytime);
                }

                // The id returned by getWeatherIconId is used directly as an index into
                // weatherIconIdsC.
                state.defaultIconRes = WeatherResourceUtils.weatherIconIdsC[iconResId];
            }
        }

        // This runs on every call, even when nothing was fetched, and stores the city carried by
        // the weather data.
        SettingsStore.getInstance(context).setSelectedCity(weather.wCity);
    }

    // Builds the notice line for today, tomorrow and the day after. Each day's solar term comes
    // first under its label, and that day's events follow. When there is no term, the events carry
    // the label instead. Months are 1-based, and the unknown string is returned when nothing was
    // found.
    public String buildCalendarText(int startYear, int startMonth, int startDay) {
        StringBuffer sb = new StringBuffer();

        CalendarTableBuilder builder = new CalendarTableBuilder();
        CnJieQiManager manager = new CnJieQiManager(startYear, startMonth);

        ArrayList<EcalendarTableDataBean> eventList = builder.getEventsForRange(
                context, startYear, startMonth, startDay, true, false);

        // System calendar events are added only when that setting is on. Converted beans with
        // ringFlag 0 or flag 7 are left out.
        if (AppSettings.getInstance(context).isNeedShowSystemCalendar()) {
            ArrayList<CalendarEvent> sysEventList = CalendarDataManager.getInstance(context)
                    .getEvents(startYear, startMonth, startDay);
            if (sysEventList != null && sysEventList.size() > 0) {
                for (CalendarEvent event : sysEventList) {
                    EcalendarTableDataBean bean = ViewUtils.toRecordBean(event, context);
                    if (bean.ringFlag != 0 && bean.flag != 7) {
                        eventList.add(bean);
                    }
                }
            }
        }

        // The term manager is built for one month and queried by day of month, so it has to be
        // rebuilt whenever the date moves into another month.
        String todayJieQi = manager.getJieQi(startDay).trim();

        // When today has no events and no term, the second element from getShuJiuOrShufu is shown
        // instead, if it is present and non-empty.
        if (eventList.isEmpty() && todayJieQi.equals("")) {
            String[] tempStr1 = manager.getShuJiuOrShufu(startDay);
            if (tempStr1 != null && tempStr1.length > 1 && !tempStr1[1].equals("")) {
                sb.append("今天:" + tempStr1[1] + " ");
            }
        } else {
            // Events are rendered only when there are some, or when a term exists for the day.
            // formatEvents may return an empty string, for example when all items are 8002.
            String todayEvent = formatEvents(eventList).trim();
            if (!todayJieQi.equals("") && todayJieQi.length() > 0) {
                sb.append("今天:" + todayJieQi + " ");
            }

            if (!todayEvent.equals("") && todayEvent.length() > 0) {
                if (!todayJieQi.equals("") && todayJieQi.length() > 0) {
                    sb.append(todayEvent + " ");
                } else {
                    sb.append("今天:" + todayEvent + " ");
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus 1 here and the plus 1 on each read.
        calendar.set(startYear, startMonth - 1, startDay);
        calendar.add(Calendar.DATE, 1);

        ArrayList<EcalendarTableDataBean> eventList2 = builder.getEventsForRange(context,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), true, false);

        String tomorrowEvent;
        String tomorrowJieQi;

        // Example: starting on 31 January, tomorrow is 1 February. The month differs, so a
        // February manager is built before the term is looked up.
        if ((calendar.get(Calendar.MONTH) + 1) != startMonth) {
            manager = new CnJieQiManager(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
        }
        tomorrowJieQi = manager.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)).trim();

        // Tomorrow and the day after are added only when they have events or a term. Unlike today,
        // they get no fallback text.
        if (!eventList2.isEmpty() || !tomorrowJieQi.equals("")) {

            tomorrowEvent = formatEvents(eventList2).trim();

            if (!tomorrowJieQi.equals("") && tomorrowJieQi.length() > 0) {
                sb.append("明天:" + tomorrowJieQi + " ");
            }

            if (!tomorrowEvent.equals("") && tomorrowEvent.length() > 0) {
                if (!tomorrowJieQi.equals("") && tomorrowJieQi.length() > 0) {
                    sb.append(tomorrowEvent + " ");
                } else {
                    sb.append("明天:" + tomorrowEvent + " ");
                }
            }

        }

        // The month is saved before the second add, so the next month check compares against
        // tomorrow's month, not against the starting month.
        int realMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DATE, 1);
        ArrayList<EcalendarTableDataBean> eventList3 = builder.getEventsForRange(context,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), true, false);

        String afterTomorrowEvent;
        String afterTomorrowJieQi;
        // Example: from 30 January, tomorrow is 31 January and the day after is 1 February. The
        // day after moves into February, so the manager is rebuilt here.
        if ((calendar.get(Calendar.MONTH) + 1) != realMonth) {
            manager = new CnJieQiManager(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
        }

        afterTomorrowJieQi = manager.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)).trim();

        if (!eventList3.isEmpty() || !afterTomorrowJieQi.equals("")) {

            afterTomorrowEvent = formatEvents(eventList3).trim();

            if (!afterTomorrowJieQi.equals("") && afterTomorrowJieQi.length() > 0) {
                sb.append(context.getString(R.string.day_after_tomorrow) + ":"
                        + afterTomorrowJieQi + " ");
            }

            if (!afterTomorrowEvent.equals("") && afterTomorrowEvent.length() > 0) {
                if (!afterTomorrowJieQi.equals("") && afterTomorrowJieQi.length() > 0) {
                    sb.append(afterTomorrowEvent + " ");
                } else {
                    sb.append(context.getString(R.string.day_after_tomorrow)
                            + ":" + afterTomorrowEvent + " ");
                }
            }

        }

        // When all three days are empty, the unknown string is shown so that the notice is never
        // blank.
        if (sb.length() == 0) {
            sb.append(context.getString(R.string.unknown));
        }

        return sb.toString();
    }

    // Computes today's solar and lunar date for state and then builds the notice text. Exceptions
    // are swallowed, which leaves the earlier date fields in place.
    public synchronized void updateLunarDate() {
        try {
            CnNongLiManager mCnNongLiManager = new CnNongLiManager();
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH) + 1;
            int curDay = calendar.get(Calendar.DATE);

            // Positions read from the result: 0 is the lunar year, 1 and 2 are the 1-based lunar
            // month and day, and 6 equal to 1 marks a leap month.
            long[] cnl = mCnNongLiManager.calGongliToNongli(curYear, curMonth, curDay);

            state.year = curYear;
            state.month = curMonth;
            state.day = curDay;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // weekDays.
            state.week = weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];

            solarYear = curYear;
            // Both years are set before buildCalendarText, because formatEvents computes
            // anniversary counts from them.
            lunarYear = (int) cnl[0];
            // The lunar month and day are 1-based, so 1 is subtracted to index the name tables.
            String newMonth = mCnNongLiManager.lunarMonth[(int) cnl[1] - 1];
            if (cnl[6] == 1)
                newMonth = context.getString(R.string.leap) + newMonth;
            String newDay = mCnNongLiManager.lunarDate[(int) cnl[2] - 1];

            state.lunarMonth = newMonth;
            state.lunarDay = newDay;

            // The notice is rebuilt only here, so it changes only when the date part of a refresh
            // runs.
            state.dateNotice = buildCalendarText(curYear, curMonth, curDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cancels the pending check alarm. The PendingIntent must match the one in scheduleCheckAlarm,
    // meaning the same request code 0 and an intent built by the same call, or the cancel has no
    // effect.
    public void cancelCheckAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2")
                            , PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager != null) {
                alarmManager.cancel(pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Arms a one-shot check alarm for the next whole minute. Each CHECK2 broadcast calls this
    // again after its own check, which keeps the chain going. Any earlier alarm is cancelled
    // first, so only one stays pending.
    public void scheduleCheckAlarm(Context context) {
        try {
            startMyService(context);
            // Cancelling first keeps repeated calls, for example from several broadcasts in a row,
            // from leaving more than one check alarm pending.
            cancelCheckAlarm(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2")
                            , PendingIntent.FLAG_IMMUTABLE);

            // 在下一个整分钟触发
            long triggerAt = SystemClock.elapsedRealtime() + 60000L
                    - (System.currentTimeMillis() % 60000L);

            // Example: at 12:00:45.300 wall-clock time, the remainder is 45,300 ms, so the alarm
            // is set 14,700 ms ahead on the elapsed clock. ELAPSED_REALTIME does not wake the
            // device, so the alarm is delivered only when the device is awake.
            ViewUtils.setAlarm(alarmManager, AlarmManager.ELAPSED_REALTIME, triggerAt, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Redraws every placed instance of this widget from state, including each one's background and
    // click targets. It is called through handler code 5 after each refresh. A single RemoteViews
    // is reused for all ids, and only the background differs between them.
    public synchronized void updateWidgets(Context context) {
        try {
            // Exceptions thrown here are caught at the end of the method, so a failure skips the
            // remaining ids.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.weather_widget_02);
            if (settings == null)
                settings = AppSettings.getInstance(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager
                    .getAppWidgetIds(new ComponentName(context, myWidget_weather2.class));
            for (int i = 0; i < appWidgetIds.length; i++) {
                String bgstyleStr = settings.getStringByKey("widget"
                        + appWidgetIds[i]);
                // On the first draw of an id with no saved style, the transparent default
                // background is used and a value is saved, so later draws take the parsing branch.
                if (TextUtils.isEmpty(bgstyleStr)) {
                    remoteViews.setInt(R.id.main_page_layout, "setBackgroundResource", R.drawable.widget_default_bg_main_page_transparent);
                    settings.setStringByKey("widget" + appWidgetIds[i], "50");
                } else {
                    // 首位为背景样式，其余为透明度(0-255)
                    String intid = bgstyleStr.substring(0, 1);
                    String transparency = "";
                    if (bgstyleStr.length() > 1)
                        transparency = bgstyleStr.substring(1,
                                bgstyleStr.length());
                    // Example: a stored value of "1128" gives style "1" and 128 * 100 / 255 = 50.
                    // A transparency that is not a number keeps the default of 50.
                    int alpha = 50;
                    try {
                        if (transparency.equals("")) {
                            alpha = 50;
                        } else {
                            // The stored 0 to 255 value is scaled to a 0 to 100 percentage before
                            // the background resource is looked up.
                            alpha = Integer.valueOf(transparency) * 100 / 255;
                        }
                    } catch (Exception e) {
                    }
                    remoteViews.setInt(R.id.main_page_layout, "setBackgroundResource",
                            WidgetBackgroundHelper.getBackgroundRes(alpha, intid));
                }
                remoteViews.setTextViewText(R.id.tv_solar_date2, state.lunarMonth
                        + state.lunarDay);// 设置农历
                remoteViews.setTextViewText(R.id.tv_notice, state.dateNotice);// 日期提醒
                try {
                    // The date, time, AM/PM and weekday fields are set only when
                    // StoragePaths.modeValue is below 17.
                    if (StoragePaths.modeValue < 17) {
                        remoteViews.setTextViewText(R.id.tv_lunar_date2, state.month
                                + "月" + state.day + "日");// 阳历几月几日
                        remoteViews.setTextViewText(R.id.tv_time2,
                                StringUtils.padTwo(state.lunarYear) + ":" + StringUtils.padTwo(state.aqiLevel));// 时间
                        remoteViews.setTextViewText(R.id.tv_lunar_month,
                                DateFormat
                                        .is24HourFormat(ApplicationManager.appContext) ? ""
                                        : dayPeriod);// 上午/下午
                        remoteViews.setTextViewText(R.id.tv_lunar_day, state.week);// 星期
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                remoteViews.setTextViewText(R.id.shichen_title2, state.shiChen);

                // The string array is read through the context field set in onReceive, not through
                // the parameter.
                String[] pmArray = this.context
                        .getResources()
                        .getStringArray(R.array.aqi_level);
                // Without both a city name and a key, the widget shows an add-city prompt and
                // hides the weather views.
                if (state.city.equals("") || state.cityKey.equals("")) {
                    remoteViews.setTextViewText(R.id.city_title2, "添加城市");// 城市名字
                    remoteViews.setViewVisibility(R.id.iv_locus2, View.GONE);// 定位图标
                    remoteViews.setViewVisibility(R.id.temperature_title2, View.INVISIBLE);// 温度范围
                    remoteViews.setViewVisibility(R.id.aqi_title2, View.INVISIBLE);// pm
                    remoteViews.setViewVisibility(R.id.tmp_day_title2, View.INVISIBLE);// 现在天气情况
                    remoteViews.setViewVisibility(R.id.weather_title2, View.INVISIBLE);// 风力
                } else {
                    remoteViews.setTextViewText(R.id.city_title2, state.city);// 城市名字
                    // A row found for this key with the second argument "1" turns on the location
                    // icon. The cursor is closed whether or not it matched.
                    Cursor city = CalendarDatabase.getInstance(context)
                            .getWeatherByKeyAndLocation(state.cityKey, "1");
                    if (city != null && city.moveToNext()) {
                        remoteViews.setViewVisibility(R.id.iv_locus2, View.VISIBLE);// 定位图标
                    } else {
                        remoteViews.setViewVisibility(R.id.iv_locus2, View.GONE);// 定位图标
                    }
                    if (city != null)
                        city.close();
                    remoteViews.setViewVisibility(R.id.temperature_title2, View.VISIBLE);// 温度范围
                    remoteViews.setViewVisibility(R.id.aqi_title2, View.VISIBLE);// pm
                    remoteViews.setViewVisibility(R.id.tmp_day_title2, View.VISIBLE);// 现在天气情况
                    remoteViews.setViewVisibility(R.id.weather_title2, View.VISIBLE);// 风力

                    // A non-numeric AQI, for example an empty remark when there was no environment
                    // data, throws here and clears the AQI text.
                    try {
                        remoteViews.setTextViewText(R.id.aqi_title2, pmArray[aqiLevel(Integer.parseInt(state.remark))] + "[" + state.remark + "]");
                    } catch (Exception e) {
                        e.printStackTrace();
                        remoteViews.setTextViewText(R.id.aqi_title2, "");
                    }

                    // This repeats the clamp from loadWeather, using the raw current reading. If
                    // parsing fails, the current temperature text is simply not set in this pass.
                    try {
                        int currentTemp = Integer.parseInt(state.tempMin);
                        int highTemp = Integer.parseInt(state.tempHigh);
                        if (currentTemp > highTemp)
                            currentTemp = highTemp;
                        else {
                            int lowTemp = Integer.parseInt(state.tempLow);
                            if (currentTemp < lowTemp)
                                currentTemp = lowTemp;
                        }

                        remoteViews.setTextViewText(R.id.tmp_day_title2, currentTemp + "° "
                                + state.nowWeather);// 现在温度
                    } catch (Exception e) {
                    }

                    remoteViews.setTextViewText(R.id.weather_title2, state.wind);

                    remoteViews.setTextViewText(R.id.temperature_title2, state.tempLow + "/"
                            + state.tempHigh + "°");// 最低/最高温
                    remoteViews.setImageViewResource(R.id.wearther_icon2, state.defaultIconRes);// 天气
                }

                Intent intentOpen = new Intent(context, ECalendar.class);// 打开主界面
                intentOpen.putExtra(ECalendar.fromClassNameKey,
                        this.getClass().getName());
                intentOpen.setAction("widgte_weather" + System.currentTimeMillis());
                intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every PendingIntent here uses request code 0. The timestamped actions make the
                // intents differ, so each click target gets its own PendingIntent instead of
                // replacing another one.
                PendingIntent pIntentOpen = PendingIntent.getActivity(
                        context,
                        0,
                        intentOpen,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.rl_widget_main,
                        pIntentOpen);

                // 天气
                Intent intentWs = new Intent(context, ECalendar.class);
                intentWs.putExtra(ECalendar.fromClassNameKey,
                        this.getClass().getName());
                intentWs.putExtra(SplashView.startActivityWhenFinishExtra, 2);
                intentWs.setAction("action_weather2_" + System.currentTimeMillis());
                intentWs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, 0,
                        intentWs,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.ll_weather2,
                        pi);

                // 选择城市
                Intent intentCity = new Intent(context, KeepWidgetLiveActivity.class);
                intentCity.putExtra("actionType", "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_CHANGECITY");
                intentCity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCity.setAction("myWidget_weather1" + System.currentTimeMillis());
                // Tapping the city opens KeepWidgetLiveActivity with a change-city actionType
                // extra. That extra names the same action onReceive handles with switchCity.
                PendingIntent pIntentCity = PendingIntent.getActivity(context, 0,
                        intentCity,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.tv_city,
                        pIntentCity);
                // 日历
                Intent intent2 = new Intent(context, ECalendar.class);
                intent2.putExtra(ECalendar.fromClassNameKey,
                        this.getClass().getName());
                intent2.putExtra("currentTabPosition", "eCalendarFragment");
                intent2.setAction("widgte_weather_" + System.currentTimeMillis());
                intent2.putExtra(SplashView.startActivityWhenFinishExtra, 100);
                PendingIntent pi2 = PendingIntent.getActivity(context, 0,
                        intent2,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.imageview_solar_date2,
                        pi2);// 日历

                // Tapping the clock goes through KeepWidgetLiveActivity with the custom-app
                // actionType extra. That extra names the action onReceive routes to
                // clickOnTimeView.
                Intent setTimeIntent = new Intent(context, KeepWidgetLiveActivity.class);
                setTimeIntent.putExtra("actionType", "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_STARTCUSTOMAPP2");
                setTimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                setTimeIntent.setAction("myWidget_weather2" + System.currentTimeMillis());
                PendingIntent pIntentSetTime = PendingIntent.getActivity(context, 0, setTimeIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.sys_clock, pIntentSetTime);

                // Each widget id receives the same views object, now carrying its own background.
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handles a tap on the clock. With no chosen package, or with "default", it opens the app
    // chooser. The value "baidu" opens a web page through a VIEW intent. Any other value launches
    // the named component as a launcher activity. Empty names do nothing, and launch failures are
    // ignored.
    public void clickOnTimeView(Context context, String packageNameStr, String activityNameStr) {
        // A null package and the value "default" are treated the same, so the chooser is shown
        // until an app is picked.
        if (packageNameStr == null || (packageNameStr != null && packageNameStr.equals("default"))) {
            Intent viewIntent = new Intent(context, ChooseAppActivity.class);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        } else if (packageNameStr.equals("baidu")) {
            Uri uri = Uri.parse("http://m.baidu.com?from="
                    + context.getString(R.string.baidu_cuid));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The package and activity are used only when both are non-empty.
            if (!packageNameStr.equals("") && !activityNameStr.equals("")) {
                try {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(packageNameStr, activityNameStr);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    // Routes each broadcast. Deletion and disabling are handled even with no widgets placed. Every
    // other action returns early when no instance exists. Any exception, such as a null action, is
    // logged and dropped.
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The context must be stored first, because the handler and every helper read this
            // field rather than a parameter.
            this.context = context;
            String action = intent.getAction();
            MLog.w("myWidget_weather2 action:", action);
            // Removing a widget drops its saved background style. The key has the same form as the
            // one updateWidgets writes.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                Bundle idbundle = intent.getExtras();
                int appWidgetId = Integer.valueOf(idbundle.get(
                        AppWidgetManager.EXTRA_APPWIDGET_ID).toString());
                if (settings == null)
                    settings = AppSettings.getInstance(context);
                settings.removeKey("widget" + appWidgetId);
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
                // The last widget was removed, so the check state is cleared and the minute alarm
                // stops.
                lastCheckTime = 0;
                screenOff = false;
                cancelCheckAlarm(context);
            } else {
                // All remaining actions apply only while at least one widget is placed.
                AppWidgetManager appWidgetManager = AppWidgetManager
                        .getInstance(this.context);
                int[] appWidgetIds = appWidgetManager
                        .getAppWidgetIds(new ComponentName(this.context,
                                myWidget_weather2.class));
                if (!(appWidgetIds.length > 0)) {
                    return;
                }
                if (action
                        .equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        || action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET2.REFRESH")) {
                    // The system update and the manual refresh both recompute everything. Only the
                    // manual refresh passes true, which shows a confirmation toast. The alarm is
                    // rescheduled, which starts the minute checks if none were pending.
                    refresh(true, true, true,
                            StringUtils.equalsContent(action, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET2.REFRESH"));
                    // The date is also stamped here, so a check alarm later that day will not ask
                    // for another full refresh.
                    lastUpdateDate = dateFormat.format(new Date());
                    scheduleCheckAlarm(context);
                } else if (action.equals("android.intent.action.PHONE_STATE")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
                    // The screen came back on, which re-enables checks and restarts the alarm
                    // chain stopped by the screen-off action.
                    screenOff = false;
                    refresh(true, true, true, false);
                    lastUpdateDate = dateFormat.format(new Date());
                    scheduleCheckAlarm(context);
                } else if (action.equals(Intent.ACTION_DATE_CHANGED)
                        || action.equals(Intent.ACTION_TIME_CHANGED)
                        || action
                        .equals("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK")) {
                    // A change of date or time, or an app data change, needs a full recompute, but
                    // the already scheduled alarm is left as it is.
                    refresh(true, true, true, false);
                    lastUpdateDate = dateFormat.format(new Date());
                } else if (action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETWEATHER2_STARDIALOG")) {
                    refresh(true, true, true, false);
                    lastUpdateDate = dateFormat.format(new Date());
                    MobclickAgent.onEvent(context, "ss_widget", "classic_weather");
                } else if (action
                        .equals("cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_CHANGECITY")) {
                    // switchCity posts code 3, and that broadcast returns here through the
                    // weather-updated branch below to reload.
                    switchCity();
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
                        || action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED")) {
                    // Only the time and the weather are reloaded. The lunar date and the notice
                    // text are kept.
                    refresh(true, false, true, false);
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2")) {
                    // While the screen is off, the check returns without rescheduling, so the
                    // chain stays stopped until a screen-on action restarts it.
                    if (screenOff && !ViewUtils.isScreenOn(context))
                        return;
                    screenOff = false;
                    // Checks arriving less than 58 seconds after the last accepted one are
                    // dropped, and they do not reschedule either. For example, an extra alarm 30
                    // seconds after the last check is ignored.
                    if (SystemClock.elapsedRealtime() - lastCheckTime < 58000)
                        return;
                    // The check time is stamped before the work is done, so a duplicate alarm
                    // arriving during it is also dropped.
                    lastCheckTime = SystemClock.elapsedRealtime();
                    refreshIfStale();
                    scheduleCheckAlarm(context);
                } else if (action
                        .equals("cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_STARTCUSTOMAPP2")) {
                    clickOnTimeView(context,
                            SettingsStore.getInstance(context)
                                    .getRegionCode(),
                            SettingsStore.getInstance(context)
                                    .getCustomAppActivity());
                } else if (action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_OFF")) {
                    // Screen off clears the check time and cancels the alarm, so no minute checks
                    // run until the screen comes back on.
                    lastCheckTime = 0;
                    screenOff = true;
                    cancelCheckAlarm(context);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
