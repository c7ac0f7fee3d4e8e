/*
 * Drives a home-screen weather widget that shows a header with the city, date, temperature,
 * conditions and air-quality text, six forecast columns, and a temperature trend picture.
 * onReceive stores the context and picks a path by broadcast action. Most actions call
 * refreshWeather, which records today's date and the city and then runs updateWeatherData on a
 * worker thread. The CHANGE action instead runs syncCurrentCity, which moves to the next stored
 * city and ends in a broadcast that triggers another refresh. The worker thread fills the header
 * fields and posts message 1 to handler, and the handler thread then calls updateWidgets to
 * rebuild the views for every instance. Because the worker writes these fields and the handler
 * thread reads them, they act as shared state between the two threads.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.BitmapItem;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.tools.weather.TemperatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class WeatherTrendWidget4x4 extends AppWidgetProvider {
    private RemoteViews remoteViews = null;
    /**
     * Header values for the widget. updateWeatherData writes them on a worker thread, and
     * updateWidgets reads them on the handler thread. Each keeps its last value until a later load
     * replaces it.
     */
    private String cha_city = "";
    private String tips = "";
    private String cha_weat = "";
    private String cha_temp = "";
    /**
     * Drawable resource id for the header icon. It is 0 until the first load sets it.
     */
    private int image = 0;
    /**
     * Replaced on every onReceive. The handler and the worker threads use whichever context was
     * stored last.
     */
    private Context mContext;
    /**
     * Created in refreshWeather. formatDate depends on it, so refreshWeather must run before
     * updateWidgets.
     */
    private CnNongLiManager mCNlManager;
    private SettingsStore mWManager;
    /**
     * Today's date as captured by refreshWeather. The month is 1-based here, unlike
     * Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Trend picture shared by all widget instances during one updateWidgets call. It is recycled
     * and cleared at the start of each call.
     */
    Bitmap trendBitmap;
    /**
     * Created lazily. It holds a "widget<id>" background string for each widget instance.
     */
    private AppSettings widgetSettings;
    /**
     * Last loaded weather. When a load returns null, it is replaced with an empty WeatherData2, so
     * later code can read weathers without a null check.
     */
    private WeatherData2 weatherData = null;

    /**
     * The six arrays below are indexed in parallel: column j of the forecast loop writes slot j of
     * each one. This is why that loop stops at six columns.
     */
    private int[] weekTextIds = {R.id.tv_widget_weathe_tr2_week0, R.id.tv_widget_weathe_tr2_week1,
            R.id.tv_widget_weathe_tr2_week2, R.id.tv_widget_weathe_tr2_week3, R.id.tv_widget_weathe_tr2_week4,
            R.id.tv_widget_weathe_tr2_week5};

    private int[] dateTextIds = {R.id.tv_widget_weathe_tr2_day0, R.id.tv_widget_weathe_tr2_day1, R.id.tv_widget_weathe_tr2_day2,
            R.id.tv_widget_weathe_tr2_day3, R.id.tv_widget_weathe_tr2_day4, R.id.tv_widget_weathe_tr2_day5};

    /**
     * Image views that receive each column's daytime weather icon.
     */
    private int[] dayIconIds = {R.id.iv_widget_weathe_tr2_windicon0, R.id.iv_widget_weathe_tr2_windicon1,
            R.id.iv_widget_weathe_tr2_windicon2, R.id.iv_widget_weathe_tr2_windicon3,
            R.id.iv_widget_weathe_tr2_windicon4, R.id.iv_widget_weathe_tr2_windicon5};

    /**
     * Text views that receive each column's daytime weather type, shortened when long.
     */
    private int[] dayWeatherTextIds = {R.id.tv_widget_weathe_tr2_hightemp0, R.id.tv_widget_weathe_tr2_hightemp1,
            R.id.tv_widget_weathe_tr2_hightemp2, R.id.tv_widget_weathe_tr2_hightemp3,
            R.id.tv_widget_weathe_tr2_hightemp4, R.id.tv_widget_weathe_tr2_hightemp5};

    /**
     * Image views that receive each column's night weather icon.
     */
    private int[] nightIconIds = {R.id.iv_widget_weathe_tr2_tempicon0, R.id.iv_widget_weathe_tr2_tempicon1,
            R.id.iv_widget_weathe_tr2_tempicon2, R.id.iv_widget_weathe_tr2_tempicon3,
            R.id.iv_widget_weathe_tr2_tempicon4, R.id.iv_widget_weathe_tr2_tempicon5};

    /**
     * Text views that receive each column's night weather type, shortened when long.
     */
    private int[] nightWeatherTextIds = {R.id.tv_widget_weathe_tr2_lowtemp0, R.id.tv_widget_weathe_tr2_lowtemp1,
            R.id.tv_widget_weathe_tr2_lowtemp2, R.id.tv_widget_weathe_tr2_lowtemp3, R.id.tv_widget_weathe_tr2_lowtemp4,
            R.id.tv_widget_weathe_tr2_lowtemp5};
    /**
     * Set by the REFRESH action. When true, updateWeatherData requests fresh data instead of
     * reading the cache and reports the result by toast. Messages 5 to 7 clear it again.
     */
    private boolean isByOnClick = false;

    /**
     * Created without a Looper argument, so it posts to the thread that built the provider. Worker
     * threads send it what codes. Code 1 redraws the widget, codes 2 and 3 open the main activity
     * with different follow-up values, code 4 broadcasts an action this provider itself answers
     * with a refresh, and codes 5 to 7 show a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateWidgets(mContext.getApplicationContext());
                    break;
                case 2: {
                    Intent intent = new Intent(mContext, ECalendar.class);
                    intent.putExtra(ECalendar.fromClassNameKey, WeatherTrendWidget4x4.class.getName());
                    // syncCurrentCity sends code 2 when no current city is set or no cities are
                    // stored.
                    intent.putExtra("startActivityWhenFinish", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("action_weather2_" + System.currentTimeMillis());
                    mContext.startActivity(intent);
                    break;
                }
                case 3: {
                    Intent intent = new Intent(mContext, ECalendar.class);
                    intent.putExtra(ECalendar.fromClassNameKey, WeatherTrendWidget4x4.class.getName());
                    // syncCurrentCity sends code 3 when exactly one city is stored, since there is
                    // no other city to switch to.
                    intent.putExtra("startActivityWhenFinish", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("action_weather2_" + System.currentTimeMillis());
                    mContext.startActivity(intent);
                    break;
                }
                case 4:
                    // onReceive lists this action among those that call refreshWeather, so a city
                    // switch leads to a reload of the new city's weather.
                    IntentUtils.sendAction(mContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                    break;
                case 5:
                    ViewUtils.showToast(mContext, R.string.update_succ);
                    isByOnClick = false;
                    break;
                case 6:
                    ViewUtils.showToast(mContext, R.string.update_failture);
                    isByOnClick = false;
                    break;
                case 7:
                    ViewUtils.showToast(mContext, "请打开网络连接!");
                    isByOnClick = false;
                    break;
            }
        }
    };

    /**
     * Looks up the level text for a raw AQI value and wraps it in square brackets. It returns ""
     * when the lookup gives nothing. For example, an AQI of 75 makes tips "75" followed by
     * "[level]".
     */
    private String wrapInBrackets(String text) {
        String value = WeatherResourceUtils.getAqiLevelText(mContext, text);
        if (!TextUtils.isEmpty(value)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            buffer.append(value);
            buffer.append("]");
            return buffer.toString();
        }
        return "";
    }

    /**
     * Parses the string form of the SDK level. An unparsable value gives 0, which updateWidgets
     * then treats as below 14.
     */
    private int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (NumberFormatException e) {
        }
        return sdkVersion;
    }

    /**
     * Runs on a worker thread and moves the current city to the next row of the weather cursor,
     * wrapping around at the end. Column 1 holds the value compared against the current city code.
     * Columns 2 and 1 are passed to setCurrentCity, and the int in column 0 is stored through
     * setChooseCityId.
     */
    private void syncCurrentCity() {
        new Thread() {
            @Override
            public void run() {
                String cityName = SettingsStore.getInstance(mContext.getApplicationContext()).getCurrentCityCode();

                if (cityName.equals("")) {
                    handler.sendEmptyMessage(2);
                } else {
                    Cursor c = CalendarDatabase.getInstance(mContext.getApplicationContext()).getWeatherCursor();

                    if (c != null && c.moveToFirst()) {
                        // A single row leaves nothing to switch to, so message 3 is sent and
                        // nothing is changed.
                        if (c.getCount() > 1) {
                            do {
                                // If no row matches the current code, the loop ends without a
                                // change and message 4 is still sent.
                                if (c.getString(1).equals(cityName)) {
                                    // switch to the city after the current one, wrapping around to the first
                                    if (c.moveToNext()) {
                                        SettingsStore
                                                .getInstance(mContext.getApplicationContext())
                                                .setCurrentCity(
                                                        c.getString(2),
                                                        c.getString(1));
                                        AppSettings
                                                .getInstance(mContext)
                                                .setChooseCityId(
                                                        c.getInt(0));
                                    } else if (c.moveToFirst()) {
                                        SettingsStore
                                                .getInstance(mContext.getApplicationContext())
                                                .setCurrentCity(
                                                        c.getString(2),
                                                        c.getString(1));
                                        AppSettings
                                                .getInstance(mContext)
                                                .setChooseCityId(
                                                        c.getInt(0));
                                    }
                                    // Leaving here keeps the outer while from advancing the cursor
                                    // again after a switch.
                                    break;
                                }
                            } while (c.moveToNext());
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                    // The cursor is closed on every path that obtained one, including the empty
                    // and single-row cases.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }.start();
    }

    /**
     * Uses the full display size rather than the widget bounds, with 14 dp removed from the
     * height. updateWidgets reads only the width.
     */
    private int[] getWidgetSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels - ViewUtils.dip2px(context, 1)
                * 14};
    }

    /**
     * Keeps the last two digits of a numeric date string and adds a day suffix. For 123456, the
     * first step leaves 3456 and the second leaves 56. An empty string, or one with non-digit
     * characters such as separators, gives "".
     */
    private String formatLunarDay(Context context, String dateValue) {
        if (TextUtils.isEmpty(dateValue)) {
            return "";
        }
        try {
            int day = Integer.parseInt(dateValue);
            day = day - (day / 10000) * 10000;
            day = day - (day / 100) * 100;
            return day + context.getResources().getString(R.string.daily);
        } catch (NumberFormatException e) {
        }
        return "";
    }

    /**
     * Builds today as a yyyyMMdd string, adding one to the month because Calendar months start at
     * 0. It compares this against each forecast date after cleanNumber. The first match's index is
     * returned, and -1 is returned when nothing matches or the list is empty.
     */
    private int findTodayIndex(ArrayList<WeatherForecast> weatherList) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        String current = curYear + StringUtils.padTwo(curMonth) + StringUtils.padTwo(curDay);
        int index = -1;
        int count = weatherList.size();
        for (int i = 0; i < count; i++) {
            WeatherForecast forecast = weatherList.get(i);
            if (ViewUtils.cleanNumber(forecast.date).equals(current)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Converts the Gregorian date with mCNlManager. Elements 1 and 2 of the result are used as
     * 1-based indexes into the month and day name tables, and element 6 equal to 1 adds the leap
     * prefix. For month 3, day 5 the result is "03/05 " followed by the lunar text.
     */
    private String formatDate(int year, int month, int day) {
        long[] nl = mCNlManager.calGongliToNongli(year, month, day);
        String lunar = CnNongLiManager.lunarMonth[(int) nl[1] - 1] + CnNongLiManager.lunarDate[(int) nl[2] - 1];
        String r;
        if (nl[6] == 1) {
            r = mContext.getString(R.string.Leap)
                    + lunar;
        } else {
            r = lunar;
        }
        lunar = "" + month;
        // Pads months 1 to 9 to two digits by hand, matching padTwo on the day.
        lunar = (month > 0 && month < 10 ? "0" + lunar : lunar);
        lunar = lunar + "/" + StringUtils.padTwo(day) + " " + r;
        return lunar;
    }

    /**
     * Synchronized, but it only records the date and city and starts the thread. The fetch runs
     * later inside updateWeatherData's own lock on the same instance.
     */
    private synchronized void refreshWeather(Context context) {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (mWManager == null) {
            mWManager = SettingsStore.getInstance(context);
        }
        // Set before the fetch starts. updateWeatherData replaces it with prompt text when no city
        // is configured.
        cha_city = mWManager.getCityName();
        mCNlManager = new CnNongLiManager();

        new Thread() {
            @Override
            public void run() {
                updateWeatherData(cha_city, mWManager.getCurrentCityCode());
            }
        }.start();
    }

    /**
     * Splits a yyyyMMdd number arithmetically into year, month and day, then reads DAY_OF_WEEK,
     * which runs from 1 to 7. weekNames[0] is therefore used for the first day of the week,
     * Sunday. Empty or non-numeric input gives "".
     */
    private String getWeekdayName(String[] weekNames, String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }
        try {
            int value = Integer.parseInt(dateString);
            Calendar calendar = Calendar.getInstance();
            int year = value / 10000;
            int month = (value - (year * 10000)) / 100;
            int day = value - (year * 10000) - month * 100;
            calendar.set(year, month - 1, day);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            return weekNames[(weekday - 1) % 7];
        } catch (NumberFormatException e) {

        }
        return "";
    }

    /**
     * Runs on a worker thread and needs both a city name and a key. A manual refresh calls
     * requestWeather and, if that throws, sends message 6 and returns without redrawing. Otherwise
     * it calls getWeather and falls back to the cached copy on error. It then fills the header
     * fields from today's forecast and posts message 1 to redraw.
     */
    public synchronized void updateWeatherData(String cityName, String cityKey) {

        if (!cityName.equals("") && !cityKey.equals("")) {
            if (isByOnClick) {
                try {
                    weatherData = WeatherRepository.requestWeather(mContext, cityName, cityKey);
                } catch (Exception e) {
                    handler.sendEmptyMessage(6);
                    return;
                }
            } else {
                try {
                    weatherData = WeatherRepository.getWeather(mContext.getApplicationContext(), cityName, cityKey);

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        weatherData = WeatherRepository.getCachedWeather(mContext.getApplicationContext(), cityKey);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Both load paths can leave weatherData null, so it is replaced with an empty object
            // before weathers is read.
            if (weatherData == null)
                weatherData = new WeatherData2();

            if (weatherData.weathers.size() > 0) {
                int index = weatherData.indexOfTodayWeather();
                if (index < weatherData.weathers.size()) {
                    WeatherForecast forecast = weatherData.weathers.get(index);
                    // Decides whether the day or the night fields supply the conditions text and
                    // icon.
                    boolean isDaytime = ViewUtils.isDaytime(forecast);

                    cha_temp = weatherData.temperature + "°";
                    // Strips the unit so the value parses as an int, for example "28℃" becomes
                    // "28".
                    String maxTemp = forecast.high.replace("°C", "").replace("℃", "");
                    String minTemp = forecast.low.replace("°C", "").replace("℃", "");
                    try {
                        // clamp the current temperature into today's low/high range
                        int current = Integer.parseInt(weatherData.temperature);
                        int high = Integer.parseInt(maxTemp);
                        // For example, current 30 with high 28 shows "28°", and current 5 with low
                        // 8 shows "8°". If any value fails to parse, the raw temperature plus "°"
                        // is kept.
                        if (current <= high) {
                            int low = Integer.parseInt(minTemp);
                            if (current < low) {
                                current = low;
                            }
                        } else {
                            current = high;
                        }
                        cha_temp = current + "°";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int iconIndex = 0;
                    // An observed condition takes precedence over the forecast condition for both
                    // the text and the icon.
                    if (!TextUtils.isEmpty(weatherData.observeType)) {
                        cha_weat = weatherData.observeType;
                        iconIndex = WeatherResourceUtils.getWeatherIconId(weatherData.observeIcon, weatherData.observeType,
                                isDaytime);
                    } else {
                        if (isDaytime) {
                            cha_weat = forecast.dayType;
                        } else {
                            cha_weat = forecast.nightType;
                        }
                        iconIndex = WeatherResourceUtils.getWeatherIconId(isDaytime ? forecast.dayIcon : forecast.nightIcon, isDaytime ? forecast.dayType : forecast.nightType, isDaytime);
                    }
                    // getWeatherIconId returns an index into weatherIconIdsC, and that array holds
                    // the drawable id.
                    image = WeatherResourceUtils.weatherIconIdsC[iconIndex];

                    // Appends the range as min/max. For a low of 8 and a high of 28 this adds "
                    // 8/28°".
                    cha_weat = cha_weat
                            + " " + minTemp + "/" + maxTemp + "°";

                    // Without environment data, tips is reset so an earlier AQI value is not kept.
                    if (weatherData.environment != null) {
                        tips = weatherData.environment.aqi + wrapInBrackets(weatherData.environment.aqi);
                    } else {
                        this.tips = "";
                    }
                } else {
                    // Only the conditions text and icon change here. cha_temp and tips keep their
                    // previous values.
                    cha_weat = "暂无数据";
                    image = R.drawable.weatherbg_default;
                }
                handler.sendEmptyMessage(1);
                if (isByOnClick) {
                    handler.sendEmptyMessage(5);
                }
            } else {
                // An empty forecast list sends no redraw message. Only a manual refresh gets
                // message 6 in this branch.
                cha_weat = ApplicationManager.appContext
                        .getString(R.string.update_failture);
                image = R.drawable.weatherbg_default;
                if (isByOnClick) {
                    handler.sendEmptyMessage(6);
                }
            }
        } else {
            // No city configured, so prompt texts replace the header and a redraw follows.
            // weatherData is left as it was.
            cha_weat = "暂无数据";
            cha_city = "点击添加天气城市";
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Writes the bitmap as a PNG into the temp directory, creating the parent folder and deleting
     * any old file first. Errors are printed and not passed on, and the stream is closed in
     * finally.
     */
    public void saveBitmap(Bitmap bitmap) {
        String path = StoragePaths.tempDir + "wdathertrend.png";
        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the views for every instance of this provider and must run on the handler thread,
     * because message 1 triggers it. Each pass sets the background, the header, up to six forecast
     * columns, the trend picture and three tap targets, then pushes the views by id.
     */
    public void updateWidgets(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_3x4_trend2);
        if (widgetSettings == null) {
            widgetSettings = AppSettings.getInstance(context);
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context,
                WeatherTrendWidget4x4.class);
        // Clearing the bitmap forces a fresh draw on the first pass of the loop. Later passes
        // reuse that same bitmap.
        if (trendBitmap != null) {
            trendBitmap.recycle();
            trendBitmap = null;
        }
        File file = new File(StoragePaths.tempDir + "wdathertrend.png");
        // Because the file is deleted here, an old-platform pass below always finds it missing and
        // saves a new copy.
        if (file.exists()) {
            file.delete();
        }
        if (manager == null)
            return;
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        for (int i = 0; i < appWidgetIds.length; i++) {
            // The stored value's first character is the theme and the rest is an alpha from 0 to
            // 255, converted to a percentage. A value of 128 gives 12800 / 255 = 50. A
            // one-character string leaves out empty, the parse fails, and alpha stays 0.
            String bgString = widgetSettings.getStringByKey("widget" + appWidgetIds[i]);
            if (!TextUtils.isEmpty(bgString)) {
                // first character is the theme, the rest the alpha (0-255)
                String theme = bgString.substring(0, 1);
                String out = "";
                if (bgString.length() > 1) {
                    out = bgString.substring(1, bgString.length());
                }
                int alpha = 0;
                try {
                    alpha = Integer.valueOf(out) * 100 / 255;
                } catch (Exception e) {

                }
                int widgetBG = WidgetBackgroundHelper.getBackgroundRes(alpha, theme);
                remoteViews.setInt(
                        R.id.ll_widget_w3x4_trend,
                        "setBackgroundResource", widgetBG);
            } else {
                remoteViews.setInt(
                        R.id.ll_widget_w3x4_trend,
                        "setBackgroundResource", R.drawable.widget_bottom_white);

                // Later passes split this default into theme "5" and alpha "0", so alpha becomes
                // 0.
                widgetSettings.putStringValue("widget" + appWidgetIds[i], "50");
            }

            remoteViews.setTextViewText(R.id.tv_widget_weather_tendency_cty, cha_city);
            remoteViews.setTextViewText(R.id.tv_widget_weather_tendency_date,
                    formatDate(mYear, mMonth, mDay));

            remoteViews.setTextViewText(R.id.tv_widget_weather_tendency_tep, cha_temp);
            remoteViews.setTextViewText(R.id.tv_widget_weather_tendency_wet, cha_weat);
            remoteViews.setTextViewText(R.id.tv_widget_weather_tendency_rem, tips);
            remoteViews.setImageViewResource(R.id.iv_widget_w3x4_trend_weather_type, image);
            ArrayList<BitmapItem> bitmapItems = new ArrayList<BitmapItem>();

            ArrayList<WeatherForecast> forecastList = new ArrayList<WeatherForecast>();

            // updateWidgets can run before any load has finished, so an empty object stands in for
            // null data.
            if (weatherData == null) {
                weatherData = new WeatherData2();
            }
            // When today is not found, all days are shown from the start and neither a today nor a
            // yesterday label is used, since both indexes stay -1.
            int todayIndex = findTodayIndex(weatherData.weathers);

            int yesterdayIndex = -1;
            if (todayIndex == -1) {
                forecastList.clear();
                forecastList.addAll(weatherData.weathers);
            } else {
                // start the list one day before today
                if (--todayIndex < 0) {
                    todayIndex = 0;
                }
                try {
                    forecastList.addAll(weatherData.weathers.subList(todayIndex, weatherData.weathers.size()));
                    if (forecastList.size() < 6) {
                        forecastList.clear();
                        if (weatherData.weathers.size() > 6) {
                            forecastList.addAll(weatherData.weathers.subList(weatherData.weathers.size() - 6, weatherData.weathers.size()));
                        } else {
                            forecastList.addAll(weatherData.weathers);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Today's position is recomputed in the trimmed list. If today was the first day,
                // yesterdayIndex becomes -1 and no column is labelled yesterday.
                todayIndex = findTodayIndex(forecastList);
                yesterdayIndex = todayIndex - 1;
            }
            int totalDays = forecastList.size();
            String[] weekdayNames = context.getResources().getStringArray(R.array.array_week);
            // At most six columns are filled. With fewer days, the remaining slots keep their
            // layout defaults, because remoteViews is built fresh on each call.
            for (int j = 0; j < totalDays; j++) {
                if (j >= 6) {
                    break;
                }

                WeatherForecast forecast = forecastList.get(j);
                if (j == yesterdayIndex) {
                    remoteViews.setTextViewText(weekTextIds[j], context.getResources().getString(R.string.yesterday));
                } else if (j == todayIndex) {
                    remoteViews.setTextViewText(weekTextIds[j], context.getResources().getString(R.string.today));
                } else {
                    remoteViews.setTextViewText(weekTextIds[j], getWeekdayName(weekdayNames, forecastList.get(j).date));
                }
                remoteViews.setTextViewText(dateTextIds[j], formatLunarDay(context, forecast.date));
                int the_day_icon = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(forecast.dayIcon,
                        forecast.dayType, true)];
                remoteViews.setImageViewResource(dayIconIds[j], the_day_icon);
                String dayText = forecast.dayType;
                // Text longer than five characters is cut to four plus an ellipsis. A
                // five-character type is kept whole.
                if (dayText.length() > 5) {
                    dayText = dayText.substring(0, 4) + "…";
                }
                remoteViews.setTextViewText(dayWeatherTextIds[j], dayText);
                String nightText = forecast.nightType;
                if (nightText.length() > 5) {
                    nightText = nightText.substring(0, 4) + "…";
                }
                remoteViews.setTextViewText(nightWeatherTextIds[j], nightText);
                int the_evening_icon = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(forecast.nightIcon,
                        forecast.nightType, false)];
                remoteViews.setImageViewResource(nightIconIds[j], the_evening_icon);

                // The high temperature goes into backgroundColor and the low into textColor, and
                // TemperatureView receives both through setForecasts. A value that will not parse
                // becomes 1000.
                BitmapItem bitmapItem = new BitmapItem();
                bitmapItem.name = formatLunarDay(context, forecast.date);
                String colorString = ViewUtils.cleanNumber(forecast.high);
                try {
                    bitmapItem.backgroundColor = Integer.valueOf(colorString);
                } catch (Exception e) {
                    bitmapItem.backgroundColor = 1000;
                }
                colorString = ViewUtils.cleanNumber(forecast.low);
                try {
                    bitmapItem.textColor = Integer.valueOf(colorString);
                } catch (Exception e) {
                    bitmapItem.textColor = 1000;
                }
                bitmapItems.add(bitmapItem);
            }

            int[] screen_size = getWidgetSize(context);

            int line_width = screen_size[0];
            // The picture is as wide as the screen and three tenths as tall, so a width of 1080
            // gives 1080 × 324.
            int line_height = screen_size[0] * 3 / 10;
            if (line_width > 0 && line_height > 0) {
                TemperatureView temperatureView = new TemperatureView(context, null);
                temperatureView.setTextHidden(true);
                temperatureView.setForecasts(bitmapItems, todayIndex);
                // The picture is drawn only on the first pass. Later widget ids in the same call
                // reuse it.
                if (trendBitmap == null || trendBitmap.isRecycled()) {
                    trendBitmap = Bitmap.createBitmap(line_width, line_height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(trendBitmap);
                    temperatureView.setViewSize(line_width, line_height);
                    temperatureView.layout(0, 0, line_width, line_height);
                    temperatureView.draw(canvas);
                    trendBitmap = Bitmap.createScaledBitmap(trendBitmap, line_width, line_height, true);
                }

                // On platforms below level 14 with mounted external storage, the PNG is also saved
                // to the temp file. All other cases set the bitmap directly.
                if (getSdkVersion() < 14 && StorageUtils.isExternalStorageMounted()) {
                    File bm = new File(StoragePaths.tempDir + "wdathertrend.png");
                    if (bm.exists()) {
                        if (trendBitmap == null) {
                            if (Build.VERSION.SDK_INT < 24) {
                                Uri uri = Uri.fromFile(bm);
                                try {
                                    remoteViews.setImageViewUri(R.id.iv_widget_weather_tendency_pic, Uri.parse(""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                remoteViews.setImageViewUri(R.id.iv_widget_weather_tendency_pic, uri);
                            }
                        } else {
                            remoteViews.setImageViewBitmap(R.id.iv_widget_weather_tendency_pic, trendBitmap);
                        }
                    } else {
                        saveBitmap(trendBitmap);
                        if (trendBitmap == null) {
                            if (Build.VERSION.SDK_INT < 24) {
                                Uri uri = Uri.fromFile(new File(StoragePaths.tempDir
                                        + "wdathertrend.png"));
                                remoteViews.setImageViewUri(R.id.iv_widget_weather_tendency_pic, Uri.parse(""));
                                remoteViews.setImageViewUri(R.id.iv_widget_weather_tendency_pic, uri);
                            }
                        } else {
                            remoteViews.setImageViewBitmap(R.id.iv_widget_weather_tendency_pic, trendBitmap);
                        }
                    }
                } else {
                    remoteViews.setImageViewBitmap(R.id.iv_widget_weather_tendency_pic, trendBitmap);
                }

                // Sets three tap targets. The background opens the main activity with follow-up
                // value 2, while the refresh and change icons start KeepWidgetLiveActivity with
                // the matching action string in "actionType". Each intent gets a time-stamped
                // action. Since the action takes part in intent matching, getActivity with request
                // code 0 produces a distinct PendingIntent each time instead of matching the
                // earlier one.
                Intent weatherDetail = new Intent(context, ECalendar.class);
                weatherDetail.putExtra(ECalendar.fromClassNameKey, WeatherTrendWidget4x4.class.getName());
                weatherDetail.putExtra("startActivityWhenFinish", 2);
                weatherDetail.setAction("action_weather2_" + System.currentTimeMillis());
                weatherDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent detailPending = PendingIntent.getActivity(context, 0, weatherDetail,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.ll_widget_w3x4_trend_bg, detailPending);

                Intent refreshIntent = new Intent(context, KeepWidgetLiveActivity.class);
                refreshIntent.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.REFRESH");
                refreshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                refreshIntent.setAction("action_weather3_" + System.currentTimeMillis());
                PendingIntent refreshPending = PendingIntent.getActivity(context, 0, refreshIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.iv_widget_w3x4_trend_refresh, refreshPending);

                Intent changeCityIntent = new Intent(context, KeepWidgetLiveActivity.class);
                changeCityIntent.putExtra("actionType", "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.CHANGE");
                changeCityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                changeCityIntent.setAction("action_weather4_" + System.currentTimeMillis());
                PendingIntent changeCityPending = PendingIntent.getActivity(context, 0, changeCityIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.iv_widget_w3x4_trend_change, changeCityPending);

                try {
                    // Updating by id applies these views to this instance only.
                    AppWidgetManager.getInstance(context).updateAppWidget(
                            appWidgetIds[i], remoteViews);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With a non-positive picture size, the loop stops, and no remaining instance is
                // updated in this call.
                break;
            }

        }

    }

    /**
     * Overrides the base dispatch without calling it, so all handling happens here. A delete
     * broadcast first removes that instance's "widget<id>" setting. The method then returns if no
     * instances remain. Otherwise it refreshes for update, date, screen, time and weather-updated
     * actions, rotates the city for CHANGE, and does a manual refresh for REFRESH.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        Context application = context.getApplicationContext();
        String action = intent.getAction();

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // The id extra is read as an object, turned into a string and parsed back to an int.
            int appWidgetId = Integer.valueOf(intent.getExtras()
                    .get(AppWidgetManager.EXTRA_APPWIDGET_ID).toString())
                    .intValue();
            String mid = "widget" + appWidgetId;
            if (widgetSettings == null) {
                widgetSettings = AppSettings
                        .getInstance(context);
            }
            widgetSettings.removeKey(mid);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(application);
        ComponentName componentName = new ComponentName(application,
                WeatherTrendWidget4x4.class);

        if (appWidgetManager == null) {

            return;
        }

        int[] appwSizes = appWidgetManager
                .getAppWidgetIds(componentName);

        // After the last instance is deleted, nothing more is done.
        if (appwSizes.length <= 0)
            return;

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            refreshWeather(application);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.UPDATE")) {
            refreshWeather(application);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.CHANGE")) {
            // Sets this static flag on CalendarFragment before the city switch starts.
            CalendarFragment.pendingWeatherLoad = true;
            syncCurrentCity();
        } else if (action
                .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.REFRESH")) {

            // Must be set before refreshWeather so the worker thread takes the request-and-toast
            // path.
            isByOnClick = true;
            refreshWeather(application);
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
                || action.equals(Intent.ACTION_DATE_CHANGED)
                || action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")) {
            refreshWeather(application);
        }

    }

}
