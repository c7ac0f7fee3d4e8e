/*
 * Runs as a long-lived service, foreground from API 26 on, that turns system and app events into
 * broadcasts for the widget and weather parts of the app. onCreate registers a screen receiver and
 * a time-tick receiver and starts RefreshHandler, which runs a pass about once a minute. The
 * receivers and the refresh pass post message codes to eventHandler, which maps each code to
 * broadcasts. The location callback saves a found city, fetches its weather on a pool thread, then
 * posts code 4. The static isRunning flag decides whether the minute loop reschedules itself.
 */
package cn.zenrilia.calendar.google.service;

import app.core.log.Logger;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.charging.ChargingReceiver;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.CityLocator;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.helper.keeplive.KeepAliveHelper;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyService
        extends Service {
    /**
     * Static, so it reflects the most recent instance: true after onStart and false after
     * onDestroy. A refresh pass schedules the next one only while it is true.
     */
    static boolean isRunning;
    ScreenReceiver screenReceiver;
    TimeTickReceiver timeTickReceiver;
    RefreshHandler refreshHandler;
    /**
     * Set true in onCreate so the first refresh pass takes the date-change branch and broadcasts a
     * time change even when the stored sign date matches today; that pass clears it.
     */
    private boolean needsRecheck = false;
    private boolean hasStarted;
    /**
     * Fetched again in updateLocationListener and at the start of every refresh pass, before it is
     * read.
     */
    private SettingsStore mEsf = null;
    /**
     * Created on the thread that constructs the service, normally the main thread, so messages
     * sent from pool threads or receivers are handled there. Code 5 asks both weather widgets to
     * check, 1 reports a time change, 4 reports a new auto location and then chains 2, and 2
     * announces a weather update. Other codes do nothing.
     */
    Handler eventHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    IntentUtils.sendAction(cn.zenrilia.calendar.google.service.MyService.this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2");
                    IntentUtils.sendAction(cn.zenrilia.calendar.google.service.MyService.this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK");
                    return;
                case 1:
                    IntentUtils.sendAction(cn.zenrilia.calendar.google.service.MyService.this, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged");
                    return;
                case 4:
                    IntentUtils.sendAction(cn.zenrilia.calendar.google.service.MyService.this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED");
                    MyService.this.eventHandler.sendEmptyMessage(2);
                    return;
                case 2:
                    Intent intent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                    // arg1 comes from the refresh pass and is 1 when the cache had expired. When
                    // code 2 is reached through code 4, the empty message leaves it at 0.
                    intent.putExtra("isQiangzhi", msg.arg1);
                    IntentUtils.sendIntent(cn.zenrilia.calendar.google.service.MyService.this, intent);
                    return;
            }
        }
    };
    CityLocator.LocationCallback locationListener = new CityLocator.LocationCallback() {

        @Override
        public void onFailure() {
            // RefreshHandler handles every message the same way whatever its code, so code 3 runs
            // an immediate refresh pass, which also replaces the pending minute message.
            MyService.this.refreshHandler.sendEmptyMessage(3);
        }

        @Override
        public void onResult(
                final String provinceName, String adCode, final String cityName, final String cityId, String latitude,
                String longitude, String address
        ) {
            // When the located city has been deleted in the app settings, results are dropped
            // entirely.
            if (!AppSettings.getInstance(MyService.this).isDelGpsCity()) {
                SettingsStore settings = SettingsStore.getInstance(getApplicationContext());

                // A result without a city id is ignored, so nothing is saved or fetched for it.
                if (!TextUtils.isEmpty(cityId)) {
                    settings.setCurrentCity(cityName, cityId);
                    // Stores a weather row for the city with empty content and a zero time before
                    // the network fetch runs.
                    CalendarDatabase.getInstance(getApplicationContext()).saveWeather(cityId, cityName, "", 0L, address);

                    // The fetch runs off the calling thread on a new pool. Code 4 is sent after it
                    // whether the request succeeded or threw, so the widgets hear about the
                    // location either way.
                    ExecutorService executor = Executors.newCachedThreadPool();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WeatherRepository.requestWeather(MyService.this, cityName, cityId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyService.this.eventHandler.sendEmptyMessage(4);
                        }
                    });

                }
            }
        }

        @Override
        public void onCitySelected(CityInfo cityInfo) {
        }
    };

    public static void stop(Context context) {
        context.stopService(new Intent(context, MyService.class));
    }

    /**
     * Called from onCreate and whenever the auto-location switch broadcast arrives. With weather
     * alerts on, this service's callback is added under its class name as key; with them off, the
     * locator is cancelled.
     */
    private void updateLocationListener() {
        mEsf = SettingsStore.getInstance(this);
        if (mEsf.isWeatherAlertOn()) {
            CityLocator.getInstance(getApplicationContext()).addCallback(getClass().getName(), locationListener);
        } else {
            CityLocator.getInstance(getApplicationContext()).cancel();
        }
    }

    /** Starts the 20-second check of the app state (CheckAppStateReceiver). */
    private void initState() {
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.STARTALARM");
    }

    /**
     * Calling start while the service is running delivers another onStartCommand without a new
     * onCreate, so the receivers are registered only once.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.d("MyService onCreate");
        // start() uses startForegroundService from API 26 on, which the service must answer with
        // startForeground, on a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(-90500, NotificationChannels.createMinBuilder(this).build());
        }
        initState();
        this.needsRecheck = true;
        // screenReceiver handles several actions through six filters registered on the one
        // receiver. timeTickReceiver is kept separate because it is unregistered while the screen
        // is off and registered again when the screen turns on.
        this.screenReceiver = new ScreenReceiver();
        this.timeTickReceiver = new TimeTickReceiver();
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        IntentFilter localIntentFilter1 = new IntentFilter("android.intent.action.SCREEN_OFF");
        IntentFilter localIntentFilter2 = new IntentFilter("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION");
        IntentFilter localIntentFilter3 = new IntentFilter("android.intent.action.TIME_SET");
        IntentFilter localIntentFilter4 = new IntentFilter("cn.etouch.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED");
        IntentFilter localIntentFilter5 = new IntentFilter("cn.etouch.ecalendar_ACTION_HWEAR_DEVICE");
        registerReceiver(this.screenReceiver, localIntentFilter);
        registerReceiver(this.screenReceiver, localIntentFilter1);
        registerReceiver(this.screenReceiver, localIntentFilter2);
        registerReceiver(this.screenReceiver, localIntentFilter3);
        registerReceiver(this.screenReceiver, localIntentFilter4);
        registerReceiver(this.screenReceiver, localIntentFilter5);
        IntentFilter localIntentFilter6 = new IntentFilter("android.intent.action.TIME_TICK");
        registerReceiver(this.timeTickReceiver, localIntentFilter6);
        // Sends the screen-on action once at creation, the same action ScreenReceiver sends on
        // SCREEN_ON.
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON");
        this.refreshHandler = new RefreshHandler();
        // The first refresh pass runs 100 ms after creation; later passes are aligned to minute
        // boundaries.
        this.refreshHandler.scheduleNext(100L);
        updateLocationListener();
        // Without READ_PHONE_STATE the charging receiver
        // is not registered.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            ChargingReceiver.register(this);
        }
    }

    public void onDestroy() {
        Logger.d("MyService onDestroy");
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        stopForeground(true);
        if (this.timeTickReceiver != null) {
            // Wrapped because the tick receiver is not registered after SCREEN_OFF, and
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            try {
                unregisterReceiver(this.timeTickReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After this, a refresh pass that still runs will not schedule another one.
        isRunning = false;
        super.onDestroy();
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        initState();
        isRunning = true;
    }

    @SuppressLint({"WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        initState();
        // The base onStartCommand calls onStart, which is where isRunning becomes true. The
        // incoming flags are replaced with 1 before the call, and the base return value is passed
        // on.
        return super.onStartCommand(intent, 1, startId);
    }

    class ScreenReceiver
            extends BroadcastReceiver {
        ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.w("MyService", "action:" + action);
            if (action.equals("android.intent.action.SCREEN_ON")) {
                IntentUtils.sendAction(MyService.this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON");
                // Registering again restores the per-minute code 5 checks; the try block absorbs a
                // failed registration.
                if (MyService.this.timeTickReceiver != null) {
                    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.TIME_TICK");
                    try {
                        MyService.this.registerReceiver(MyService.this.timeTickReceiver, localIntentFilter);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
                ViewUtils.log("xiaoming--->SCREEN_ON");
                KeepAliveHelper.noOpHook();
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                IntentUtils.sendAction(MyService.this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_OFF");
                if (MyService.this.timeTickReceiver != null) {
                    try {
                        // While the screen is off no TIME_TICK reaches this service, so code 5
                        // checks pause until SCREEN_ON.
                        MyService.this.unregisterReceiver(MyService.this.timeTickReceiver);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
                ViewUtils.log("xiaoming--->SCREEN_OFF");
                KeepAliveHelper.noOpCheck();
            } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION")) {
                updateLocationListener();
            } else if ("android.intent.action.TIME_SET".equals(action)) {
                // A manual clock change is reported through code 1 at once, outside the minute
                // loop.
                eventHandler.sendEmptyMessage(1);
            } else if (action.equals("cn.etouch.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED")) {
                // For this reminder-state action, CalendarHelper.checkJieqiNotice runs before code
                // 5 is sent.
                CalendarHelper.checkJieqiNotice(context);
                eventHandler.sendEmptyMessage(5);
            }
        }
    }

    class TimeTickReceiver
            extends BroadcastReceiver {
        TimeTickReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.w("MyService", "action:" + action);
            // Each minute tick while registered triggers code 5.
            if (action.equals("android.intent.action.TIME_TICK")) {
                MyService.this.eventHandler.sendEmptyMessage(5);
            }
        }
    }

    class RefreshHandler
            extends Handler {
        RefreshHandler() {
        }

        /**
         * Removing pending code 0 messages first keeps one scheduled pass at a time, even when an
         * extra pass such as onFailure's code 3 reschedules.
         */
        public void scheduleNext(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void handleMessage(Message msg) {
            // On a new day or the first pass, a pass broadcasts a time change. On the same day it
            // decides whether to announce a weather update: forced when the cache has expired,
            // otherwise only when day and night switch.
            Calendar localCalendar = Calendar.getInstance();
            MyService.this.mEsf = SettingsStore.getInstance(MyService.this.getApplicationContext());
            int forced = 0;
            int shouldSend = 1;
            int y = localCalendar.get(Calendar.YEAR);
            int m = localCalendar.get(Calendar.MONTH) + 1;
            int d = localCalendar.get(Calendar.DAY_OF_MONTH);
            // today encoded as yyyyMMdd
            int sign2Date = y * 10000 + m * 100 + d;

            // Compared with today's yyyyMMdd value; for example, month 3 and day 7 give y * 10000
            // + 307, so any day change alters the number.
            int LastSignDate = MyService.this.mEsf.getLastSignDate();
            if ((!MyService.this.needsRecheck) && (sign2Date == LastSignDate)) {
                int hour_of_day = localCalendar.get(Calendar.HOUR_OF_DAY);
                long maxctime = MyService.this.mEsf.getCacheDuration();
                long time = MyService.this.mEsf.getLastLocateTime();
                // A stored locate time more than 10 s in the future, as after the clock is set
                // back, is reset to now. This pass still uses the old value read above.
                if (System.currentTimeMillis() - time < -10000L) {
                    MyService.this.mEsf.setLastLocateTime(System.currentTimeMillis());
                }
                // A cache duration of -1 turns off the forced path. Otherwise an age above it
                // forces the update, leaving shouldSend at 1 and the stored daytime flag
                // untouched.
                if ((System.currentTimeMillis() - time > maxctime) && (maxctime != -1L)) {
                    forced = 1;
                } else {
                    boolean daytimeFlag = MyService.this.mEsf.isDaytimeFlag();
                    // Hours 6 to 17 count as day by default. Today's weather entry decides instead
                    // when the weather data has one at a valid index.
                    boolean isDaytime = (hour_of_day >= 6) && (hour_of_day < 18);
                    WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
                    if ((weatherData != null) && (weatherData.weathers != null)) {
                        int todayIndex = weatherData.indexOfTodayWeather();
                        if ((todayIndex > -1) && (todayIndex < weatherData.weathers.size())) {
                            isDaytime = ViewUtils.isDaytime(weatherData.weathers.get(todayIndex));
                        }
                    }
                    if (isDaytime) {
                        MyService.this.mEsf.setDaytimeFlag(true);
                        // shouldSend ends up 1 only when day or night differs from the stored
                        // flag. Trace: with the flag false, a day pass sends and stores true; the
                        // next day pass sees true, the xor gives false, and nothing is sent. The
                        // first night pass sees true, sends and stores false; the next night pass
                        // sees false and sends nothing.
                        daytimeFlag = true ^ daytimeFlag;
                    } else {
                        MyService.this.mEsf.setDaytimeFlag(false);
                    }
                    shouldSend = daytimeFlag ? 1 : 0;
                }
                // Nothing is announced until a current city code has been stored.
                if ((!TextUtils.isEmpty(MyService.this.mEsf.getCurrentCityCode())) && (shouldSend != 0)) {
                    Message localMessage = new Message();
                    localMessage.what = 2;
                    localMessage.arg1 = forced;
                    MyService.this.eventHandler.sendMessage(localMessage);
                }
            } else {
                // Clearing the flag lets the next pass on a matching date reach the weather
                // branch.
                MyService.this.needsRecheck = false;
                MyService.this.eventHandler.sendEmptyMessage(1);
            }
            // For example, if now % 60000 is 45000, the next pass comes 15000 ms later; exactly on
            // a boundary it waits the full 60000.
            if (isRunning) {
                // run again at the start of the next minute
                MyService.this.refreshHandler.scheduleNext(60000L - System.currentTimeMillis() % 60000L);
            }
        }
    }
}
