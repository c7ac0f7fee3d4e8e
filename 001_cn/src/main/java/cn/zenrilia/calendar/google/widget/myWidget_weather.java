package cn.zenrilia.calendar.google.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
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
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.provider.WidgetSkinProvider;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.service.MyService;
import cn.zenrilia.calendar.google.settings.skin.WidgetSettingsLoader;
import cn.zenrilia.calendar.google.tools.find.ui.SearchActivity;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.widget.render.WidgetRenderer;
import cn.zenrilia.calendar.google.widget.render.WidgetConfig;
import cn.zenrilia.calendar.google.widget.render.WidgetLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class myWidget_weather extends AppWidgetProvider {
    /**
     * Static state is shared by every receiver instance in the process. These years are
     * placeholders until updateLunarDate runs.
     */
    private static int cachedSolarYear = 2012;
    private static int cachedLunarYear = 2012;
    private static String timeText = "";
    private static String dateText = "";
    /**
     * Time of the last weather load, used for the 3-hour rule.
     */
    private static long lastWeatherUpdate;
    private static WidgetLayout skinInfo = new WidgetLayout();
    private static WidgetConfig weatherData = new WidgetConfig();
    private static String backgroundPath = "";
    /**
     * elapsedRealtime of the last accepted CHECK; a value of 0 lets the next one through.
     */
    private static long lastRefreshTime = 0;
    private static boolean screenOff = false;

    private Context appContext;
    private Bitmap weatherBitmap;
    AppSettings widgetSettings;
    String[] shiChenNames = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private String amPmText = "";

    /**
     * Created with no Looper argument, this Handler binds to the thread that constructs the
     * receiver. The worker thread posts here, so RemoteViews updates run on that thread. Message 5
     * carries the background path in obj.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ViewUtils.showToast(appContext, appContext.getString(R.string.loadDataFailed));
                    break;
                case 3:
                    IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                    break;
                case 5:
                    String path = (String) msg.obj;
                    // With no district name, the text layout is pushed and the path is ignored;
                    // otherwise the pre-rendered bitmap layout is used.
                    if (TextUtils.isEmpty(SettingsStore.getInstance(appContext).getDistrictName().trim())) {
                        updateAllWidgets(appContext);
                    } else {
                        updateWidgetBitmaps(appContext, path);
                    }
                    break;
                case 2:
                    ViewUtils.showToast(appContext, appContext.getString(R.string.str_get_data_success));
                    break;
                case 4:
                    Intent pageUtilsIntent = new Intent(appContext, ECalendar.class);
                    pageUtilsIntent.putExtra(ECalendar.fromClassNameKey, myWidget_weather.class.getName());
                    pageUtilsIntent.putExtra("startActivityWhenFinish", 2);
                    pageUtilsIntent.setAction("action_weather4_" + System.currentTimeMillis());
                    pageUtilsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(pageUtilsIntent);
                    break;
                case 6:
                    Intent intent1 = new Intent(appContext, ECalendar.class);
                    intent1.putExtra(ECalendar.fromClassNameKey, myWidget_weather.class.getName());
                    intent1.putExtra("startActivityWhenFinish", 2);
                    intent1.setAction("action_weather5_" + System.currentTimeMillis());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent1);
                    break;
                case 7:
                    ViewUtils.showToast(appContext, appContext.getString(R.string.toastWeatherWidgetRefresh));
                    break;
            }
        }    };
    private int[] weatherIconIds = new int[]{R.drawable.skin_t1, R.drawable.skin_t2,
            R.drawable.skin_t7, R.drawable.skin_t224, R.drawable.skin_t6,
            R.drawable.skin_t3};

    /**
     * Shows icon type in id_iv and hides id_tv. type is 1-based and must be 1 to 6 to index
     * weatherIconIds; any other value is swallowed by the outer catch. Always returns null, so
     * every caller builds its own click intent.
     */
    private Intent setWeatherIconView(RemoteViews rv, int id_iv, int id_tv, int type) {
        try {
            try {
                rv.setImageViewResource(id_iv, weatherIconIds[type - 1]);
                rv.setViewVisibility(id_tv, View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                rv.setImageViewResource(id_iv, weatherIconIds[type - 1]);
                rv.setViewVisibility(id_tv, View.INVISIBLE);
            }
        } catch (Throwable th) {

        }
        return null;
    }

    private void startSyncService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, MyService.class);
            // From API 26, an app in the background cannot start a service this way (it throws
            // IllegalStateException), so the service is started only on older releases.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    public void refreshIfNeeded() {
        // Checks run in priority order, and each one returns after a single update. A new date
        // refreshes time, date and weather. Otherwise, a city change or 3 hours (10,800,000 ms)
        // since the last load refreshes time and weather. Otherwise, a new minute refreshes only
        // the time.
        String currentDateText = dateFormat.format(System.currentTimeMillis());
        if (!dateText.equals(currentDateText)) {
            // date changed
            dateText = currentDateText;
            updateWeatherData(true, true, true, false);
            return;
        }

        String cityCode = SettingsStore.getInstance(appContext).getCurrentCityCode();
        if (!cityCode.equals(weatherData.cityKey) || System.currentTimeMillis() - lastWeatherUpdate > 60 * 60 * 1000 * 3) {
            // city changed or exceeded 3 hours interval
            lastWeatherUpdate = System.currentTimeMillis();
            updateWeatherData(true, false, true, false);
            return;
        }

        String currentTimeText = timeFormat.format(System.currentTimeMillis());
        if (!timeText.equals(currentTimeText)) {
            // time changed
            timeText = timeFormat.format(System.currentTimeMillis());
            updateWeatherData(true, false, false, false);
            return;
        }
    }

    /**
     * synchronized covers only starting the thread. The work runs on the new thread, where
     * updateTimeInfo, updateLunarDate and loadWeatherForCity each take this instance's lock
     * separately.
     */
    public synchronized void updateWeatherData(final boolean refreshTime, final boolean refreshDate, final boolean refreshWeather, final boolean showToast) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.log("update................" + refreshTime + "  " + refreshDate + "  " + refreshWeather);
                try {
                    // time
                    if (refreshTime || weatherData.lunarYear == 0) {
                        timeText = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
                        updateTimeInfo();
                    }

                    // date
                    if (refreshDate || weatherData.day == 0) {
                        dateText = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                        updateLunarDate();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    ViewUtils.log("SimpleDateFormat ArrayIndexOutOfBoundsException not solved");
                    e.printStackTrace();
                }
                // weather data
                if (refreshWeather || weatherData.nowWeather == null || weatherData.nowWeather.equals("")) {
                    lastWeatherUpdate = System.currentTimeMillis();
                    loadWeatherForCity(SettingsStore.getInstance(appContext).getCurrentCityName(), SettingsStore.getInstance(appContext).getCurrentCityCode());
                }
                String districtLabel = SettingsStore.getInstance(appContext).getDistrictName();
                if (!districtLabel.equals("")) {
                    // The name is the current millisecond count plus ".png". The cleanup below
                    // relies on that fixed length.
                    String bgImagePath = System.currentTimeMillis() + ".png";
                    String cachePath = districtLabel + ".temp/" + bgImagePath;
                    DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
                    // An empty anchor signals that skin settings must be reloaded; the skin-change
                    // broadcast clears it for that purpose.
                    if (skinInfo == null || "".equals(skinInfo.anchor)) {
                        int portraitWidth = dm.widthPixels;
                        int portraitHeight = dm.heightPixels;
                        if (portraitWidth > portraitHeight) {
                            // Swaps width and height without a temporary, so the skin is always
                            // loaded at portrait size. For example, 1920x1080 becomes 3000 and
                            // 1920, then width 1080, giving 1080x1920.
                            portraitWidth = portraitWidth + portraitHeight;
                            portraitHeight = portraitWidth - portraitHeight;
                            portraitWidth -= portraitHeight;
                        }
                        skinInfo = new WidgetSettingsLoader(appContext, districtLabel, portraitWidth, portraitHeight).loadSettings();
                    }
                    if (backgroundPath != null && !backgroundPath.equals("")) {
                        File[] files = new File(districtLabel + ".temp/").listFiles();
                        // If the cache directory cannot be listed, there is nothing to clean up
                        // and the run goes on to render into a recreated directory.
                        if (files == null) files = new File[0];
                        for (File f : files) {
                            // Only rendered backgrounds are deleted. Their names are a 13-digit
                            // millisecond count plus ".png", which is 17 characters, while digit
                            // images such as "h10.png" have 7 characters and survive. The file
                            // about to be written is kept too.
                            if (f.getName().length() == bgImagePath.length() && !f.getName().equals(bgImagePath)) {
                                f.delete();
                            }
                        }
                    }
                    try {
                        weatherBitmap = new WidgetRenderer().renderWidget(appContext, districtLabel, skinInfo, weatherData);
                        File file = new File(districtLabel + ".temp/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(cachePath);
                        OutputStream os = new FileOutputStream(file);
                        int count = 0;
                        // Writes the PNG at most 10 times, stopping as soon as the file exists.
                        do {
                            count++;
                            weatherBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                        } while (!file.exists() && count < 10);
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = cachePath;
                    uiHandler.sendMessage(msg);
                    // Recorded as the latest background after posting. A later run with an empty
                    // district name posts this path again.
                    backgroundPath = cachePath;
                } else {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = backgroundPath;
                    uiHandler.sendMessage(msg);
                }

                if (showToast) {
                    Message msg = new Message();
                    msg.what = 7;
                    uiHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a one-line summary by walking the list from last to first. Every entry ends with a
     * space, so callers trim the result. Items of subtype 8002 are skipped.
     */
    public String buildEventSummary(ArrayList<EcalendarTableDataBean> list) {
        StringBuilder text = new StringBuilder();
        for (int i = list.size() - 1; i >= 0; i--) {
            EcalendarTableDataBean item = list.get(i);
            if (item.subCatId == 1003 || item.subCatId == 1004 || item.subCatId == 1005) {
                int sYear;
                if (item.subCatId == 1003) {
                    // calendarType 1 counts from the cached solar year; any other type counts from
                    // the cached lunar year. Both years come from updateLunarDate. A start year
                    // ten below the cached year passes 10. A startYear of 0 or less gets no count.
                    sYear = item.calendarType == 1 ? cachedSolarYear : cachedLunarYear;
                    text.append(item.title);
                    if (item.startYear > 0) {
                        text.append(ViewUtils.getYearsText(sYear - item.startYear, item.subCatId));
                    } else {
                        text.append(" ");
                    }
                } else if (item.subCatId == 1004) {
                    sYear = item.calendarType == 1 ? cachedSolarYear : cachedLunarYear;
                    if (TextUtils.isEmpty(item.title)) {
                        // Writes the default title back into the list item itself.
                        item.title = appContext.getString(R.string.widget_tool_menu_anniversary);
                    }

                    if (item.startYear > 0) {
                        text.append(item.title + ViewUtils.getYearsText(sYear - item.startYear, item.subCatId));
                    } else {
                        text.append(item.title);
                    }
                } else {
                    text.append(item.title + " ");
                }
            } else {
                if (item.subCatId == 1000) {
                    boolean isAllDayTask = false;
                    try {
                        // If data cannot be parsed, the error is logged and the task is shown as
                        // timed.
                        JSONObject json = new JSONObject(item.data);
                        if (json.has("isAllDayTask") && json.getBoolean("isAllDayTask")) {
                            isAllDayTask = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isAllDayTask) {
                        text.append(item.title + " ");
                    } else {
                        text.append(StringUtils.padTwo(item.startHour) + ":"
                                + StringUtils.padTwo(item.startMinute) + "-"
                                + item.title + " ");
                    }
                } else if (item.subCatId == 8001) {
                    // Every 8001 item is cast to EcalendarTableDataRecordBean. An empty title
                    // falls back to note.
                    DataRecordBean recordBean = ((EcalendarTableDataRecordBean) item).recordData;
                    if (recordBean != null && recordBean.is_allday == 1) {
                        text.append((TextUtils.isEmpty(item.title) ? item.note : item.title) + " ");
                    } else {
                        text.append(StringUtils.padTwo(item.startHour) + ":"
                                + StringUtils.padTwo(item.startMinute) + "-"
                                + (TextUtils.isEmpty(item.title) ? item.note : item.title) + " ");
                    }
                } else if (item.subCatId == 8002) {
                    // these entries are left out of the summary
                } else {
                    text.append(item.title + " ");
                }
            }
        }
        return text.toString();
    }

    public synchronized void updateTimeInfo() {
        Date now = new Date(System.currentTimeMillis());
        int hour = now.getHours();
        int minute = now.getMinutes();
        // Maps the hour to one of the twelve names, each spanning two hours and starting at an odd
        // hour. Hours 23 and 0 give index 0, hours 1 and 2 give 1, and hour 21 gives 11.
        weatherData.shiChen = shiChenNames[((hour + 1) / 2) % 12] + appContext.getString(R.string.str_shi);
        amPmText = ViewUtils.getAmPmText(ApplicationManager.appContext, hour);
        if (DateFormat.is24HourFormat(ApplicationManager.appContext)) {
            // Here lunarYear and aqiLevel carry the displayed hour and minute; updateWidgetBitmaps
            // splits them into digit images.
            weatherData.lunarYear = hour;
            weatherData.aqiLevel = minute;
            if (hour < 12) {
                weatherData.ampm = 1;
            } else {
                weatherData.ampm = 2;
            }
        } else {
            if (hour < 12) {
                weatherData.ampm = 1;
            } else {
                weatherData.ampm = 2;
            }
            // In 12-hour mode, hours 0 to 12 pass through unchanged and 13 to 23 become 1 to 11,
            // so 15 gives 3. The midnight hour stays 0.
            if (hour < 13) {
                weatherData.lunarYear = hour;
            } else {
                weatherData.lunarYear = hour % 12;
            }
            weatherData.aqiLevel = minute;
        }
    }

    /**
     * description stores the city code, which refreshIfNeeded compares to detect a city change. An
     * empty name or code skips the fetch, and a failed fetch falls back to the cached weather.
     * With neither, the widget shows the "update weather" placeholder text and the default icon.
     */
    public synchronized void loadWeatherForCity(String city, String cityCode) {
        weatherData.city = city;
        weatherData.cityKey = cityCode;

        WeatherData2 wd = null;
        if (!city.equals("") && !weatherData.cityKey.equals("")) {
            try {
                wd = WeatherRepository
                        .getWeather(appContext, city, cityCode);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    wd = WeatherRepository.getCachedWeather(appContext,
                            cityCode);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (wd == null) {
            wd = new WeatherData2();
        }

        if (wd.weathers.size() > 0) {
            int index = wd.indexOfTodayWeather();
            // If today's index is out of range, nothing is updated and the previous values stay.
            if (index < wd.weathers.size()) {
                WeatherForecast forecast = wd.weathers.get(index);
                boolean isDaytime = ViewUtils.isDaytime(forecast);
                if (isDaytime) {
                    weatherData.wind = wd.windDirection
                            + wd.windPower;
                } else {
                    weatherData.wind = wd.windDirection + wd.windPower;
                }
                weatherData.updateTime = wd.time;
                weatherData.timestamp = wd.updateTime;
                if (wd.environment != null) {
                    weatherData.remark = wd.environment.aqi;
                } else {
                    weatherData.remark = "";
                }
                // Both the "°C" and "℃" suffixes are stripped so the values parse as integers,
                // both below and in updateAllWidgets.
                weatherData.tempHigh = forecast.high.replace("°C", "").replace("℃", "");
                weatherData.tempLow = forecast.low.replace("°C", "").replace("℃", "");
                weatherData.tempMin = wd.temperature;
                try {
                    int now = Integer.parseInt(weatherData.tempMin);
                    int high = Integer.parseInt(weatherData.tempHigh);
                    if (now > high) {
                        now = high;
                    } else {
                        int low = Integer.parseInt(weatherData.tempLow);
                        if (now < low) {
                            now = low;
                        }
                    }
                    wd.temperature = now + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wd.environment != null) {
                    weatherData.pm25 = wd.environment.pm25;
                } else {
                    weatherData.pm25 = "";
                }
                weatherData.uv = wd.findUvIndex()[1];
                weatherData.humidity = wd.humidity;
                weatherData.isDay = isDaytime;
                // A current observation type takes precedence over the day or night forecast, and
                // its icon is used for both day and night.
                if (!TextUtils.isEmpty(wd.observeType)) {
                    weatherData.nowWeather = wd.observeType;
                    weatherData.dayIcon = wd.observeIcon;
                    weatherData.nightIcon = wd.observeIcon;
                    int index2 = WeatherResourceUtils.getWeatherIconId(wd.observeIcon, weatherData.nowWeather, isDaytime);
                    weatherData.defaultIconRes = WeatherResourceUtils.weatherIconIdsC[index2];
                } else {
                    weatherData.dayIcon = forecast.dayIcon;
                    weatherData.nightIcon = forecast.nightIcon;
                    if (isDaytime) {
                        weatherData.nowWeather = forecast.dayType;
                    } else {
                        weatherData.nowWeather = forecast.nightType;
                    }
                    int iconId = isDaytime ? forecast.dayIcon : forecast.nightIcon;
                    String iconName = isDaytime ? forecast.dayType : forecast.nightType;
                    int index2 = WeatherResourceUtils.getWeatherIconId(iconId, iconName, isDaytime);
                    weatherData.defaultIconRes = WeatherResourceUtils.weatherIconIdsC[index2];
                }
            }
        } else {
            weatherData.nowWeather = "请更新天气";
            weatherData.defaultIconRes = R.drawable.weather_default_bg;
        }
    }

    /**
     * month is 1-based. Covers today, tomorrow and the day after. Only today includes system
     * calendar events, and only those with ringFlag not 0 and flag not 7. Returns
     * today_no_information when all three days are empty.
     */
    public String buildDayInfoText(int year, int month, int day) {
        StringBuilder bottomTips = new StringBuilder();
        CalendarTableBuilder builder = new CalendarTableBuilder();
        CnJieQiManager jieQi = new CnJieQiManager(year, month);
        ArrayList<EcalendarTableDataBean> list = builder.getEventsForRange(appContext, year, month, day, true, false);
        if (AppSettings.getInstance(appContext).isNeedShowSystemCalendar()) {
            ArrayList<CalendarEvent> calendar = CalendarDataManager.getInstance(appContext).getEvents(year, month, day);
            if (calendar != null && calendar.size() > 0) {
                for (CalendarEvent item : calendar) {
                    EcalendarTableDataBean data = ViewUtils.toRecordBean(item, appContext);
                    if (data.ringFlag != 0 && data.flag != 7) {
                        list.add(data);
                    }
                }
            }
        }
        String jbJieqi = jieQi.getJieQi(day).trim();
        // With no events and no solar term today, the second entry of getShuJiuOrShufu is shown
        // instead, if there is one.
        if (list.isEmpty() && jbJieqi.equals("")) {
            String[] strings = jieQi.getShuJiuOrShufu(day);
            if (strings != null && strings.length > 1) {
                if (!strings[1].equals("")) {
                    bottomTips.append("今天:");
                    bottomTips.append(strings[1]);
                    bottomTips.append(" ");
                }
            }
        } else {
            String summary = buildEventSummary(list).trim();
            if (!TextUtils.isEmpty(jbJieqi)) {
                bottomTips.append("今天:");
                bottomTips.append(jbJieqi);
                bottomTips.append(" ");
            }
            if (!summary.equals("") && summary.length() > 0) {
                if (!TextUtils.isEmpty(jbJieqi)) {
                    bottomTips.append(summary);
                    bottomTips.append(" ");
                } else {
                    bottomTips.append("今天:");
                    bottomTips.append(summary);
                    bottomTips.append(" ");
                }
            }
        }
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. Only the date fields are read afterwards.
        // Adding a day rolls over months and years, so day 31 of month 12 becomes day 1 of month 1
        // of the next year.
        c.set(year, month - 1, day);
        //明天
        c.add(Calendar.DAY_OF_MONTH, 1);
        list = builder.getEventsForRange(appContext, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true, false);
        // The solar-term table is per month, so it is rebuilt only when the next day falls in
        // another month.
        if (c.get(Calendar.MONTH) + 1 != month) {
            jieQi = new CnJieQiManager(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        }
        String MJieqi = jieQi.getJieQi(c.get(Calendar.DAY_OF_MONTH)).trim();
        if (!list.isEmpty() || !MJieqi.equals("")) {
            String ms = buildEventSummary(list).trim();
            if (!MJieqi.equals("") && MJieqi.length() > 0) {
                bottomTips.append("明天:" + MJieqi + " ");
            }
            if (!ms.equals("") && ms.length() > 0) {
                if (!MJieqi.equals("") && MJieqi.length() > 0) {
                    bottomTips.append(ms + " ");
                } else {
                    bottomTips.append(appContext.getString(R.string.widget_menu_tomorrow) + ":" + ms + " ");
                }

            }
        }
        //后天
        int month1 = c.get(Calendar.MONTH) + 1;
        c.add(Calendar.DAY_OF_MONTH, 1);
        list = builder.getEventsForRange(appContext, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true, false);
        // Compared with tomorrow's month, because jieQi now belongs to that month.
        if (c.get(Calendar.MONTH) + 1 != month1) {
            jieQi = new CnJieQiManager(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        }
        String AJieqi = jieQi.getJieQi(c.get(Calendar.DAY_OF_MONTH)).trim();
        if (!list.isEmpty() || !AJieqi.equals("")) {
            String as = buildEventSummary(list).trim();
            if (!AJieqi.equals("") && AJieqi.length() > 0) {
                bottomTips.append(appContext.getString(R.string.widget_menu_the_day_after_tomorrow) + ":" + AJieqi + " ");
            }
            if (!as.equals("") && as.length() > 0) {
                if (!AJieqi.equals("") && AJieqi.length() > 0) {
                    bottomTips.append(as + " ");
                } else {
                    bottomTips.append(appContext.getString(R.string.widget_menu_the_day_after_tomorrow) + ":" + as + " ");
                }

            }
        }
        if (bottomTips.length() == 0) {
            bottomTips.append(appContext.getString(R.string.today_no_information));
        }
        return bottomTips.toString();
    }

    public synchronized void updateLunarDate() {
        CnNongLiManager manager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // The lunar result is read as [0] year, [1] month and [2] day, where month and day are
        // 1-based indexes into the name tables. [6] == 1 marks a leap month, and [3] to [5] are
        // passed to cyclicalm.
        long[] nongli = manager.calGongliToNongli(year, month, day);
        weatherData.year = year;
        weatherData.month = month;
        weatherData.day = day;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekNames.
        weatherData.week = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        // These must be set before buildDayInfoText below, which uses them for year counts.
        cachedSolarYear = year;
        cachedLunarYear = (int) nongli[0];

        String lunarMonth = CnNongLiManager.lunarMonth[(int) nongli[1] - 1];
        if (nongli[6] == 1) {
            lunarMonth = appContext.getString(R.string.run) + lunarMonth;
        }
        String lunarDay = CnNongLiManager.lunarDate[(int) nongli[2] - 1];

        weatherData.lunarMonth = lunarMonth;
        weatherData.lunarDay = lunarDay;
        weatherData.ganzhiYear = manager.cyclicalm((int) nongli[3]);
        weatherData.ganzhiMonth = manager.cyclicalm((int) nongli[4]);
        weatherData.zodiac = manager.cyclicalm((int) nongli[5]);

        weatherData.dateNotice = buildDayInfoText(year, month, day);
        long[] cn = manager.nongliToGongli(weatherData.year, weatherData.month, weatherData.day, false);
        weatherData.ganzhiDay = ViewUtils.getYearName((int) cn[0], (int) cn[1], (int) cn[2], 1) + "年";
    }

    public void cancelCheckAlarm(Context context) {
        String districtLabel = SettingsStore.getInstance(context).getDistrictName().trim();
        // Skipped when the mode is at or above API 17 and no district name is set.
        // scheduleCheckAlarm uses the same guard, so in that case no alarm exists to cancel.
        if (StoragePaths.modeValue >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.isEmpty(districtLabel)) {
            return;
        }
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
            // The PendingIntent must match the scheduled one (request code 0 and the same intent)
            // for cancel to find it.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK"), PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the district label is empty.
     */
    public synchronized void showNoCityState(Context context) {
        String city = SettingsStore.getInstance(context).getDistrictLabel();
        if (city.equals("")) return;
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_4x2c);
        rv.setViewVisibility(R.id.layout_bg, View.GONE);
        rv.setViewVisibility(R.id.img_time1, View.GONE);
        rv.setViewVisibility(R.id.img_time2, View.GONE);
        rv.setViewVisibility(R.id.img_aqi1, View.GONE);
        rv.setViewVisibility(R.id.img_aqi2, View.GONE);
        rv.setViewVisibility(R.id.ll_nocity, View.VISIBLE);
        rv.setTextViewText(R.id.tv_text, appContext.getText(R.string.widgetCityClick));
        // push widget update to surface
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, myWidget_weather.class);
        widgetManager.updateAppWidget(componentName, rv);
    }

    public void scheduleCheckAlarm(Context context) {
        String districtLabel = SettingsStore.getInstance(context).getDistrictName().trim();
        if (StoragePaths.modeValue >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.isEmpty(districtLabel)) {
            return;
        }

        try {
            startSyncService(context);
            // Cancelling first keeps only a single pending CHECK alarm.
            cancelCheckAlarm(context);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK"), PendingIntent.FLAG_IMMUTABLE);
            // Aligns the first check to the next wall-clock minute boundary, measured on the
            // elapsed-time clock. For example, at 42.5 s past the minute the remainder is 42,500
            // ms, so the alarm fires 17,500 ms from now.
            long timeInMilis = System.currentTimeMillis() % (60 * 1000);
            long firstTime = (SystemClock.elapsedRealtime() + (60 * 1000 - timeInMilis));
            ViewUtils.setAlarm(alarmMgr, AlarmManager.ELAPSED_REALTIME, firstTime, alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the text layout for each placed widget, and stores a default background value for
     * widgets that have none.
     */
    public synchronized void updateAllWidgets(Context context) {
        if (widgetSettings == null) {
            widgetSettings = AppSettings.getInstance(context);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, myWidget_weather.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_weather_4_2);
            // The stored value per widget has the skin type as its first character and an alpha of
            // 0 to 255 as the rest, converted to a percent. For example, "1128" gives type "1" and
            // 128 * 100 / 255 = 50. A missing or unparseable alpha gives 50.
            String lastSkinType = widgetSettings.getStringByKey("widget" + appWidgetId);
            if (!TextUtils.isEmpty(lastSkinType)) {
                String skinType = lastSkinType.substring(0, 1);
                String alpha = "";
                if (lastSkinType.length() > 1)
                    alpha = lastSkinType.substring(1, lastSkinType.length());
                int transValue = 0;
                try {
                    transValue = Integer.valueOf(alpha) * 100 / 255;
                } catch (Exception e) {
                    transValue = 50;
                }
                rv.setInt(R.id.layout_bg, "setBackgroundResource", WidgetBackgroundHelper.getBackgroundRes(transValue, skinType));
            } else {
                int transValue = 50;
                rv.setInt(R.id.layout_bg, "setBackgroundResource", WidgetBackgroundHelper.getBackgroundRes(transValue, "1"));
                widgetSettings.setStringByKey("widget" + appWidgetId, "" + transValue);
            }
            /*loading weather*/
            String[] weatherTypes = appContext.getResources().getStringArray(R.array.weather_aqi);
            rv.setTextViewText(R.id.tv_date5, weatherData.lunarMonth + weatherData.lunarDay);
            rv.setTextViewText(R.id.tv_notice, weatherData.dateNotice);
            try {
                // Date and time text are set on this layout only when the mode is below API 17.
                if (StoragePaths.modeValue < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    rv.setTextViewText(R.id.tv_date1, weatherData.month + "月" + weatherData.day + "日");
                    rv.setTextViewText(R.id.tv_date4, StringUtils.padTwo(weatherData.lunarYear) + ":" + StringUtils.padTwo(weatherData.aqiLevel));
                    rv.setTextViewText(R.id.tv_date6, DateFormat.is24HourFormat(ApplicationManager.appContext) ? "" : amPmText);
                    rv.setTextViewText(R.id.tv_date2, weatherData.week);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rv.setTextViewText(R.id.tv_date3, weatherData.shiChen);

            if (!weatherData.city.equals("") && !weatherData.cityKey.equals("")) {

                rv.setTextViewText(R.id.tv_city, weatherData.city);
                //是否有定位
                Cursor cursor = CalendarDatabase.getInstance(context).getWeatherByKeyAndLocation(weatherData.cityKey, "1");
                if (cursor != null && cursor.moveToNext()) {
                    rv.setViewVisibility(R.id.iv_location, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.iv_location, View.GONE);
                }
                if (cursor != null) {
                    cursor.close();
                }
                rv.setViewVisibility(R.id.tv_temp_range, View.VISIBLE);
                rv.setViewVisibility(R.id.tv_pm, View.VISIBLE);
                rv.setViewVisibility(R.id.tv_now, View.VISIBLE);
                rv.setViewVisibility(R.id.tv_now_wind, View.VISIBLE);
                String sTips = "";
                int aqiIndex = ViewUtils.getAqiLevel(weatherData.remark);
                // An index outside 0 to 5 leaves the AQI label empty.
                if (aqiIndex < 6) {
                    sTips = weatherTypes[aqiIndex] + "[" + weatherData.remark + "]";
                }
                rv.setTextViewText(R.id.tv_pm, sTips);

                try {
                    // The current temperature is clamped into the low-to-high range: 31 with a
                    // high of 28 shows 28, and 10 with a low of 12 shows 12. Any non-numeric value
                    // leaves tv_now without text.
                    int now = Integer.parseInt(weatherData.tempMin);
                    int high = Integer.parseInt(weatherData.tempHigh);
                    if (now > high) {
                        now = high;
                    } else {
                        int low = Integer.parseInt(weatherData.tempLow);
                        if (now < low) {
                            now = low;
                        }
                    }
                    rv.setTextViewText(R.id.tv_now, now + "° " + weatherData.nowWeather);
                } catch (Exception e) {
                }
                rv.setTextViewText(R.id.tv_now_wind, weatherData.wind);

                rv.setTextViewText(R.id.tv_temp_range, weatherData.tempLow + "/" + weatherData.tempHigh + "°");
                rv.setImageViewResource(R.id.inew, weatherData.defaultIconRes);
            } else {
                rv.setTextViewText(R.id.tv_city, "添加城市");
                rv.setViewVisibility(R.id.iv_location, View.GONE);
                rv.setViewVisibility(R.id.tv_temp_range, View.INVISIBLE);
                rv.setViewVisibility(R.id.tv_pm, View.INVISIBLE);
                rv.setViewVisibility(R.id.tv_now, View.INVISIBLE);
                rv.setViewVisibility(R.id.tv_now_wind, View.INVISIBLE);
            }
            Intent intent = new Intent(context, ECalendar.class);
            intent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A fresh timestamped action makes each Intent differ under Intent.filterEquals. With
            // the same request code 0, identical intents would share one PendingIntent, and every
            // button would open the last one set.
            intent.setAction("widget_weather" + System.currentTimeMillis());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img_clock_bg, pendingIntent);

            Intent intent1 = new Intent(context, ECalendar.class);
            intent1.putExtra(SplashView.startActivityWhenFinishExtra, 2);
            intent1.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setAction("widget_weather1" + System.currentTimeMillis());
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.inew2, pendingIntent2);

            Intent intent2 = new Intent(context, ECalendar.class);
            intent2.setAction("widget_weather2" + System.currentTimeMillis());
            intent2.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent2.putExtra(SplashView.startActivityWhenFinishExtra, 100);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.activity_refresh_weather, pendingIntent3);

            Intent intent3 = setWeatherIconView(rv, R.id.img_weather1, R.id.tv_weather1, 1);
            if (intent3 == null || intent3.getComponent() == null || TextUtils.isEmpty(intent3.getComponent().getClassName())) {
                if (PermissionUtils.hasStoragePermission(context)) {
                    intent3 = new Intent(context, UGCDataAddActivity.class);
                } else {
                    intent3 = new Intent(context, ECalendar.class);
                    intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                    intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
                }
                intent3.putExtra("selectType", 0);
            }
            intent3.putExtra("widget_value", "note_widget_4");
            intent3.setAction("widgte_weather" + System.currentTimeMillis());
            PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img1, pendingIntent4);

            intent3 = setWeatherIconView(rv, R.id.img_weather2, R.id.tv_weather2, 2);
            if (intent3 == null || intent3.getComponent() == null || TextUtils.isEmpty(intent3.getComponent().getClassName())) {
                if (PermissionUtils.hasStoragePermission(context)) {
                    intent3 = new Intent(context, UGCDataAddActivity.class);
                } else {
                    intent3 = new Intent(context, ECalendar.class);
                    intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                    intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
                }
                intent3.putExtra("selectType", 1);
            }
            intent3.putExtra("widget_value", "schedule_widget_4");
            intent3.setAction("widgte_weather2_" + System.currentTimeMillis());
            PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img2, pendingIntent5);

            intent3 = setWeatherIconView(rv, R.id.img_weather3, R.id.tv_weather3, 3);
            if (intent3 == null || intent3.getComponent() == null || TextUtils.isEmpty(intent3.getComponent().getClassName())) {
                if (PermissionUtils.hasStoragePermission(context)) {
                    intent3 = new Intent(context, UGCDataAddActivity.class);
                } else {
                    intent3 = new Intent(context, ECalendar.class);
                    intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                    intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
                }
                intent3.putExtra("selectType", 6);
            }
            intent3.setAction("widgte_weather3_" + System.currentTimeMillis());
            intent3.putExtra("widget_value", "todo_widget_4");
            PendingIntent pendingIntent6 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img3, pendingIntent6);


            intent3 = setWeatherIconView(rv, R.id.img_weather4, R.id.tv_weather4, 4);
            if (intent3 == null || intent3.getComponent() == null || TextUtils.isEmpty(intent3.getComponent().getClassName())) {
                if (PermissionUtils.hasStoragePermission(context)) {
                    intent3 = new Intent(context, UGCDataAddActivity.class);
                } else {
                    intent3 = new Intent(context, ECalendar.class);
                    intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                    intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
                }
                intent3.putExtra("selectType", 2);
            }
            // Unlike the other buttons, this intent always carries the splash extras, even when it
            // targets UGCDataAddActivity directly.
            intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
            intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
            intent3.setAction("widgte_weather4_" + System.currentTimeMillis());
            intent3.putExtra("widget_value", "birthday_widget_4");

            PendingIntent pendingIntent7 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img4, pendingIntent7);

            intent3 = setWeatherIconView(rv, R.id.img_weather6, R.id.tv_weather6, 6);
            if (intent3 == null || intent3.getComponent() == null || TextUtils.isEmpty(intent3.getComponent().getClassName())) {
                if (PermissionUtils.hasStoragePermission(context)) {
                    intent3 = new Intent(context, SearchActivity.class);
                } else {
                    intent3 = new Intent(context, ECalendar.class);
                    intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                    intent3.putExtra(SplashView.pageGoToExtra, SearchActivity.class);
                }
            }
            intent3.setAction("widgte_weather5_" + System.currentTimeMillis());
            PendingIntent pendingIntent8 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.img_weather5, pendingIntent8);
            try {
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes one bitmap layout to all instances of this provider at once; an empty path does
     * nothing. Without a city or code, the images are hidden and a prompt with its own click
     * intent is shown.
     */
    public synchronized void updateWidgetBitmaps(Context context, String tempBackgroundPath) {
        if (widgetSettings == null) {
            widgetSettings = AppSettings.getInstance(context);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, myWidget_weather.class);
        if (TextUtils.isEmpty(tempBackgroundPath)) {
            return;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_4x2c);
        if (!weatherData.city.equals("") && !weatherData.cityKey.equals("")) {
            rv.setViewVisibility(R.id.ll_nocity, View.GONE);
            File tempBackground = new File(tempBackgroundPath);
            // The bitmap rendered in this instance is preferred. A new instance has none, so it
            // decodes the file written under tempBackgroundPath.
            Bitmap backgroundBitmap = weatherBitmap;
            if (backgroundBitmap == null) {
                backgroundBitmap = BitmapFactory.decodeFile(tempBackground.getAbsolutePath());
            }
            rv.setViewVisibility(R.id.layout_bg, View.VISIBLE);
            if (backgroundBitmap == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    rv.setImageViewUri(R.id.layout_bg, Uri.fromFile(tempBackground));
                } else {
                    rv.setImageViewUri(R.id.layout_bg, Uri.parse(WidgetSkinProvider.CACHE_URI + tempBackgroundPath));
                }
            } else {
                rv.setImageViewBitmap(R.id.layout_bg, backgroundBitmap);
            }


            // The hour is drawn from two digit images: the tens digit in "h1<d>" and the ones
            // digit in "h0<d>". Hour 9 loads h10.png and h09.png. The minute uses "m1" and "m0"
            // the same way.
            String timePath = SettingsStore.getInstance(appContext).getDistrictLabel() + ".temp/h1" + (weatherData.lunarYear / 10) + ".png";
            File temp = new File(timePath);
            Bitmap t = BitmapFactory.decodeFile(temp.getAbsolutePath());

            rv.setViewVisibility(R.id.img_time1, View.VISIBLE);
            if (t == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    rv.setImageViewUri(R.id.img_time1, Uri.fromFile(temp));
                } else {
                    rv.setImageViewUri(R.id.img_time1, Uri.parse(WidgetSkinProvider.CACHE_URI + timePath));
                }
            } else {
                rv.setImageViewBitmap(R.id.img_time1, t);
            }

            timePath = SettingsStore.getInstance(appContext).getDistrictLabel() + ".temp/h0" + (weatherData.lunarYear % 10) + ".png";
            temp = new File(timePath);
            t = BitmapFactory.decodeFile(temp.getAbsolutePath());
            rv.setViewVisibility(R.id.img_time2, View.VISIBLE);
            if (t == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    rv.setImageViewUri(R.id.img_time2, Uri.fromFile(temp));
                } else {
                    rv.setImageViewUri(R.id.img_time2, Uri.parse(WidgetSkinProvider.CACHE_URI + timePath));
                }
            } else {
                rv.setImageViewBitmap(R.id.img_time2, t);
            }

            timePath = SettingsStore.getInstance(appContext).getDistrictLabel() + ".temp/m1" + (weatherData.aqiLevel / 10) + ".png";
            temp = new File(timePath);
            t = BitmapFactory.decodeFile(temp.getAbsolutePath());
            rv.setViewVisibility(R.id.img_aqi1, View.VISIBLE);
            if (t == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    rv.setImageViewUri(R.id.img_aqi1, Uri.fromFile(temp));
                } else {
                    rv.setImageViewUri(R.id.img_aqi1, Uri.parse(WidgetSkinProvider.CACHE_URI + timePath));
                }
            } else {
                rv.setImageViewBitmap(R.id.img_aqi1, t);
            }
            timePath = SettingsStore.getInstance(appContext).getDistrictLabel() + ".temp/m0" + (weatherData.aqiLevel % 10) + ".png";
            temp = new File(timePath);
            t = BitmapFactory.decodeFile(temp.getAbsolutePath());
            rv.setViewVisibility(R.id.img_aqi2, View.VISIBLE);
            if (t == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    rv.setImageViewUri(R.id.img_aqi2, Uri.fromFile(temp));
                } else {
                    rv.setImageViewUri(R.id.img_aqi2, Uri.parse(WidgetSkinProvider.CACHE_URI + timePath));
                }
            } else {
                rv.setImageViewBitmap(R.id.img_aqi2, t);
            }

        } else {
            rv.setViewVisibility(R.id.ll_nocity, View.VISIBLE);
            rv.setTextViewText(R.id.tv_text, appContext.getText(R.string.widgetCity));
            Intent intent = new Intent(context, ECalendar.class);
            intent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent.putExtra("startActivityWhenFinish", 2);
            intent.setAction("action_weather0_" + System.currentTimeMillis());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.tv_text, pendingIntent);
            rv.setViewVisibility(R.id.layout_bg, View.GONE);
            rv.setViewVisibility(R.id.img_time1, View.GONE);
            rv.setViewVisibility(R.id.img_time2, View.GONE);
            rv.setViewVisibility(R.id.img_aqi1, View.GONE);
            rv.setViewVisibility(R.id.img_aqi2, View.GONE);
        }
        Intent intent = new Intent(context, ECalendar.class);
        intent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("action_weather1_" + System.currentTimeMillis());
        PendingIntent pendingIntent11 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.layout_right, pendingIntent11);
        Intent intent1 = new Intent(context, ECalendar.class);
        intent1.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
        intent1.putExtra("startActivityWhenFinish", 2);
        intent1.setAction("action_weather2_" + System.currentTimeMillis());
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent22 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.layout_bt, pendingIntent22);
        Intent intent2 = new Intent(context, ECalendar.class);
        intent2.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setAction("action_weather3_" + System.currentTimeMillis());
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.img_bigclick, pendingIntent3);
        Intent intent3;
        if (PermissionUtils.hasStoragePermission(context)) {
            intent3 = new Intent(context, UGCDataAddActivity.class);
        } else {
            intent3 = new Intent(context, ECalendar.class);
            intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
            intent3.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
        }
        intent3.putExtra("selectType",1);
        intent3.setAction("action_weather_" + System.currentTimeMillis());
        intent3.putExtra("widget_value", "schedule_widget_4");
        PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.img_schedule, pendingIntent4);
        try {
            appWidgetManager.updateAppWidget(thisWidget, rv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The system creates a new receiver instance for each broadcast, so appContext and the
            // other instance fields start empty here. The static fields keep their state across
            // broadcasts within the same process.
            appContext = context;
            String action = intent.getAction();
            // Drops the stored skin value of the deleted widget.
            if (action.equals("android.appwidget.action.APPWIDGET_DELETED")) {
                int appWidgetId = Integer
                        .valueOf(intent.getExtras().get("appWidgetId").toString());
                if (widgetSettings == null)
                    widgetSettings = AppSettings.getInstance(context);
                widgetSettings.removeKey("widget" + appWidgetId);
            } else if (action.equals("android.appwidget.action.APPWIDGET_DISABLED")) {
                // The last widget was removed, so the throttle and screen flag are reset and the
                // check alarm is stopped.
                lastRefreshTime = 0;
                screenOff = false;
                cancelCheckAlarm(context);
            } else {
                // Other broadcasts are ignored when no widget of this provider is placed.
                if (AppWidgetManager
                        .getInstance(this.appContext)
                        .getAppWidgetIds(
                                new ComponentName(this.appContext,
                                        myWidget_weather.class)).length <= 0) {
                    return;
                }
                if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")
                        || action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET1.REFRESH")) {
                    // Only the explicit refresh action shows the refresh toast.
                    updateWeatherData(true, true, true, StringUtils.equalsContent(action, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET1.REFRESH"));
                    dateText = dateFormat.format(new Date());
                    scheduleCheckAlarm(context);
                } else if (action.equals("android.intent.action.DATE_CHANGED")
                        || action
                        .equals("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                        || action.equals("android.intent.action.TIME_SET")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK")) {
                    updateWeatherData(true, true, true, false);
                    dateText = dateFormat.format(new Date());
                } else if (action.equals("android.intent.action.PHONE_STATE")
                        || action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
                    screenOff = false;
                    updateWeatherData(true, true, true, false);
                    scheduleCheckAlarm(context);
                    dateText = dateFormat.format(new Date());
                } else if (action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE4X2_STARDIALOG")) {
                    updateWeatherData(true, true, true, false);
                    dateText = dateFormat.format(new Date());
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
                        || action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED")) {
                    updateWeatherData(true, true, true, false);
                } else if (action
                        .equals("cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE")) {
                    // Clearing the anchor makes the next run reload skin settings; weather is not
                    // reloaded.
                    if (skinInfo != null)
                        skinInfo.anchor = "";
                    updateWeatherData(true, true, false, false);
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK")) {
                    // While the screen is flagged off, checks are ignored until the screen is on
                    // again.
                    if (screenOff && !ViewUtils.isScreenOn(context))
                        return;
                    screenOff = false;
                    // The window is slightly under one minute, so a minute-aligned alarm that
                    // arrives a little early still passes, while a second CHECK within the same
                    // minute is ignored. The alarm is rescheduled only after an accepted check.
                    if (SystemClock.elapsedRealtime() - lastRefreshTime >= 58000) {
                        lastRefreshTime = SystemClock.elapsedRealtime();
                        refreshIfNeeded();
                        scheduleCheckAlarm(context);
                    }
                } else if (action
                        .equals("cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_SDCARD_CHANGE")) {
                    // Without mounted external storage, the compact flag is cleared and the
                    // no-city layout is shown. Once storage is mounted, everything is refreshed.
                    if (!StorageUtils.isExternalStorageMounted()) {
                        SettingsStore.getInstance(context).setCompactLayout(false);
                        showNoCityState(context);
                    } else {
                        SettingsStore.getInstance(context).setCompactLayout(true);
                        updateWeatherData(true, true, true, false);
                    }
                } else if (action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_OFF")) {
                    // Screen off resets the throttle and stops the minute alarm; the next
                    // screen-on broadcast reschedules it.
                    lastRefreshTime = 0;
                    screenOff = true;
                    cancelCheckAlarm(context);
                }
            }
        } catch (Exception e) {
            // Any failure, including a broadcast without an action, is only logged.
            Logger.e(e.getMessage());
        }
    }


}
