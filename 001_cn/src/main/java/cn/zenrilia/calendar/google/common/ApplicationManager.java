/*
 * Acts as the process-wide application object. On startup it prepares storage paths, display
 * metrics, colours and executors, then sets up the media player and the analytics, push, Peacock
 * and device-id SDKs; when the stored version code is zero, Umeng is only pre-initialised and the
 * others are skipped. It also owns the shared month cache, keyed by year plus padded month, which
 * the month and week loaders fill with DayEventList lists. A list is built and handed out first,
 * and MonthDataLoadTask later writes weather, almanac, lunar and system-calendar details into the
 * same objects and notifies OnMonthChangedListener instances. updateWeather and updateAlmanac
 * patch cached months in place. A tracked activity list backs lookups, and emptying it with no
 * pending downloads tears shared state down through clearAppState.
 */
package cn.zenrilia.calendar.google.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.support.FinalizerWatchdog;
import app.support.StringUtils;
import app.device.fingerprint.DeviceFingerprint;
import app.core.log.Logger;
import media.video.player.core.LoadControlManager;
import app.mivevik.player.PlayerEnv;
import player.sdk.media.core.load.PausableLoadControl;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.TodayOverviewCache;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.splash.SplashPreloader;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;
import cn.zenrilia.calendar.google.data.holder.WrapperStub;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.SettingsDatabase;
import cn.zenrilia.calendar.google.manager.SkinAdManager;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;
import cn.zenrilia.calendar.google.tools.life.eventlog.EventLogOverlay;
import cn.zenrilia.calendar.google.tools.locked.LockPatternUtils;
import cn.zenrilia.calendar.google.tools.push.PushInitializer;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的 Application 实现类
 **/
public class ApplicationManager extends Application {
    /**
     * 初始化服务
     */
    private void initAppServices() {

        // In a process other than the main one, this returns at once when the version code is
        // positive; with a zero code it runs in every process. appContext must already be set,
        // which onCreate does before calling here.
        int versionCode = AppSettings.getInstance(appContext).getNowVersionCode();
        if(versionCode>0 && !isCurrentProcessMain(appContext))
            return;
        //获取联盟渠道号
        channelName = AppInfo.getUmengChannel(this);

        // A zero version code turns cloudSyncEnabled off, so initThirdPartySdks only
        // pre-initialises Umeng and skips push, Peacock and device-id reporting;
        // initToolsIfEnabled later reads the same flag.
        cloudSyncEnabled = (versionCode!=0);

        ApiUrls.useTestEnvironment(false);
        initMediaPlayer();

        initThirdPartySdks(cloudSyncEnabled);

        // onCreate sets both of these flags to false just before it calls initAppServices.
        if (ViewUtils.isDebug && ViewUtils.logEnabled) {
            EventLogOverlay.getInstance(this).show();
        }
    }

    /**
     * The process counts as the main one when the name from ViewUtils.getCurrentProcessName equals
     * the package name; a null context or a null process name gives false.
     */
    private boolean isCurrentProcessMain(Context context) {
        if (context == null) {
            return false;
        } else {
            String pkgNow = ViewUtils.getCurrentProcessName();
            return pkgNow != null && pkgNow.equals(context.getPackageName());
        }
    }

    private void initLogConfig()
    {
        // Turns debug logging off and sets the log tag; onCreate calls it right after clearing the
        // ViewUtils debug flags.
        Logger.setDebug(false);
        Logger.setTag("zhwnl");
    }

    /**
     * channelName must be set before this runs, which initAppServices does before it calls
     * initThirdPartySdks.
     */
    private void initPeacock(boolean enabled) {
        if(enabled)
            PeacockManager.getInstance(this.getApplicationContext(), StoragePaths.exitPageDir).setChannel(channelName);
    }

    /**
     * When enabled, Umeng is fully initialised with the key from the manifest meta-data
     * UMENG_APPKEY and its logging is turned off; otherwise only the pre-init call runs with the
     * same key and channel. The page-collection mode is set in both cases.
     */
    private void initUmeng(boolean enabled) {
        if(enabled)
        {
            UMConfigure.init(this, AppInfo.getMetaDataString(this, "UMENG_APPKEY"), channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);
        } else {
            UMConfigure.preInit(this.getApplicationContext(), AppInfo.getMetaDataString(this, "UMENG_APPKEY"), channelName);
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    private void initPush(boolean enabled) {
        if(enabled)
            PushManager.getInstance().initialize(this.getApplicationContext());
    }

    /**
     * Registers a callback with DeviceFingerprint; whenever it delivers an id, reportDeviceId
     * forwards that id to Peacock.
     */
    private void initDeviceIdReporting(boolean enabled) {
        if (enabled) {
            DeviceFingerprint.init(this, channelName, deviceId -> {
                reportDeviceId(deviceId);
            });
        }
    }

    /**
     * Runs after initAppServices in onCreate. It stops the finalizer watchdog first and then
     * applies the reflective step.
     */
    private void initWatchDogAndReflection() {
        logWatchDogStatus();
        disableHiddenApiWarning();
    }

    /**
     * Wraps the id in a JSON object with the single key df_id and hands its string to Peacock as
     * common data. A failed put is only logged, and in that case Peacock gets an object with no
     * keys.
     */
    private void reportDeviceId(String deviceId) {
        Logger.d("init wl device, receive deviceId is [" + deviceId + "]");
        JSONObject deviceJSON = new JSONObject();
        try {
            deviceJSON.put("df_id", deviceId);
        } catch (Exception e) {
            Logger.e("init df_id json error is [" + e.getMessage() + "]");
        }
        PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir).setCommonJSONData(deviceJSON.toString());
    }

    /**
     * Runs whenever initAppServices gets past its process check, whatever cloudSyncEnabled holds.
     * The player uses the app cache directory, and one PausableLoadControl is registered globally
     * through LoadControlManager.
     */
    private void initMediaPlayer() {
        PlayerEnv.init(this, false);
        PlayerEnv.install(this.getCacheDir(), null, 536870912L, "MovieousPlayer99", true);
        PlayerEnv.setLogLevel(1);
        LoadControlManager.setLoadControl(new PausableLoadControl(3000, 15000, 500, 1000));
    }

    /**
     * Passes one flag to all four steps in a fixed order: Umeng, push, Peacock, then device id.
     */
    public void initThirdPartySdks(boolean initMainSdk) {
        initUmeng(initMainSdk);
        initPush(initMainSdk);
        initPeacock(initMainSdk);
        initDeviceIdReporting(initMainSdk);
    }

    /**
     * 加入活动事件表，一个月的事件，每一天显示多个事件
     *
     * @param y 年
     * @param m 月
     * @param d 日
     * @param s 事件名
     */
    public static void addDateEvent(int y, int m, int d, String s) {

        // The key is the year followed by padTwo of the month and padTwo of the day, the same
        // scheme the day keys in the fill methods use. A name already stored for that day is not
        // added again, so each day's list holds distinct names.
        String sd = y + StringUtils.padTwo(m) + StringUtils.padTwo(d);
        if (dateEventMap.containsKey(sd)) {
            ArrayList<String> ss = dateEventMap.get(sd);
            if (!ss.contains(s)) {
                ss.add(s);
            }
        } else {
            ArrayList<String> ss = new ArrayList<String>();
            ss.add(s);
            dateEventMap.put(sd, ss);
        }

    }

    /**
     * When the caller is already on the main thread, r runs inline and its effects are visible
     * when this returns. From any other thread it is posted to the main looper and runs later.
     */
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 将系统日历事件加入每天的事件列表
     */
    private void attachSystemEvents(ArrayList<CalendarEvent> events, ArrayList<DayEventList> days) {
        // Places system-calendar events into the month's day list. The list must hold one entry
        // per day starting at day 1, so a day number minus one is its index. Null or empty events
        // leave days untouched.
        if (events == null || events.size() == 0)
            return;

        // The month comes from the first entry. Its 1st is turned into a Julian day so that
        // multi-day events, whose startDay and endDay are compared with it, can be offset from the
        // start of the month.
        int y = days.get(0).year;
        int m = days.get(0).month;
        Time t = new Time();
        // Whole hours of the default zone's raw offset, added to midnight of the 1st before
        // converting to millis. The divisions truncate, so a +5:30 zone gives 5 and a zone eight
        // hours ahead gives 8.
        int offsetHours = TimeZone.getDefault().getRawOffset() / 60 / 1000 / 60;
        t.set(0, 0, 0, 1, m - 1, y);
        t.hour = t.hour + offsetHours;
        long millis = t.toMillis(true);
        int julDay = Time.getJulianDay(millis, t.gmtoff);


        Calendar calendar = Calendar.getInstance();

        for (CalendarEvent event : events) {
            int begin_year;
            int end_year;
            int begin_month;
            int end_month;
            int begin_day;
            calendar.clear();
            calendar.setTimeInMillis(event.begin);
            begin_year = calendar.get(Calendar.YEAR);
            begin_month = calendar.get(Calendar.MONTH) + 1;
            begin_day = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.clear();
            calendar.setTimeInMillis(event.end);
            end_year = calendar.get(Calendar.YEAR);
            end_month = calendar.get(Calendar.MONTH) + 1;

            // An event that begins and ends on the same calendar day goes straight to that day's
            // entry; any other event is spread over every day it covers.
            if (begin_day == calendar.get(Calendar.DAY_OF_MONTH) && begin_month == end_month && begin_year == end_year) {
                EcalendarTableDataRecordBean record = ViewUtils.toRecordBean(event, begin_year, begin_month,
                        begin_day, this.getApplicationContext());
                int index = begin_day - 1;
                // An index past the end of the list ends the whole method, so later events in the
                // list are not attached either.
                if (index >= days.size()) {
                    return;
                }
                DayEventList e = days.get(index);
                e.offset++;
                e.addEvent(record);
            } else {
                // s_jd and e_jd are the event's first and last days as offsets from the 1st of the
                // month, and a start before the month is clamped to 0. Example: a start two days
                // before the 1st and an end one day after it give s_jd -2 and e_jd 1. i then runs
                // 0..1, and the dates below are begin_day+2 and begin_day+3, the 1st and 2nd of
                // this month.
                int s_jd = event.startDay - julDay;
                int e_jd = event.endDay - julDay;
                int first = s_jd < 0 ? 0 : s_jd;
                for (int i = first; i <= e_jd; i++) {
                    // Resetting to the event's start date on each pass lets the lenient Calendar
                    // roll begin_day plus the offset over month ends into the right date.
                    calendar.set(begin_year, begin_month - 1, begin_day);
                    calendar.set(Calendar.DAY_OF_MONTH, begin_day + i - s_jd);
                    int b_y = calendar.get(Calendar.YEAR);
                    int b_m = calendar.get(Calendar.MONTH) + 1;
                    int b_d = calendar.get(Calendar.DAY_OF_MONTH);
                    int index = b_d - 1;
                    if (index < days.size()) {
                        EcalendarTableDataRecordBean record = ViewUtils.toRecordBean(event, b_y,
                                b_m, b_d, this.getApplicationContext());
                        DayEventList e = days.get(index);
                        // Dates that roll into another month can still share a day number with an
                        // entry of this list. This check keeps an event that runs past month end
                        // out of this month's early days.
                        if (e.year != b_y || e.month != b_m) {
                            continue;
                        }
                        e.offset++;
                        e.addEvent(record);
                    }
                }
            }

        }

    }

    /**
     * 日程表
     */
    public static Hashtable<String, ArrayList<String>> dateEventMap = new Hashtable<String, ArrayList<String>>();

    /**
     * Created in onCreate with this application and returned by getLockScreenHelper; it is null
     * before onCreate.
     */
    private LockPatternUtils lockScreenHelper;

    /**
     * 后台运行线程池
     */
    public ExecutorService cachedExecutor;

    /**
     * 预加载Executor
     */
    public ThreadPoolExecutor preloadExecutor;

    /**
     * Umeng channel read in initAppServices. It stays null until then, and in secondary processes
     * that return early.
     */
    private static String channelName;

    public static int pendingTaskCount = 0;

    private boolean initialized = false;

    /**
     * Not read in this class; clearAppState sets it back to true.
     */
    public boolean firstRun = true;

    /**
     * Set partway through onCreate, so getInstance returns null before that point.
     */
    private static ApplicationManager instance;

    /**
     * -1 means not computed yet. getLanguageType fills it lazily, and clearAppState resets it so
     * the locale is read again.
     */
    private static int languageType = -1;

    /**
     * Assigned at the top of onCreate and read by the message handler, the location listener and
     * the fill methods, so all of them need onCreate to have run.
     */
    public static Context appContext;

    /**
     * Created lazily by MonthDataLoadTask from the first tracked activity's context and released
     * by clearAppState.
     */
    private CalendarDataManager weatherFetcher = null;

    /**
     * Month lists keyed by year plus padTwo(month), one DayEventList per day. Worker threads and
     * the main thread both read and write it. preloadMonthWithNeighbors clears it before storing
     * up to three months.
     */
    private Hashtable<String, ArrayList<DayEventList>> monthCache = new Hashtable<String, ArrayList<DayEventList>>();

    /**
     * Shared CalendarTableBuilder, created on first use by whichever loader needs it.
     */
    private CalendarTableBuilder dataLoader = null;

    /**
     * Notified on the main thread whenever a month's details are filled or patched.
     */
    private ArrayList<OnMonthChangedListener> monthListeners = new ArrayList<OnMonthChangedListener>();

    /**
     * Latest weather from updateWeather; fillWeatherForDays does nothing while it is null.
     */
    private WeatherData2 currentWeather = null;

    /**
     * Almanac entries keyed by their date string. The map is created on the first non-empty
     * updateAlmanac and is only ever merged into afterwards, even by clearAppState.
     */
    private Map<String, AlmanacListBean.AlmanacBean> almanacCache;

    /**
     * Tracked activities in the order addActivity received them; the last element is treated as
     * the top.
     */
    private List<Activity> activityStack = new LinkedList<Activity>();

    /**
     * Unbounded work queue behind preloadExecutor. It is kept across shutdownExecutors, so a
     * recreated executor uses the same queue.
     */
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    private Bitmap currentBitmap = null;

    private Bitmap backgroundBitmap;

    private int bitmapIndex = 0;

    private int currentSkin = 1;

    /**
     * The bitmap displaced by the last change in setCurrentBitmap, waiting for
     * recycleCurrentBitmap.
     */
    private Bitmap previousBitmap = null;

    /**
     * Stays -1 until setChargeSpeed stores a value.
     */
    private long chargeSpeed= -1;

    // 资源准备完毕时的回调
    private OnReadyListener onReadyListener;

    /**
     * Flipped by ActivityLifecycleTracker when the started-activity count goes from 0 to 1 and
     * back.
     */
    private boolean inForeground = false;

    /**
     * 全局的消息处理器
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the numeric what code of each message. One code passes msg.obj, which
            // must be a String, to SkinAdManager as a skin id. Three codes each log a
            // sys_peacock_status event with a different label. One code runs the ready callback
            // and splash preparation, and unknown codes are ignored. The handler was built with
            // the no-argument constructor, so it runs on the looper of the thread that constructed
            // the application.
            switch (msg.what) {
                case 538182181:
                {
                    SkinAdManager.getInstance(appContext).updateSkinId((String) msg.obj);
                }
                break;
                case 538313768:
                {
                    MobclickAgent.onEvent(appContext, "sys_peacock_status", "new_download_done");
                }
                break;
                case 538313767:
                {
                    MobclickAgent.onEvent(appContext, "sys_peacock_status", "new_download_failed");
                }
                break;
                case 538313769:
                {
                    MobclickAgent.onEvent(appContext, "sys_peacock_status", "call_failed");
                }
                break;
                // The ready listener is called before the pending ad is applied. Each such message
                // then uses a fresh SplashPreloader, releasing it before preloading.
                case 538182691: {
                    if (onReadyListener != null) {
                        onReadyListener.onReady();
                    }

                    SkinAdManager.getInstance(appContext).applyPendingAd();
                    SplashPreloader preloader =  new SplashPreloader(appContext);
                    preloader.release();
                    preloader.preloadSplash();
                }
                break;
                default:
                    break;
            }


        }
    };

    /**
     * Handles location results. It stores a changed city in the weather table, decides whether the
     * current-city setting should follow the located city, and starts a weather load only when the
     * stored city changed. Unless an exception occurs, it then posts an update event and a
     * broadcast on the main thread. Nothing happens when isDelGpsCity is true or the city key is
     * empty.
     */
    public CityLocator.LocationCallback weatherListener = new CityLocator.LocationCallback() {

        @Override
        public void onResult(String provinceStr, String provinceAbbr, String cityStr, String cityKey, String obkey, String district, String adcode) {
            AppSettings appSettings = AppSettings.getInstance(appContext);
            // When this settings flag is on, located results are ignored entirely.
            boolean autoChangeWeatherState = appSettings.isDelGpsCity();
            if(autoChangeWeatherState)
                return;
            boolean shouldLocateCity = !TextUtils.isEmpty(cityKey);
            if (shouldLocateCity) {
                try {
                    boolean locationImprove = false;
                    // 数据库操作
                    Cursor cityCursor = CalendarDatabase.getInstance(ApplicationManager.this.getApplicationContext()).getCurrentWeatherCursor();
                    // Only the first row of the current-weather cursor is checked, comparing its
                    // column 1 with the located key. No row, or a different key, saves the located
                    // city and marks the location as improved.
                    if (cityCursor != null && cityCursor.moveToNext()) {
                        String code = cityCursor.getString(1);
                        if (!code.equals(cityKey)) {
                            locationImprove = true;
                            CalendarDatabase.getInstance(ApplicationManager.this.getApplicationContext()).saveWeather(
                                    cityKey, cityStr, "", 0L,
                                    adcode);

                        }
                    } else {
                        locationImprove = true;
                        CalendarDatabase.getInstance(ApplicationManager.this.getApplicationContext()).saveWeather(
                                cityKey, cityStr, "", 0L,
                                adcode);
                    }
                    if (cityCursor != null) {
                        cityCursor.close();
                    }

                    String currentCity = null;
                    // 获取当前城市
                    SettingsStore settingsStore = SettingsStore.getInstance(
                            ApplicationManager.this.getApplicationContext());
                    // With no current city saved, the located one becomes current. Otherwise the
                    // adcode is written through updateWeatherPoi, and the saved city stays current
                    // unless its weather row no longer exists, in which case the located city
                    // replaces it.
                    if (TextUtils.isEmpty(settingsStore.getCurrentCityCode())) {
                        settingsStore.setCurrentCity(cityStr, cityKey);
                    } else {
                        CalendarDatabase.getInstance(ApplicationManager.this.getApplicationContext()).updateWeatherPoi(adcode);
                        currentCity = settingsStore.getCurrentCityCode();
                        // 查询当前城市
                        Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.this.getApplicationContext()).getWeatherByIdKey(currentCity);
                        if (cursor == null || !cursor.moveToNext()) {
                            settingsStore.setCurrentCity(cityStr, cityKey);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    // WeatherLoader is only constructed when the stored city changed, and the
                    // instance is not kept.
                    if (locationImprove) {
                        // 后台获取天气
                        new WeatherLoader(appContext, ApplicationManager.this,
                                null, cityKey, cityStr);
                    }

                    // Runs whether or not the city changed: a SlotIndex with slot 0 goes out on
                    // the default EventBus, followed by the broadcast action. mainHandler must
                    // already exist, so this listener needs onCreate to have run.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SlotIndex slotIndex = new SlotIndex();
                            slotIndex.slot = 0;
                            EventBus.getDefault().post(slotIndex);
                            IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onCitySelected(CityInfo city) {

        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Set in initAppServices from the version code, and checked again by initToolsIfEnabled.
     */
    public static boolean cloudSyncEnabled;

    public static boolean peacockEnabled;

    public static boolean splashShown;
    /** True while the search panel of the calendar is open. */
    public static boolean searchShowing;

    /**
     * Number of activities started but not yet stopped. Only ActivityLifecycleTracker touches it,
     * and its callbacks arrive on the main thread.
     */
    private int startedActivityCount = 0;

    /**
     * 主线程 Handler
     */
    public static Handler mainHandler;

    static {
        new Handler();
    }

    /**
     * True when the calling thread's looper is the main looper; a thread without a looper gives
     * false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns null until initAppServices has read the channel.
     */
    public static String getChannelName() {
        return channelName;
    }

    /**
     * Returns the cached list for the month when it is non-empty; an empty cached list is rebuilt.
     * Otherwise it builds the list synchronously on the calling thread, caches it and starts a
     * MonthDataLoadTask with forceRefresh. The list is returned before the details arrive, and the
     * task later writes into the same objects.
     */
    private ArrayList<DayEventList> loadMonthData(int year, int month, boolean forceRefresh) {
        String key = year + StringUtils.padTwo(month);
        if (monthCache.containsKey(key)) {
            ArrayList<DayEventList> cached = monthCache.get(key);
            if (cached != null && cached.size() > 0) {
                return cached;
            }
        }

        if (dataLoader == null) {
            dataLoader = new CalendarTableBuilder();
        }

        ensurePreloadExecutor();

        final ArrayList<DayEventList> monthData = dataLoader.getMonthDays(
                getApplicationContext(), year, month, false,  true);

        monthCache.put(key, monthData);
        new MonthDataLoadTask(forceRefresh).execute(monthData);

        return monthData;
    }

    /**
     * 获取ApplicationManager单例
     *
     * @return the instance of the application
     */
    public static ApplicationManager getInstance() {
        return instance;
    }

    /**
     * 获取当前使用的语言类型
     *
     * @return 1 代表 繁体中文（台湾），2 代表 日文，其余为 0
     */
    public static int getLanguageType() {
        // Computed once from the default locale and cached: zh with country TW gives 1, other zh
        // gives 0, ja gives 2 and anything else 0. A later locale change is not seen until
        // clearAppState resets the cached value.
        if (languageType == -1) {
            String language = Locale.getDefault().getLanguage();
            if (language.equals("zh")) {
                if (Locale.getDefault().getCountry().equals("TW"))
                    languageType = 1;
                else
                    languageType = 0;
            } else if (language.equals("ja")) {
                languageType = 2;
            } else {
                languageType = 0;
            }
        }

        return languageType;
    }

    /**
     * 通过 Activity 的 Class 找到 Activity 对象，找不到返回 null
     *
     * @param activityClass activity 的 class 对象
     * @param <T>           要查找的 Activity
     * @return Activity 对象，若没找到，则返回 null
     */
    public <T extends Activity> T findActivity(Class<T> activityClass) {
        // Scans from the oldest tracked activity, so when several instances match, the first one
        // added wins. Subclasses match too because isInstance is used.
        if (activityClass == null)
            return null;

        for (Activity act : activityStack) {
            if (activityClass.isInstance(act)) {
                return (T) act;
            }
        }

        return null;
    }

    public Map<String, AlmanacListBean.AlmanacBean> getAlmanacCache() {
        return almanacCache;
    }

    /**
     * 获取某一天的日程数据
     */
    public void loadDayEvents(final int year, final int month, final int page, boolean noticeEnabled, final OnDayLoadedListener handler, final Handler uiHandler) {
        // Same as loadDayEventsCached with ignoreCache false, so a cached month is answered at
        // once.
        loadDayEventsCached(year, month, page, noticeEnabled, false, handler, uiHandler);
    }

    public void loadDayEventsCached(final int year, final int month, final int page, boolean noticeEnabled, boolean ignoreCache,
                                    final OnDayLoadedListener loadResultListener, final Handler uiHandler) {
        // page is a 1-based day of the month, read at index page minus one. With ignoreCache false
        // and the month cached, the listener is called synchronously on the calling thread with
        // fromCache true. Otherwise the month is rebuilt on preloadExecutor, and the listener is
        // reached through uiHandler with fromCache false.
        final String key = year + StringUtils.padTwo(month);
        if (ignoreCache || !monthCache.containsKey(key)) {
            if (dataLoader == null) {
                dataLoader = new CalendarTableBuilder();
            }

            ensurePreloadExecutor();
            Runnable loadTask = new Runnable() {

                @Override
                public void run() {
                    // 子线程完成数据加载，通知加载一个月数据
                    final ArrayList<DayEventList> monthData = dataLoader.getMonthDays(
                            getApplicationContext(), year, month, false,  true);

                    monthCache.put(key, monthData);

                    // The task fills details afterwards, so the day handed to the listener may not
                    // yet carry weather, almanac or system events. Listeners learn of the fill
                    // through OnMonthChangedListener.
                    new MonthDataLoadTask(noticeEnabled).execute(monthData);

                    // Without a uiHandler the month is still loaded and cached but no listener is
                    // called; an empty month also produces no call.
                    if (uiHandler != null) {
                        // 在界面上绘制数据
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadResultListener != null && monthData.size() > 0) {
                                    DayEventList dayEvents = monthData.get(page - 1);
                                    loadResultListener.onDayLoaded(dayEvents, false);
                                }
                            }
                        });
                    }

                }
            };
            preloadExecutor.execute(loadTask);


        } else {
            ArrayList<DayEventList> monthData = monthCache.get(key);

            if (loadResultListener != null)
                loadResultListener.onDayLoaded(monthData.get(page - 1), true);
        }
    }

    /**
     * A cached, non-empty month is answered with a padded week grid built on the calling thread,
     * which may load neighbouring months synchronously through loadMonthData. Otherwise the month,
     * grid and detail task are handled on preloadExecutor, and the listener gets the grid through
     * uiHandler with fromCache false.
     */
    public void loadMonthAsync(final int year, final int month, final OnMonthLoadedListener loadResultListener, final Handler uiHandler, final boolean includeCalendarEvents) {
        final String key = year + StringUtils.padTwo(month);
        if (monthCache.containsKey(key)) {
            ArrayList<DayEventList> monthData = monthCache.get(key);
            if (monthData != null && monthData.size() > 0) {
                if (loadResultListener != null)
                    loadResultListener.onMonthLoaded(buildMonthGrid(year, month, monthData, includeCalendarEvents), true);
                return;
            }
        }

        // 缓存中没有数据时，在子线程中加载数据，而后通知界面上绘制数据
        if (dataLoader == null) {
            dataLoader = new CalendarTableBuilder();
        }

        ensurePreloadExecutor();

        // Created on the calling thread but executed inside the worker. An AsyncTask instance can
        // run only once, so each call makes its own.
        final MonthDataLoadTask detailTask = new MonthDataLoadTask(includeCalendarEvents);

        Runnable renderTask = new Runnable() {

            @Override
            public void run() {
                // 子线程完成数据加载，通知加载一个月数据
                final ArrayList<DayEventList> monthData = dataLoader.getMonthDays(
                        getApplicationContext(), year, month, false,  true);

                monthCache.put(key, monthData);

                // 构造完整的月份数据，上下月填充
                final ArrayList<DayEventList> gridData = buildMonthGrid(year, month, monthData, includeCalendarEvents);
                // 获取每天的详情信息（比如：天气、日程、农历）
                detailTask.execute(monthData);

                if (uiHandler != null) {
                    // 在界面上绘制数据
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadResultListener != null)
                                loadResultListener.onMonthLoaded(gridData, false);
                        }
                    });
                }

            }
        };
        preloadExecutor.execute(renderTask);

    }

    public void ensurePreloadExecutor() {
        // One core and one maximum thread over the shared unbounded taskQueue, so preload work
        // runs one task at a time in submission order. Nothing is created if the executor already
        // exists; shutdownExecutors nulls it so the next call makes a new one.
        if (preloadExecutor == null) {
            ViewUtils.log("getDataByMonthForPreLoad");
            preloadExecutor = new ThreadPoolExecutor(1, 1, 60,
                    TimeUnit.SECONDS, taskQueue);
        }
    }

    /**
     * Builds the cells a month view shows: days from the previous month to fill the first week,
     * all days of the month, then days of the next month to complete the last week. Region 0
     * starts weeks on Sunday and any other region on Monday. Example: a month starting on
     * Wednesday (DAY_OF_WEEK 4) gets 3 leading days in region 0 and 2 otherwise. A Sunday start
     * gets 0 in region 0 and 6 otherwise.
     */
    private ArrayList<DayEventList> buildMonthGrid(int year, int month, ArrayList<DayEventList> monthData, boolean includeCalendarEvents) {
        int regionIndex = SettingsStore.getInstance(getApplicationContext()).getRegionIndex();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 构造完整的月份数据，上下月填充
        final ArrayList<DayEventList> gridData = new ArrayList<DayEventList>();
        int previousCount = 0;
        if (regionIndex == 0) {
            previousCount = firstDayWeek - 1;
        } else if (firstDayWeek == 1) {
            previousCount = 6;
        } else {
            previousCount = firstDayWeek - 2;
        }

        if (previousCount > 0) {
            // The calendar still points at day 1, so going back a month cannot skip one.
            calendar.add(Calendar.MONTH, -1);
            ArrayList<DayEventList> lastData = loadMonthData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, includeCalendarEvents);

            if (lastData != null && lastData.size() > 0) {
                int ls = lastData.size();
                for (int i = 0; i < previousCount; i++) {
                    // Takes the last previousCount days of the previous month in order, which
                    // relies on that list being one entry per day in date order. Example: a
                    // 30-entry list with previousCount 3 reads indices 27, 28 and 29, that is days
                    // 28 to 30.
                    int index = ls - (previousCount - i);
                    if (index >= 0 && index < ls) {
                        gridData.add(lastData.get(index));
                    }
                }
            }
        }

        gridData.addAll(monthData);

        // Pads the grid to a multiple of seven. Example: 3 leading days plus 31 gives 34 cells; 34
        // % 7 is 6, so 1 day of the next month is added. A total already divisible by seven yields
        // 7, which the range check turns into no padding.
        int nextCount = 7 - gridData.size() % 7;
        if (nextCount > 0 && nextCount < 7) {
            // Resets to day 1 of the requested month because the calendar was moved back a month
            // above.
            calendar.set(year, month - 1, 1);
            calendar.add(Calendar.MONTH, 1);
            // Both neighbour loads go through loadMonthData. They are read from or stored into
            // monthCache, and a freshly built neighbour starts its own detail task.
            ArrayList<DayEventList> nextData = loadMonthData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, includeCalendarEvents);

            if (nextData != null && nextData.size() > 0) {
                for (int i = 0; i < nextCount; i++) {
                    gridData.add(nextData.get(i));
                }
            }
        }

        return gridData;
    }

    /**
     * Builds the seven-day week containing the given day on a new thread with its own
     * CalendarTableBuilder, without reading or writing monthCache. uiHandler must be non-null
     * because the result is posted to it without a check.
     */
    public static void loadWeekAsync(final Context context, final int year, final int month, final int page, final OnMonthLoadedListener loadResultListener, final Handler uiHandler) {
        // 在子线程中加载数据，而后通知界面上绘制数据
        final CalendarTableBuilder dataLoader = new CalendarTableBuilder();

        Runnable renderTask = new Runnable() {

            @Override
            public void run() {
                // 子线程完成数据加载，通知加载一个月数据
                final ArrayList<DayEventList> gridData = new ArrayList<DayEventList>();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, page);

                // Steps back to the first day of the week using the same region rule as
                // buildMonthGrid. Example: a Wednesday (DAY_OF_WEEK 4) moves back 3 days to Sunday
                // in region 0, or 2 days to Monday otherwise. Outside region 0, a Sunday moves
                // back 6 days.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int regionIndex = SettingsStore.getInstance(context).getRegionIndex();
                if (regionIndex == 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1);
                } else {
                    if (dayOfWeek == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, -6);
                    } else {
                        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 2);
                    }
                }

                int beginYear = calendar.get(Calendar.YEAR);
                int beginMonth = calendar.get(Calendar.MONTH) + 1;
                int beginDay = calendar.get(Calendar.DAY_OF_MONTH);

                // The third argument to getMonthDays is true here, while the month loaders pass
                // false.
                final ArrayList<DayEventList> monthData = dataLoader.getMonthDays(
                        context, beginYear, beginMonth, true,  true);

                int i = 0;
                if (monthData != null) {
                    // Takes days from the week's first day onward, at most seven, which relies on
                    // the month list being in day order.
                    for (DayEventList dayEvents : monthData) {
                        if (dayEvents.day >= beginDay && i < 7) {
                            gridData.add(dayEvents);
                            i++;
                            if (i >= 7) {
                                break;
                            }
                        }
                    }
                }

                // A week that crosses a month end continues from day 1 of the next month. Example:
                // a week starting on the 29th of a 30-day month gets 2 days here and 5 from the
                // next month. Adding a month first may clamp the day, but it is then set to 1.
                if (gridData.size() < 7) {
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    beginYear = calendar.get(Calendar.YEAR);
                    beginMonth = calendar.get(Calendar.MONTH) + 1;
                    beginDay = calendar.get(Calendar.DAY_OF_MONTH);
                    final ArrayList<DayEventList> monthData2 = dataLoader.getMonthDays(
                            context, beginYear, beginMonth, true,  true);

                    i = gridData.size();
                    if (monthData2 != null) {
                        for (DayEventList dayEvents : monthData2) {
                            if (dayEvents.day >= beginDay && i < 7) {
                                gridData.add(dayEvents);
                                i++;
                                if (i >= 7) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // 在界面上绘制数据
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadResultListener != null)
                            loadResultListener.onMonthLoaded(gridData, false);
                    }
                });

            }
        };
        new Thread(renderTask).start();
    }


    /**
     * A month missing from the cache is built synchronously on the calling thread and cached. Work
     * is then queued on preloadExecutor that schedules its detail task and builds the month grid.
     * The grid is discarded, but building it makes loadMonthData cache the neighbouring months
     * too. A month already in the cache, even an empty one, is left alone.
     */
    public void preloadMonth(int year, int month) {
        String key = year + StringUtils.padTwo(month);
        if (!monthCache.containsKey(key)) {
            if (dataLoader == null) {
                dataLoader = new CalendarTableBuilder();
            }
            final ArrayList<DayEventList> data = dataLoader.getMonthDays(
                    getApplicationContext(), year, month, false,  true);
            monthCache.put(key, data);
            ensurePreloadExecutor();

            final MonthDataLoadTask detailTask = new MonthDataLoadTask(true);
            preloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // execute only schedules the AsyncTask, so buildMonthGrid runs without waiting
                    // for the details.
                    detailTask.execute(data);
                    buildMonthGrid(year, month, data, true);
                }
            });
        }
    }

    /**
     * Lazily creates an unbounded cached pool. shutdownExecutors drops it, and the next call
     * builds a new one.
     */
    public void ensureCachedExecutor() {
        if (cachedExecutor == null) {
            cachedExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * 从其他线程获取一周数据供List控件使用
     */
    public void loadWeekForListAsync(final int year, final int month, final int dayIndex, final OnMonthLoadedListener loadResultListener,
                                     final Handler uiHandler, boolean fesEnabled, final boolean isLunar) {
        // Like loadWeekAsync, but it runs on preloadExecutor and goes through monthCache, building
        // and caching any month it lacks. Weeks start on Monday unless isLunar is true, in which
        // case the region setting decides as in buildMonthGrid.
        ensurePreloadExecutor();

        // The week may need two freshly built months and an AsyncTask runs only once, so there are
        // two tasks. Each is executed only if its month was not already cached.
        final MonthDataLoadTask firstMonthDetail = new MonthDataLoadTask(fesEnabled);
        final MonthDataLoadTask secondMonthDetail = new MonthDataLoadTask(fesEnabled);

        Runnable renderTask = new Runnable() {

            @Override
            public void run() {
                // 子线程完成数据加载，通知加载一个月数据
                final ArrayList<DayEventList> gridData = new ArrayList<DayEventList>();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, dayIndex);

                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int regionIndex = 1;
                if (isLunar) {
                    regionIndex = SettingsStore.getInstance(getApplicationContext()).getRegionIndex();
                }
                if (regionIndex == 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1);
                } else {
                    if (dayOfWeek == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, -6);
                    } else {
                        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 2);
                    }
                }

                int beginYear = calendar.get(Calendar.YEAR);
                int beginMonth = calendar.get(Calendar.MONTH) + 1;
                int beginDay = calendar.get(Calendar.DAY_OF_MONTH);

                ArrayList<DayEventList> monthData = null;
                String key = beginYear + StringUtils.padTwo(beginMonth);
                // A cached month is used as it is, even if its details are still being filled;
                // only a freshly built month gets a detail task.
                if (monthCache.containsKey(key)) {
                    monthData = monthCache.get(key);
                } else {
                    if (dataLoader == null) {
                        dataLoader = new CalendarTableBuilder();
                    }
                    monthData = dataLoader.getMonthDays(
                            getApplicationContext(), beginYear, beginMonth, false,  true);

                    monthCache.put(key, monthData);
                    firstMonthDetail.execute(monthData);
                }

                int i = 0;
                if (monthData != null) {
                    for (DayEventList dayEvents : monthData) {
                        if (dayEvents.day >= beginDay && i < 7) {
                            gridData.add(dayEvents);
                            i++;
                            if (i >= 7) {
                                break;
                            }
                        }
                    }
                }

                if (gridData.size() < 7) {
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    beginYear = calendar.get(Calendar.YEAR);
                    beginMonth = calendar.get(Calendar.MONTH) + 1;
                    beginDay = calendar.get(Calendar.DAY_OF_MONTH);

                    ArrayList<DayEventList> monthData2 = null;
                    key = beginYear + StringUtils.padTwo(beginMonth);
                    if (monthCache.containsKey(key)) {
                        monthData2 = monthCache.get(key);
                    } else {
                        if (dataLoader == null) {
                            dataLoader = new CalendarTableBuilder();
                        }
                        monthData2 = dataLoader.getMonthDays(
                                getApplicationContext(), beginYear, beginMonth, false,  true);

                        monthCache.put(key, monthData2);
                        secondMonthDetail.execute(monthData2);
                    }

                    i = gridData.size();
                    if (monthData2 != null) {
                        for (DayEventList dayEvents : monthData2) {
                            if (dayEvents.day >= beginDay && i < 7) {
                                gridData.add(dayEvents);
                                i++;
                                if (i >= 7) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // 在界面上绘制数据
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadResultListener != null)
                            loadResultListener.onMonthLoaded(gridData, false);
                    }
                });

            }
        };
        preloadExecutor.execute(renderTask);
    }

    /**
     * For each day, looks up almanac data by the entry's hourOfDay and sourceId, then copies its
     * yi text into solarText and its ji text into lunarText. Null or empty input does nothing.
     */
    private void fillLunarInfo(ArrayList<DayEventList> monthData) {
        if (monthData == null || monthData.isEmpty()) {
            return;
        }

        AlmanacDatabase database = AlmanacDatabase.getInstance(appContext);
        for (DayEventList dayInfo : monthData) {
            AlmanacBean calendarItem = database.getDayInfo(dayInfo.hourOfDay, dayInfo.sourceId, appContext);
            dayInfo.solarText = calendarItem.yi;
            dayInfo.lunarText = calendarItem.ji;
        }
    }

    /**
     * Writes weather icon ids into the days of the current month from today onward, or into the
     * next month from its 1st, pairing each day with a forecast by position. Returns the position
     * in weathersAll after the last forecast used. It returns 0 when inputs are missing or the
     * list is neither month. updateWeather compares the result with the forecast count to decide
     * whether the next month still has forecasts.
     */
    private int fillWeatherForDays(ArrayList<DayEventList> dayDataList) {
        if (currentWeather == null || dayDataList == null || dayDataList.size() <= 0) {
            return 0;
        }

        int wi = 0;
        // Entry 10 decides which month the list belongs to; in a one-per-day month list it is day
        // 11.
        DayEventList dayEvents = dayDataList.get(10);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);

        if (dayEvents.month == m && dayEvents.year == y) {

            // index becomes today's position in the list. If today's day number is absent, it
            // equals the list size and the loop below does nothing.
            int index = 0;
            for (DayEventList de : dayDataList) {
                if (de.day == d) {
                    break;
                }
                index++;
            }

            String date = y + StringUtils.padTwo(m) + StringUtils.padTwo(d);
            int wi_all = 0;

            // wi_all is today's forecast position. When no forecast carries today's date it equals
            // the forecast count, which makes the loop below stop at once.
            for (WeatherForecast forecast : currentWeather.weathersAll) {
                if (forecast.date.equals(date)) {
                    break;
                }
                wi_all++;
            }

            boolean faflag = false;
            wi = wi_all;

            if (wi_all < currentWeather.weathersAll.size()) {
                // Whether today's forecast counts as daytime chooses between day and night icons
                // for today only.
                faflag = ViewUtils.isDaytime(currentWeather.weathersAll.get(wi_all));
            }

            for (int i = index; i < dayDataList.size(); i++) {
                if (wi_all >= currentWeather.weathersAll.size()) {
                    break;
                }

                DayEventList dayEvent = dayDataList.get(i);

                // Today uses the observed icon and type when an observation type is present,
                // otherwise today's forecast day or night fields; every later day uses its
                // forecast's day fields. Each day gets extraId from weatherIconIdsA at the icon
                // id, groupId set to the icon id itself, and typeId from the moon icon for its
                // date key.
                if (dayEvent.day == d) {
                    if (!StringUtils.isBlank(currentWeather.observeType)) {
                        if (faflag) {
                            int iconId = WeatherResourceUtils.getWeatherIconId(currentWeather.observeIcon, currentWeather.observeType, true);
                            dayEvent.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                            dayEvent.groupId = iconId;
                        } else {
                            int iconId = WeatherResourceUtils.getWeatherIconId(currentWeather.observeIcon, currentWeather.observeType, false);
                            dayEvent.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                            dayEvent.groupId = iconId;
                        }
                    } else {
                        if (faflag) {
                            WeatherForecast wt = currentWeather.weathersAll.get(wi_all);
                            int iconId = WeatherResourceUtils.getWeatherIconId(wt.dayIcon, wt.dayType, true);
                            dayEvent.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                            dayEvent.groupId = iconId;
                        } else {
                            WeatherForecast wt = currentWeather.weathersAll.get(wi_all);
                            int iconId = WeatherResourceUtils.getWeatherIconId(wt.nightIcon, wt.nightType, false);
                            dayEvent.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                            dayEvent.groupId = iconId;
                        }
                    }

                } else {
                    WeatherForecast wt = currentWeather.weathersAll.get(wi_all);
                    int iconId = WeatherResourceUtils.getWeatherIconId(wt.dayIcon, wt.dayType, true);
                    dayEvent.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                    dayEvent.groupId = iconId;
                }
                String moonKey = dayEvent.year + StringUtils.padTwo(dayEvent.month) + StringUtils.padTwo(dayEvent.day);
                dayEvent.typeId = WeatherResourceUtils.getMoonIcon(currentWeather, moonKey);
                // wi and wi_all advance together, so the returned wi is the next unused forecast
                // position. Example: today at forecast 1, ten days left in the month including
                // today and 15 forecasts leave wi at 11.
                wi++;
                wi_all++;
            }
        } else if (dayEvents.month - m == 1 || dayEvents.month - m == -11) {
            int index = 0;
            for (DayEventList de : dayDataList) {
                if (de.day == 1) {
                    break;
                }
                index++;
            }
            String date = dayEvents.year + StringUtils.padTwo(dayEvents.month) + "01";
            int wi_all = 0;
            for (WeatherForecast forecast : currentWeather.weathersAll) {
                if (forecast.date.equals(date)) {
                    break;
                }
                wi_all++;
            }
            wi = wi_all;

            for (int i = index; i < dayDataList.size(); i++) {
                if (wi_all >= currentWeather.weathersAll.size()) {
                    break;
                }
                WeatherForecast wt = currentWeather.weathersAll.get(wi_all);
                DayEventList de = dayDataList.get(i);

                int iconId = WeatherResourceUtils.getWeatherIconId(wt.dayIcon, wt.dayType, true);
                de.extraId = WeatherResourceUtils.weatherIconIdsA[iconId];
                de.groupId = iconId;
                String moonKey = de.year + StringUtils.padTwo(de.month) + StringUtils.padTwo(de.day);
                de.typeId = WeatherResourceUtils.getMoonIcon(currentWeather, moonKey);
                wi++;
                wi_all++;
            }
        }

        return wi;

    }

    /**
     * 根据黄历缓存设置每天的宜事图标
     */
    private void fillAlmanacInfo(ArrayList<DayEventList> monthData) {
        // Sets each day's sortIndex to the icon resource for its almanac entry's best topic, or to
        // -1 when the date has no entry or a blank best value. Does nothing until almanacCache
        // holds entries.
        if (almanacCache == null || almanacCache.isEmpty()
                || monthData == null || monthData.isEmpty()) {
            return;
        }
        for (DayEventList dayEvent : monthData) {
            String sd = dayEvent.year + StringUtils.padTwo(dayEvent.month)
                    + StringUtils.padTwo(dayEvent.day);
            AlmanacListBean.AlmanacBean aBean = almanacCache.get(sd);
            if (aBean != null && !StringUtils.isBlank(aBean.best)) {
                dayEvent.sortIndex = AlmanacUtils.getIconResByTopic(aBean.best);
            } else {
                dayEvent.sortIndex = -1;
            }
        }
    }

    public LockPatternUtils getLockScreenHelper() {
        return lockScreenHelper;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Returns the live table, so callers read and change the shared cache directly.
     */
    public Hashtable<String, ArrayList<DayEventList>> getMonthCache() {
        return monthCache;
    }

    /**
     * Returns one less than the number of tracked activities. The list is created with the object,
     * so the -1 branch needs it to be null.
     */
    public int getActivityCount() {
        return (activityStack == null ? -1 : activityStack.size() - 1);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * The index is stored even when the same bitmap is passed again. A different bitmap moves the
     * old one into previousBitmap for recycleCurrentBitmap.
     */
    public void setCurrentBitmap(Bitmap currentBitmap, int bitmapIndex) {
        this.bitmapIndex = bitmapIndex;
        if (currentBitmap == this.currentBitmap)
            return;

        previousBitmap = this.currentBitmap;
        this.currentBitmap = currentBitmap;

    }

    public int getBitmapIndex() {
        return this.bitmapIndex;
    }

    /**
     * Tells the main screen that the skin changed, so it refreshes its theme and fragments.
     */
    public void notifySkinChanged() {
        EventBus.getDefault().post(new WrapperStub());
    }

    public int getCurrentSkin() {
        return currentSkin;
    }

    public void setCurrentSkin(int currentSkin) {
        this.currentSkin = currentSkin;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * A null bitmap is ignored, so this cannot clear the background.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap != backgroundBitmap) {
            backgroundBitmap = bitmap;
        }
    }

    public WeatherData2 getCurrentWeather() {
        return currentWeather;
    }

    /**
     * Push tools start only when initAppServices has set cloudSyncEnabled, so this must run after
     * onCreate.
     */
    public void initToolsIfEnabled() {
        if (cloudSyncEnabled) {
            PushInitializer.initPush(getApplicationContext());
        }
    }

    /**
     * 异步获取设备OAID
     */
    public void fetchOaid() {
        // Nothing happens while an OAID is already stored. A blank result from Umeng is not
        // stored, so a later call asks again.
        boolean isOaidBlank = StringUtils.isBlank(SettingsStore.getInstance(this).getOaid());
        if(!isOaidBlank)
            return;
        UMConfigure.getOaid(this, oaid -> {
            reportOaid(oaid);
        });
    }

    /**
     * A non-blank OAID is saved in settings, then sent as a JSON object with the single key oaid
     * to SystemInfoStore and to Peacock as common data.
     */
    private void reportOaid(String oaid) {
        if (!StringUtils.isBlank(oaid)) {
            SettingsStore.getInstance(this).setOaid(oaid);
            JSONObject deviceJSON = new JSONObject();
            try {
                deviceJSON.put("oaid", oaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SystemInfoStore.writeDevice(deviceJSON.toString());
            PeacockManager.getInstance(this, StoragePaths.exitPageDir).setCommonJSONData(deviceJSON.toString());
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed right after the base context is attached. initStoragePath also
        // runs here, before onCreate, so StoragePaths holds its root before the SDK setup that
        // reads StoragePaths.exitPageDir.
        super.attachBaseContext(base);
        MultiDex.install(base);
        initStoragePath();
    }

    /**
     * Counts started activities to track foreground state. The first start from zero marks the app
     * as in the foreground, and the stop that brings the count back to zero marks it as in the
     * background. Lifecycle callbacks arrive on the main thread, so the counter is only changed
     * there.
     */
    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivityCount == 0) {
                Logger.d("SwitchBackgroundCallbacks, >>>>>>>>>>App切换到前台");
                inForeground = true;
            }
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                Logger.d("SwitchBackgroundCallbacks, >>>>>>>>>>App" +
                        "切换到后台");
                inForeground = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    @Override
    public void onCreate() {
        // Registered first so the count starts at zero before any activity can start.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // appContext is assigned before anything else because initAppServices, the message handler
        // and the location listener all read it.
        appContext = getApplicationContext();
        SettingsStore settingsStore = SettingsStore.getInstance(appContext);
        ViewUtils.logEnabled = false;
        ViewUtils.isDebug = false;
        initLogConfig();

        // Created here on the main thread, where onCreate runs, so posts through mainHandler reach
        // the UI thread.
        mainHandler = new Handler();

        super.onCreate();
        ensureCachedExecutor();
        ensurePreloadExecutor();

        // Width goes into minCount, height into maxCount and the SDK level into modeValue;
        // onConfigurationChanged refreshes only the first two.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        StoragePaths.minCount = dm.widthPixels;
        StoragePaths.maxCount = dm.heightPixels;
        StoragePaths.modeValue = Build.VERSION.SDK_INT;
        // instance is only published here, after the executors exist; getInstance returns null
        // before this point.
        instance = this;
        StoragePaths.primaryColor = settingsStore.getWarningColor();
        StoragePaths.secondaryColor = settingsStore.getTextColor();
        StoragePaths.whiteColor = settingsStore.getHighlightColor();
        StoragePaths.accentColor = settingsStore.getAccentColor();

        lockScreenHelper = new LockPatternUtils(this);

        // initAppServices needs appContext and the executors created above. The watchdog and
        // reflection step runs after it.
        initAppServices();
        initWatchDogAndReflection();
    }

    /**
     * Stops FinalizerWatchdog and then logs whether it still reports running.
     */
    private void logWatchDogStatus() {
        FinalizerWatchdog.stop();
        MLog.d("Watch dog live status is [" + FinalizerWatchdog.isRunning() + "]");
    }

    /**
     * Two independent reflective steps, each in its own try, so a failure in the first does not
     * skip the second; failures are only logged as warnings. The first makes the String
     * constructor of PackageParser$Package accessible. The second gets the current ActivityThread
     * and sets its mHiddenApiWarningShown field to true.
     */
    public void disableHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            Logger.w(e.getMessage());
        }

        try {
            Class<?> activityClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            Object activityThread = activityThreadMethod.invoke(null);
            Field hiddenApiWarningField = activityClass.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningField.setAccessible(true);
            hiddenApiWarningField.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.w(e.getMessage());
        }
    }

    /**
     * shutdown lets queued work finish but accepts no new tasks. The fields are nulled so
     * ensurePreloadExecutor and ensureCachedExecutor build fresh executors on next use.
     */
    private void shutdownExecutors() {
        if (preloadExecutor != null) {
            preloadExecutor.shutdown();
            preloadExecutor = null;
        }
        if (cachedExecutor != null) {
            cachedExecutor.shutdown();
            cachedExecutor = null;
        }
    }

    /**
     * Fills details into an already built month list in the background. It refreshes the days,
     * then fills weather, almanac icons, lunar text and, when the setting asks for it, system
     * calendar events. It then notifies every OnMonthChangedListener on the main thread. An
     * instance can run once, so callers create a new one per list.
     */
    public class MonthDataLoadTask extends
            AsyncTask<ArrayList<DayEventList>, Void, Void> {
        private ArrayList<DayEventList> monthData = null;
        int year = 0;
        int month = 0;
        /**
         * Passed to refreshDays as its third argument.
         */
        private boolean forceReload = false;

        public MonthDataLoadTask(boolean forceNotify) {
            super();
            forceReload = forceNotify;
        }

        @Override
        protected Void doInBackground(ArrayList<DayEventList>... params) {
            // Locks on the application object, so at most one task fills a month at a time and all
            // fills run one after another.
            synchronized (ApplicationManager.this) {
                monthData = params[0];
                if (dataLoader == null) {
                    dataLoader = new CalendarTableBuilder();
                }
                try {
                    dataLoader.refreshDays(getApplicationContext(),
                            monthData, forceReload);

                    fillWeatherForDays(monthData);

                    fillAlmanacInfo(monthData);

                    fillLunarInfo(monthData);

                    // Entry 6 supplies the year and month; in a one-per-day month list it is day
                    // 7.
                    year = monthData.get(6).year;
                    month = monthData.get(6).month;
                    // weatherFetcher is created from the first tracked activity's context. With no
                    // activity tracked the task returns here and skips system events, while
                    // onPostExecute still notifies listeners.
                    if (weatherFetcher == null) {
                        if (activityStack.size() > 0) {
                            weatherFetcher = CalendarDataManager.getInstance(
                                    activityStack.get(0).getApplicationContext());
                        } else {
                            return null;
                        }
                    }
                    AppSettings appSettings = AppSettings.getInstance(getApplicationContext());

                    if (appSettings.isNeedShowSystemCalendar()) {
                        List<CalendarEvent> events = weatherFetcher.getMonthEvents(year, month);

                        attachSystemEvents((ArrayList<CalendarEvent>) events, monthData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread and reports fromCache false, with the year and month read in
            // doInBackground.
            for (OnMonthChangedListener l : monthListeners) {
                l.onMonthChanged(false, year, month);
            }
        }

    }

    /**
     * 添加活动到列表内
     */
    public void addActivity(Activity activity) {
        // The same activity can be added more than once; removeActivity takes out one occurrence.
        activityStack.add(activity);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addMonthListener(OnMonthChangedListener l) {
        try {
            monthListeners.add(l);
        } catch (Exception e) {

        }
    }

    /**
     * Finishes tracked activities from top to bottom, then clears the activity list, month cache
     * and date events. It also releases weatherFetcher, resets firstRun and languageType, shuts
     * down both executors and resets the other shared singletons. almanacCache and currentWeather
     * are kept.
     */
    public void clearAppState() {

        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity act = activityStack.get(i);
            act.finish();
        }

        activityStack.clear();

        monthCache.clear();

        dateEventMap.clear();

        if (weatherFetcher != null) {
            weatherFetcher.release();
            weatherFetcher = null;
        }

        firstRun = true;
        languageType = -1;

        shutdownExecutors();

        SettingsDatabase.closeInstance();

        SkinAdManager.resetInstance();
        AdManager.destroy();

        CityLocator.release();

        ShareManager.clearInstance();

        TodayOverviewCache.clearInstance();
    }

    public long getChargeSpeed() {
        return chargeSpeed;
    }

    public void setChargeSpeed(long chargeSpeed) {
        this.chargeSpeed = chargeSpeed;
    }

    /**
     * 获取栈顶的 Activity
     */
    public Activity getTopActivity() {
        // The last added activity counts as the top; an empty list gives null.
        int index = activityStack.size() - 1;
        return index >= 0 ? activityStack.get(index) : null;
    }

    /**
     * An intent without an action gets one made of app followed by the current time in
     * milliseconds; an intent that already has an action is left unchanged. Any exception is
     * logged, not thrown.
     */
    public void ensureIntentAction(Intent aIntent) {
        try {
            if (aIntent != null && TextUtils.isEmpty(aIntent.getAction())) {
                aIntent.setAction("app" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Creates the cached pool if needed. An OutOfMemoryError while submitting is logged, and the
     * task is dropped.
     */
    public void executeBackground(Runnable r) {
        try {
            ensureCachedExecutor();
            cachedExecutor.execute(r);
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public void removeActivity(Activity activity) {
        int cc = activityStack.size();
        if (cc > 0) {
            for (int i = cc - 1; i >= 0; i--) {
                if (activityStack.get(i) == activity) {
                    activityStack.remove(i);
                    break;
                }
            }
        }
        if (activityStack.size() == 0
                && jallalor.mobi.market.download.DownloadTaskManager.tasks.size() == 0) {
            try {
                if (SdkVersion.enabled) {
                    ContentResolver.setMasterSyncAutomatically(false);
                    SdkVersion.enabled = false;
                }
                clearAppState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the new weather and, when it is non-null, saves its city as the selected one, then
     * patches the cached current month. The cached next month is patched as well when forecasts
     * remain or the current month was not cached. With fesOn, each patched month is announced to
     * listeners on the main thread with fromCache true.
     */
    public void updateWeather(WeatherData2 weatherData, boolean fesOn) {
        ViewUtils.log("=====================天气");
        currentWeather = weatherData;
        if (currentWeather != null) {
            SettingsStore.getInstance(appContext).setSelectedCity(currentWeather.wCity);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        calendar.get(Calendar.DAY_OF_MONTH);
        String key = year + StringUtils.padTwo(month);

        int wpos = -1;
        if (monthCache.containsKey(key)) {
            ArrayList<DayEventList> monthData = monthCache.get(key);
            wpos = fillWeatherForDays(monthData);
            if (fesOn) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnMonthChangedListener l : monthListeners) {
                            l.onMonthChanged(true, year, month);
                        }
                    }
                });
            }
        }

        // wpos stays -1 when the current month is not cached, which passes this check. Example: 15
        // forecasts of which 11 were used leave wpos at 11, so the next month receives the
        // remaining ones.
        if (currentWeather != null && currentWeather.weathersAll != null && wpos < currentWeather.weathersAll.size()) {
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            final int year2 = calendar.get(Calendar.YEAR);
            final int month2 = calendar.get(Calendar.MONTH) + 1;
            calendar.get(Calendar.DAY_OF_MONTH);
            String key2 = year2 + StringUtils.padTwo(month2);
            if (monthCache.containsKey(key2)) {
                ArrayList<DayEventList> monthData2 = monthCache.get(key2);
                fillWeatherForDays(monthData2);
                if (fesOn) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnMonthChangedListener l : monthListeners) {
                                l.onMonthChanged(true, year2, month2);
                            }
                        }
                    });
                }
            }
        }
    }


    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        onReadyListener = listener;
    }

    /**
     * Merges dated entries into almanacCache; later entries replace earlier ones with the same
     * date, and blank dates are skipped. It then refills sortIndex on the cached current and next
     * months. Null or empty input changes nothing. With fesOn, each refilled month is announced on
     * the main thread with fromCache true; exceptions are logged.
     */
    public void updateAlmanac(AlmanacListBean almanacBeans, final boolean fesOn) {
        if (almanacBeans == null || almanacBeans.data == null || almanacBeans.data.isEmpty()) {
            return;
        }

        if (almanacCache == null) {
            almanacCache = new HashMap<String, AlmanacListBean.AlmanacBean>();
        }

        for (AlmanacListBean.AlmanacBean bean : almanacBeans.data) {
            if (!StringUtils.isBlank(bean.date)) {
                almanacCache.put(bean.date, bean);
            }
        }

        try {
            Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        String key = year + StringUtils.padTwo(month);
        if (monthCache.containsKey(key)) {
            ArrayList<DayEventList> monthData = monthCache.get(key);
            fillAlmanacInfo(monthData);
            if (fesOn) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnMonthChangedListener l : monthListeners) {
                            l.onMonthChanged(true, year, month);
                        }
                    }
                });
            }
        }

        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        final int nextYear = calendar.get(Calendar.YEAR);
        final int nextMonth = calendar.get(Calendar.MONTH) + 1;
        String nextKey = nextYear + StringUtils.padTwo(nextMonth);
        if (monthCache.containsKey(nextKey)) {
            ArrayList<DayEventList> lastData = monthCache.get(nextKey);
            fillAlmanacInfo(lastData);
            if (fesOn) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnMonthChangedListener l : monthListeners) {
                            l.onMonthChanged(true, nextYear, nextMonth);
                        }
                    }
                });
            }
        }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * 栈顶下方的 Activity 是否为主 Activity。
     */
    public boolean isMainActivityOnTop() {
        // True only when at least two activities are tracked and the one just below the top is a
        // MainActivity.
        if (activityStack == null) {
            return false;
        }
        int count = activityStack.size();
        if (count < 2) {
            return false;
        }
        return activityStack.get(count - 2) instanceof MainActivity;
    }

    /**
     * Removes one equal registration, so a listener added twice stays registered once.
     */
    public void removeMonthListener(OnMonthChangedListener l) {
        try {
            monthListeners.remove(l);
        } catch (Exception e) {

        }
    }

    /**
     * Loads the month plus whichever neighbours its grid needs and optionally marks holidays on
     * them. It then replaces the whole month cache with just these lists and starts a detail task
     * for each. Everything except the detail tasks runs on the calling thread.
     */
    public void preloadMonthWithNeighbors(int year, int month, int day, boolean fesOn,
                                          boolean includeSystemEvents) {
        String key = year + StringUtils.padTwo(month);
        ArrayList<DayEventList> monthData = loadMonthData(year, month, includeSystemEvents);

        ArrayList<DayEventList> nextData = null;
        ArrayList<DayEventList> lastData = null;
        int regionIndex = SettingsStore.getInstance(getApplicationContext()).getRegionIndex();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // The calendar moves back one month for the previous key, then forward two for the next
        // key, ending on the 1st of the next month.
        calendar.add(Calendar.MONTH, -1);
        int y_last = calendar.get(Calendar.YEAR);
        int m_last = calendar.get(Calendar.MONTH) + 1;
        String key_last = y_last + StringUtils.padTwo(m_last);

        calendar.add(Calendar.MONTH, 2);
        int y_next = calendar.get(Calendar.YEAR);
        int m_next = calendar.get(Calendar.MONTH) + 1;
        String key_next = y_next + StringUtils.padTwo(m_next);

        // lastDayWeek is the weekday of the next month's 1st. The next month is skipped when that
        // day starts a new week, meaning the current month ends on a full week. Example: in region
        // 0, a next month beginning on Sunday is not loaded.
        int lastDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The previous month is skipped only when this month starts a week: on Sunday in region 0
        // or Monday in region 1. Any other region value always loads it.
        if ((firstDayWeek != 1 || regionIndex != 0) && (firstDayWeek != 2 || regionIndex != 1)) {
            lastData = loadMonthData(y_last, m_last, includeSystemEvents);
        }

        if ((lastDayWeek != 1 || regionIndex != 0) && (lastDayWeek != 2 || regionIndex != 1)) {
            nextData = loadMonthData(y_next, m_next, includeSystemEvents);
        }

        if (fesOn) {
            // Holiday status is written into holidayStatus for all loaded months before they are cached,
            // and only when fesOn is set.
            String fesLevel = AppSettings.getInstance(appContext).getWhereFes();
            for (DayEventList event : monthData) {
                event.holidayStatus = HolidayManager.getHolidayStatus(appContext, event.year,
                        event.month, event.day, fesLevel);
            }
            if (nextData != null) {
                for (DayEventList event : nextData) {
                    event.holidayStatus = HolidayManager.getHolidayStatus(appContext, event.year,
                            event.month, event.day, fesLevel);
                }
            }
            if (lastData != null) {
                for (DayEventList event : lastData) {
                    event.holidayStatus = HolidayManager.getHolidayStatus(appContext, event.year,
                            event.month, event.day, fesLevel);
                }
            }
        }
        // Clearing here evicts every other month, so only these lists, at most three, remain
        // cached.
        monthCache.clear();

        monthCache.put(key, monthData);
        new MonthDataLoadTask(includeSystemEvents).execute(monthData);

        if (nextData != null) {
            monthCache.put(key_next, nextData);
            new MonthDataLoadTask(includeSystemEvents).execute(nextData);
        }
        if (lastData != null) {
            monthCache.put(key_last, lastData);
            new MonthDataLoadTask(includeSystemEvents).execute(lastData);
        }

    }

    /**
     * Recycles previousBitmap, the bitmap setCurrentBitmap displaced, not currentBitmap. The field
     * is cleared only when a recycle actually happens.
     */
    public void recycleCurrentBitmap() {
        if (previousBitmap != null) {
            if (!previousBitmap.isRecycled()) {
                previousBitmap.recycle();
                previousBitmap = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the screen width and height in StoragePaths, for example after rotation; the
        // SDK level stored in onCreate is left unchanged.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        StoragePaths.minCount = dm.widthPixels;
        StoragePaths.maxCount = dm.heightPixels;
    }

    private void initStoragePath() {
        // Use external storage if available, otherwise internal storage as the root directory for files
        if (StorageUtils.isExternalStorageMounted()) {
            StoragePaths.rootDir = "storage/emulated/0/Android/data/" + this.getPackageName() + "/etouch/";
        } else {
            StoragePaths.rootDir = this.getFilesDir().getAbsolutePath() + "/etouch/";
        }
        StoragePaths.resetPaths();
    }

    @Override
    public void startActivity(Intent aIntent) {
        try {
            ensureIntentAction(aIntent);
            super.startActivity(aIntent);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            if (e instanceof ActivityNotFoundException) {
                String s = Log.getStackTraceString(e);
                if (s != null && s.contains("com.umeng")) {
                    throw e;
                }
            }
        }
    }

    @Override
    public void startActivity(Intent aIntent, Bundle options) {
        try {
            ensureIntentAction(aIntent);
            super.startActivity(aIntent, options);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            if (e instanceof ActivityNotFoundException) {
                String s = Log.getStackTraceString(e);
                if (s != null && s.contains("com.umeng")) {
                    throw e;
                }
            }
        }
    }

    /**
     * fromCache is true when the day came straight from monthCache and false after a worker
     * rebuilt the month.
     */
    public static interface OnDayLoadedListener {
        public void onDayLoaded(DayEventList dayData, final boolean fromCache);
    }

    /**
     * fromCache is true for in-place weather or almanac patches and false when MonthDataLoadTask
     * finishes filling a month.
     */
    public static interface OnMonthChangedListener {
        public void onMonthChanged(final boolean fromCache, final int year, final int month);
    }

    /**
     * fromCache is true only for the cached answer in loadMonthAsync; every worker result passes
     * false.
     */
    public static interface OnMonthLoadedListener {
        public void onMonthLoaded(ArrayList<DayEventList> monthData, boolean fromCache);
    }

    /**
     * Called by the message handler before the pending ad and splash preload are handled; only one
     * listener is held at a time.
     */
    public static interface OnReadyListener {
        public void onReady();
    }
}
