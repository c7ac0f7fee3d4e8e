/*
 * Builds and posts a custom weather notification that combines current conditions, a forecast
 * strip of up to four days, and the caller's date and festival text. showWeatherNotice checks the
 * weather-notice setting and either cancels notification id -90000 or calls fetchAndNotify.
 * fetchAndNotify reads the current city name and code from SettingsStore, runs loadWeather on an
 * RxJava io thread through deliverWeather, and hands the result to showNotification on the main
 * thread. showNotification fills two RemoteViews with bindWeatherViews and bindForecast and posts
 * them under the same id. Most methods return early, or return empty data, when
 * ApplicationManager.appContext is null.
 */
package cn.zenrilia.calendar.google.notification;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.core.log.Logger;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Process-wide singleton reached through getInstance; its only instance state is the four slot
 * resource-id tables, and loadWeather is synchronized on it.
 */
public class WeatherNotifier {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WeatherNotifier instance;

    /**
     * Intent extra key; showNotification always puts false under it on the notification's tap
     * intent.
     */
    public static String weatherNoticeKey = "isWeatherNotice";

    /**
     * These four arrays are parallel, with one entry per forecast slot. bindForecast reads index i
     * from all of them in the same pass, so they must keep the same length (four, matching its
     * loop bound) and the same slot order.
     */
    private int[] forecastLayoutIds = {2131302043, 2131302044, 2131302045, 2131302046};
    private int[] dayNames = {R.id.date_tv0, R.id.date_tv1, R.id.date_tv2, R.id.date_tv3};
    private int[] forecastIcons = {2131302063, 2131302064, 2131302065, 2131302066};
    private int[] forecastTemps = {2131300514, 2131300515, 2131300516, 2131300517};

    /**
     * Result of one loadWeather call, read by bindWeatherViews and bindForecast. The defaults
     * (empty strings and a fixed icon resource) let a failed or partial load still be bound
     * without null checks on the text fields.
     */
    private class WeatherData {
        private int iconRes = 2131233179;
        private int smallIconRes = 2131233179;
        private String highTemp = "";
        private String lowTemp = "";
        private String currentTemp = "";
        private String description = "";
        private String airQuality = "";
        /**
         * Left null here, but createEmptyWeather and every return path of loadWeather replace it
         * with a non-null WeatherData2.
         */
        private WeatherData2 forecast = null;
    }


    /**
     * Uses id -90000, the same id showNotification posts under, so this removes exactly that
     * notification; without a context it does nothing.
     */
    private void cancelNotification() {
        if (ApplicationManager.appContext == null) {
            return;
        }

        NotificationChannels.cancelNotification(ApplicationManager.appContext, -90000);
    }

    private WeatherData createEmptyWeather() {
        WeatherData output = new WeatherData();
        output.forecast = new WeatherData2();

        return output;
    }

    /**
     * All callers share one lock, so overlapping loads run one after another. With no context, or
     * an empty cityName or cityKey, it returns an empty result whose forecast is non-null. Callers read
     * forecast without a null check.
     */
    private synchronized WeatherData loadWeather(String cityName, String cityKey, boolean forceFetch) {
        if (ApplicationManager.appContext == null) {
            return createEmptyWeather();
        }

        if (TextUtils.isEmpty(cityName)
                || TextUtils.isEmpty(cityKey)) {

            return createEmptyWeather();
        }

        WeatherData output = new WeatherData();

        try {
            // Picks the source. Online with forceFetch calls requestWeather; online without it
            // calls getWeather; offline goes straight to the cache.
            if (ViewUtils.isNetworkAvailable(ApplicationManager.appContext)) {
                if (forceFetch) {
                    output.forecast = WeatherRepository.requestWeather(
                            ApplicationManager.appContext, cityName, cityKey);

                } else {
                    output.forecast = WeatherRepository.getWeather(
                            ApplicationManager.appContext, cityName, cityKey);
                }

            } else {
                // Without a network only the cache keyed by cityKey is read.
                output.forecast = WeatherRepository.getCachedWeather(
                        ApplicationManager.appContext, cityKey);
            }

        } catch (Exception err) {
            // A thrown error leaves forecast null, which the next check turns into a cache read.
            err.printStackTrace();
        }

        // A null result or a non-zero flags value is replaced by the cached copy for cityKey, so a
        // failed fetch can still show older data.
        if (output.forecast == null || output.forecast.flags != 0) {
            output.forecast = WeatherRepository.getCachedWeather(
                    ApplicationManager.appContext, cityKey);
        }

        // Final fallback when the cache is empty too, so everything below and every caller can
        // dereference forecast.
        if (output.forecast == null) {
            output.forecast = new WeatherData2();
        }

        // Any exception in this block stops filling fields and returns whatever was set so far,
        // alongside the defaults.
        try {
            int forecastSize = output.forecast.weathers.size();

            if (forecastSize > 0) {
                // An index at or past the list size means today has no entry, so the unknown icon
                // and text are used instead of a forecast.
                int currentWeatherIndex = output.forecast.indexOfTodayWeather();

                if (currentWeatherIndex >= forecastSize) {
                    output.iconRes = R.drawable.weather_n99;
                    output.smallIconRes = R.drawable.weather_n99;
                    output.description = ApplicationManager.appContext.getString(R.string.weather_unkown);

                } else {
                    WeatherForecast currentWeather = output.forecast.weathers.get(currentWeatherIndex);

                    boolean isNight = ViewUtils.isNight(currentWeather);

                    int iconIndex = -1;
                    // When an observed type is present, the observed icon and type take precedence
                    // over the forecast's day or night values for both icon and description.
                    if (!TextUtils.isEmpty(output.forecast.observeType)) {
                        iconIndex = WeatherResourceUtils.getWeatherIconId(output.forecast.observeIcon,
                                output.forecast.observeType, isNight);

                        output.description = output.forecast.observeType;

                    } else {
                        // With no observation, night uses the night icon and type, and day uses
                        // the day icon and type with isNight passed as false.
                        if (isNight) {
                            iconIndex = WeatherResourceUtils.getWeatherIconId(currentWeather.nightIcon,
                                    currentWeather.nightType,
                                    ViewUtils.isNight(currentWeather));

                            output.description = currentWeather.nightType;

                        } else {
                            iconIndex = WeatherResourceUtils.getWeatherIconId(currentWeather.dayIcon,
                                    currentWeather.dayType, false);

                            output.description = currentWeather.dayType;
                        }
                    }

                    // The index from getWeatherIconId selects into weatherIconIdsC; the status-bar
                    // icon and the in-view icon get the same resource.
                    output.iconRes = WeatherResourceUtils.weatherIconIdsC[iconIndex];
                    output.smallIconRes = WeatherResourceUtils.weatherIconIdsC[iconIndex];
                    output.highTemp = currentWeather.high;
                    // Only the low value has its "°C" or "℃" suffix stripped. This lets it parse
                    // as an integer below and be shown later with a single "°".
                    output.lowTemp = currentWeather.low.replace("°C", "").replace("℃", "");

                    // airQuality is the AQI text followed directly by its level text, for example
                    // "75" plus the level text. bindWeatherViews later cuts the number back off.
                    if (output.forecast.environment != null) {
                        output.airQuality = output.forecast.environment.aqi
                                + WeatherResourceUtils.getAqiLevelText(ApplicationManager.appContext,
                                output.forecast.environment.aqi);
                    }

                    output.currentTemp = output.forecast.temperature;
                    // Clamp the current temperature into the day's high/low range.
                    try {
                        // Worked example: temperature 30 with high 28 gives 28. Temperature 10
                        // with high 28 and low 15 gives 15. The low is checked only when the value
                        // is not above the high. If any parse fails, currentTemp keeps the raw
                        // temperature string set just above.
                        int realTemp = Integer.parseInt(output.forecast.temperature);

                        int highTemp = Integer.parseInt(output.highTemp);
                        if (realTemp > highTemp) {
                            realTemp = highTemp;

                        } else {
                            int lowTemp = Integer.parseInt(output.lowTemp);
                            if (realTemp < lowTemp) {
                                realTemp = lowTemp;
                            }
                        }

                        output.currentTemp = realTemp + "";

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

            } else {
                // An empty forecast list shows the weather_n99 icon with a prompt to refresh
                // rather than the unknown text.
                output.iconRes = R.drawable.weather_n99;
                output.smallIconRes = R.drawable.weather_n99;
                output.description = ApplicationManager.appContext.getString(R.string.weather_refresh);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        return output;
    }


    /**
     * Used only as the click target of the festival text. Appending the current time to the action
     * makes each call's Intent differ under Intent.filterEquals. With request code 0 and no update
     * flag, this keeps the PendingIntent from reusing another intent's extras.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(ApplicationManager.appContext, ECalendar.class);
        intent.putExtra("currentTabPosition", "eCalendarFragment");
        intent.putExtra("jumpToTab", 1);

        intent.setAction("notification" + System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(ApplicationManager.appContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Double-checked locking: the unsynchronized test skips the lock after creation, and the test
     * inside the lock stops two threads both constructing.
     */
    public static WeatherNotifier getInstance() {
        if (instance == null) {
            synchronized (WeatherNotifier.class) {
                if (instance == null) {
                    instance = new WeatherNotifier();
                }
            }
        }

        return instance;
    }

    /**
     * Maps a yyyyMMdd string to a name from weekDays. It returns "" for empty or non-numeric text.
     */
    private String getWeekDay(String[] weekDays, String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return "";
        }

        try {
            int dayNumber = Integer.parseInt(dateText);

            Calendar calendar = Calendar.getInstance();

            // dateText is read as a yyyyMMdd integer. Dividing by 10000 gives the year, the remainder
            // divided by 100 gives the month, and the last two digits give the day. Non-numeric
            // text returns "".
            int year = dayNumber / 10000;

            dayNumber = dayNumber - year * 10000;

            int month = dayNumber / 100;
            int day = dayNumber - month * 100;

            // Calendar months are zero-based, hence month - 1. Only the date fields are set, and
            // only the weekday is read back.
            calendar.set(year, month - 1, day);

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekDays[0] must be the Sunday name. The
            // array needs at least seven entries.
            return weekDays[(calendar.get(Calendar.DAY_OF_WEEK) - 1) % 7];

        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * cityName and cityKey go straight through to loadWeather. fetchAndNotify supplies
     * the city name and city key in that order.
     */
    private void deliverWeather(
            String cityName,
            String cityKey,
            boolean forceFetch,
            Subscriber<? super WeatherData> callback) {

        // Runs on the io scheduler and blocks while loadWeather waits for its lock and data. It
        // then emits exactly one value before completing.
        WeatherData weatherData =  loadWeather(
                cityName, cityKey, forceFetch);

        callback.onNext(weatherData);
        callback.onCompleted();
    }

    /**
     * Without a city name or key, only the loading layout is shown and no weather fields are
     * bound. Otherwise the main layout is filled from weatherData and the caller's date and
     * festival text.
     */
    private void bindWeatherViews(
            RemoteViews remoteView,
            WeatherData weatherData,
            String cityName,
            String cityKey,
            String lunarDate,
            String weekday,
            String lunarFestival) {

        if (TextUtils.isEmpty(cityName)
                || TextUtils.isEmpty(cityKey)) {

            remoteView.setViewVisibility(R.id.main_layout, View.GONE);
            remoteView.setViewVisibility(R.id.load_layout, View.VISIBLE);

        } else {
            remoteView.setViewVisibility(R.id.main_layout, View.VISIBLE);
            remoteView.setViewVisibility(R.id.load_layout, View.GONE);

            remoteView.setImageViewResource(R.id.icon_weather,
                    weatherData.smallIconRes);

            // A color of -100 leaves the layout's own text colors; any other value is applied to
            // every text view listed below.
            int stateTextColor = ViewUtils.getFontColor(SettingsStore.getInstance(ApplicationManager.appContext).getNotificationStyle());
            if (stateTextColor != -100) {
                remoteView.setTextColor(R.id.day_temperature, stateTextColor);
                remoteView.setTextColor(R.id.txt_day, stateTextColor);
                remoteView.setTextColor(R.id.txt_address, stateTextColor);
                remoteView.setTextColor(R.id.txt_description, stateTextColor);
                remoteView.setTextColor(R.id.txt_range_temperature, stateTextColor);
                remoteView.setTextColor(R.id.txt_festival, stateTextColor);
                remoteView.setTextColor(R.id.txt_air_quality, stateTextColor);
            }


            // For high "28" and low "15" this shows "28/15°". An empty lowTemp, as in an empty
            // result, leaves the range blank.
            remoteView.setTextViewText(R.id.txt_range_temperature, TextUtils.isEmpty(weatherData.lowTemp) ?
                    "" : weatherData.highTemp + "/" + weatherData.lowTemp + "°");
            remoteView.setTextViewText(R.id.txt_address, cityName);
            remoteView.setTextViewText(R.id.txt_description, weatherData.description);
            remoteView.setTextViewText(R.id.day_temperature, weatherData.currentTemp + "°");

            // INVISIBLE keeps the day text's space in the layout when either part is missing; the
            // text is still set on the next line.
            if (TextUtils.isEmpty(lunarDate)
                    || TextUtils.isEmpty(weekday)) {
                remoteView.setViewVisibility(R.id.txt_day, View.INVISIBLE);

            } else {
                remoteView.setViewVisibility(R.id.txt_day, View.VISIBLE);
            }

            remoteView.setTextViewText(R.id.txt_day, lunarDate + weekday);

            // On displays 480 pixels wide or narrower, the day text is forced to 14. API 16 and
            // later set it in dip; older versions call TextView.setTextSize through setFloat.
            DisplayMetrics info = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) ApplicationManager.appContext.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null) {

                windowManager.getDefaultDisplay().getMetrics(info);
                if (info.widthPixels <= 480) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        remoteView.setTextViewTextSize(R.id.txt_day,
                                TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    } else {
                        remoteView.setFloat(R.id.txt_day, "setTextSize", 14.0f);
                    }
                }
            }

            // Festival text is trimmed before display, and tapping it fires createContentIntent.
            if (TextUtils.isEmpty(lunarFestival)) {
                remoteView.setViewVisibility(R.id.txt_festival, View.GONE);

            } else {
                remoteView.setViewVisibility(R.id.txt_festival, View.VISIBLE);
                remoteView.setTextViewText(R.id.txt_festival, lunarFestival.trim());
                remoteView.setOnClickPendingIntent(R.id.txt_festival, createContentIntent());
            }

            if (TextUtils.isEmpty(weatherData.airQuality)) {
                remoteView.setViewVisibility(R.id.air_quality_layout, View.GONE);
            } else {
                // Skip the leading AQI number and show only the level text after it.
                String digitString = Pattern.compile("[^0-9]").matcher(weatherData.airQuality).replaceAll("").trim();
                // For airQuality "75" followed by level text, the digit string is "75", its length
                // is 2, and substring(2) leaves just the level text.
                remoteView.setTextViewText(R.id.airStr_tv, weatherData.airQuality.substring(digitString.length()));
                remoteView.setViewVisibility(R.id.air_quality_layout, View.VISIBLE);
            }

            // With environment data, the indicator image matches the AQI value and the raw AQI is
            // shown; otherwise only the text color is adjusted.
            if (weatherData.forecast.environment != null) {
                remoteView.setImageViewResource(R.id.air_quality_indicator,
                        WeatherResourceUtils.getAqiIndicatorRes(weatherData.forecast.environment.aqi));

                remoteView.setTextViewText(R.id.txt_today_air_quality,
                        weatherData.forecast.environment.aqi);

            } else {
                if (stateTextColor != -100) {
                    remoteView.setTextColor(R.id.txt_today_air_quality,
                            stateTextColor);
                }
            }

        }
    }

    /**
     * Fills four slots with the entries after today. Slot i reads index todayIndex + i + 1 and
     * hides itself past the end of the list. Example: todayIndex 1 with five entries fills slots 0
     * to 2 from indexes 2 to 4 and hides slot 3.
     */
    private void bindForecast(RemoteViews remoteView, WeatherData weatherData) {
        Context context = ApplicationManager.appContext;
        if(context == null) {
            return;
        }

        String[] weekDays = context.getResources().getStringArray(R.array.windy_weekday);

        int forecastTextColor = ViewUtils.getFontColor(SettingsStore.getInstance(ApplicationManager.appContext).getNotificationStyle());

        int todayIndex = weatherData.forecast.indexOfTodayWeather();

        for (int index = 0; index < 4; index++) {
            int layoutId = this.forecastLayoutIds[index];
            int dayId = this.dayNames[index];
            int iconId = this.forecastIcons[index];
            int tempId = this.forecastTemps[index];

            int forecastIndex = todayIndex + index + 1;

            if (forecastIndex < weatherData.forecast.weathers.size()) {
                WeatherForecast forecast = weatherData.forecast.weathers.get(forecastIndex);

                // Slot 0 is always labeled with the "tomorrow" string; later slots get a weekday
                // name from the entry's date.
                if (index == 0) {
                    remoteView.setTextViewText(dayId,
                            ApplicationManager.appContext.getResources().getString(R.string.day_tomorrow));
                } else {
                    remoteView.setTextViewText(dayId, getWeekDay(weekDays, forecast.date));
                }

                remoteView.setTextViewText(tempId,
                        forecast.high + "/"
                                + forecast.low.replace("°C", "").replace("℃", "")
                                + "°");

                if (forecastTextColor != -100) {
                    remoteView.setTextColor(dayId, forecastTextColor);
                    remoteView.setTextColor(tempId, forecastTextColor);
                }

                // Forecast slots always use the night icon and type, with isNight true.
                int iconIndex = WeatherResourceUtils.getWeatherIconId(
                        forecast.nightIcon, forecast.nightType, true);
                remoteView.setImageViewResource(iconId,
                        WeatherResourceUtils.weatherIconIdsC[iconIndex]);

                remoteView.setViewVisibility(layoutId, View.VISIBLE);

            } else {
                remoteView.setViewVisibility(layoutId, View.GONE);
            }

        }
    }

    /**
     * The setting is read again here because the load ran asynchronously after showWeatherNotice
     * checked it. If it is now off, the notification is cancelled instead of posted.
     */
    private void showNotification(
            String lunarDate,
            String weekday,
            String lunarFestival,
            String cityName,
            String cityKey,
            WeatherData weatherData) {

        if(ApplicationManager.appContext == null) {
            return;
        }

        if (!SettingsStore.getInstance(ApplicationManager.appContext).isWeatherNoticeEnabled()) {
            cancelNotification();

        } else {

            // Two views inflate the same layout. mNotificationView also gets the forecast slots
            // and the forecast-bar visibility; both get the main weather fields.
            RemoteViews mNotificationView = new RemoteViews(ApplicationManager.appContext.getPackageName(),
                    R.layout.recycle_view_widget_free_body_layout);
            RemoteViews mBigNotificationView = new RemoteViews(ApplicationManager.appContext.getPackageName(),
                    R.layout.recycle_view_widget_free_body_layout);

            boolean showForecastBar = SettingsStore.getInstance(ApplicationManager.appContext)
                    .isForecastBarEnabled();

            NotificationCompat.Builder mBuilder = NotificationChannels.createBuilder(
                    ApplicationManager.appContext,
                    "channel_notice_bar_weather");

            // The status-bar icon follows the current weather icon chosen in loadWeather.
            mBuilder.setSmallIcon(weatherData.iconRes);
            mBuilder.setContentTitle("中华万年历");
            mBuilder.setContentText("中华万年历天气通知栏");
            mBuilder.setOngoing(false);
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilder.setGroup("cn.zenrilia.calendar.google Weather notification");

            mBuilder.setContent(mNotificationView);
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            mBuilder.setCustomContentView(mBigNotificationView);
            mBuilder.setCustomBigContentView(mNotificationView);
            mBuilder.setBadgeIconType(-1);

            bindForecast(mNotificationView, weatherData);

            // Tap intent for the whole notification. The fixed action and request code 0 with
            // FLAG_UPDATE_CURRENT make each posting reuse one PendingIntent and refresh its
            // extras.
            Intent intent = new Intent(ApplicationManager.appContext,
                    ECalendar.class);
            intent.putExtra(SplashView.startActivityWhenFinishExtra, 1);
            intent.putExtra(ECalendar.fromClassNameKey, "weather_notification_name");
            intent.putExtra(weatherNoticeKey, false);
            intent.setAction("notification_weather");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mBuilder.setContentIntent(PendingIntent.getActivity(
                    ApplicationManager.appContext,
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            mNotificationView.setViewVisibility(R.id.recycle_bar, showForecastBar ?
                    View.VISIBLE : View.GONE);

            bindWeatherViews(mNotificationView, weatherData, cityName,
                    cityKey, lunarDate, weekday, lunarFestival);

            bindWeatherViews(mBigNotificationView, weatherData, cityName,
                    cityKey, lunarDate, weekday, lunarFestival);

            // Posting under the same id as earlier postings replaces the notification rather than
            // adding another.
            NotificationChannels.showNotification(
                    ApplicationManager.appContext,
                    -90000,
                    mBuilder.build());
        }
    }

    /**
     * The city name and code are read here on the calling thread and captured by the lambda and
     * subscriber. The load and the display both use the same pair even if settings change
     * meanwhile.
     */
    private void fetchAndNotify(
            String lunarDate,
            String weekday,
            String lunarFestival,
            boolean forceFetch) {

        if (ApplicationManager.appContext == null) {
            return;
        }

        try {

            String  cityName = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityName();
            String  cityKey = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityCode();

            // deliverWeather runs inside the source and passes its single result to the
            // subscriber's onNext, and the anonymous onNext below posts it. Failures inside
            // showNotification are logged, not rethrown.
            Observable.<WeatherData>unsafeCreate(subscriber -> deliverWeather(cityName, cityKey, forceFetch, subscriber))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WeatherData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable th) {
                            // Errors from the source are only logged; no notification is posted or
                            // cancelled.
                            Logger.e(th.getMessage());
                        }

                        @Override
                        public void onNext(WeatherData weatherData) {
                            try {
                                showNotification(lunarDate, weekday, lunarFestival,
                                        cityName, cityKey, weatherData);

                            } catch (Exception err) {
                                Logger.e(err.getMessage());
                            }
                        }
                    });

        } catch (OutOfMemoryError err) {
            Logger.e(err.getMessage());
        }
    }


    /**
     * Public entry point. lunarDate, weekday and lunarFestival reach bindWeatherViews unchanged.
     * forceFetch chooses requestWeather over getWeather when a network is available.
     */
    public void showWeatherNotice(String lunarDate,
                                  String weekday,
                                  String lunarFestival,
                                  boolean forceFetch) {

        if (ApplicationManager.appContext == null) {
            return;
        }

        // When the notice is turned off, any posted notification is removed and nothing is loaded.
        if (!SettingsStore.getInstance(ApplicationManager.appContext).isWeatherNoticeEnabled()) {
            cancelNotification();

        } else {
            fetchAndNotify(lunarDate, weekday, lunarFestival, forceFetch);
        }
    }
}
