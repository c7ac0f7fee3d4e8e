/*
 * Shows a full-screen reminder page over the lock screen with a clock, the solar and lunar date, a
 * weather and air-quality summary, an ad banner and up to three of today's upcoming reminders,
 * above an unlock slider. onCreate sets the window flags, binds the views and wires the click and
 * unlock listeners. It can start the ring service, and it registers one receiver for time, date,
 * connectivity, weather and system-dialog broadcasts. onResume and that receiver start loaders
 * that fill plain fields from callbacks or a background task, then post message 1, 2 or 3 to the
 * main-looper handler, which copies those fields into the views. The resumed flag gates the
 * receiver, while the closing flag and the creation time decide in onDestroy whether the page is
 * opened once more.
 */
package cn.zenrilia.calendar.google.remind;

import app.support.StringUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.charging.ChargingActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherLoader;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.service.NotificationHelper;
import cn.zenrilia.calendar.google.service.RingService;
import cn.zenrilia.calendar.google.settings.RemindSettingActivity;
import cn.zenrilia.calendar.google.tools.life.TodayListView;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.NoticeDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyRemindActivity extends EFragmentActivity
        implements View.OnClickListener {
    /**
     * Today's date as set by updateDate, with the month 1-based; loadReminders queries by these,
     * so updateDate must run before it.
     */
    private int year;
    private int month;
    private int day;
    private WeatherLoader weatherRequest;
    private BroadcastReceiver timeReceiver;
    /**
     * Placeholder icon kept until a forecast is parsed; later it holds an entry from the weather
     * icon table.
     */
    private int weatherIconRes = R.drawable.weather_none_icon;
    private int cityBackgroundRes;
    private String cityName;
    private String lunarDate;
    private String weatherSummary;
    private String adTitle;
    private String adImageUrl;
    /**
     * The "HH:mm" string from the last clock update; onResume and the tick handler compare a fresh
     * value against it to tell whether the minute has changed since then.
     */
    private String lastTime;
    /**
     * Ring setting read once in onCreate; a nonzero value starts the ring service at creation.
     */
    private int ringEnabled;
    /**
     * Unlock mode read once in onCreate; value 1 makes a slide-to-unlock open the main calendar
     * and close, and also skips building the life panel.
     */
    private int lockMode;
    /**
     * Set only by close(); onDestroy relaunches the page only while this is still false.
     */
    private boolean closing = false;
    /**
     * Upcoming reminders for today, rebuilt by each load callback and sorted by start time before
     * message 3 is posted.
     */
    private List<EcalendarTableDataBean> reminders = new ArrayList<>();
    /**
     * Stamped by every loadWeather call; the minute tick reloads weather once this is more than
     * five minutes old.
     */
    private long lastRefreshTime = 0;
    /**
     * True between onResume and onPause; the broadcast receiver ignores everything while it is
     * false.
     */
    private boolean resumed = false;
    private long createdTime = 0;
    /**
     * Taken from the launch intent, default true; the relaunch in onDestroy passes false, so that
     * second instance neither shows over the lock screen nor relaunches again.
     */
    private boolean showWhenLocked = true;

    private UnLockView unlockView;
    private AnimationDrawable iconAnimation;
    private ImageView iconImage;
    private ETNetworkCustomView headerImage;
    private ListView remindList;
    private TodayListView lifePanel;

    private View infoPanel;
    private View calendarButton;
    private ETNetworkCustomView weatherIconView;
    private View closeButton;
    private View settingsButton;
    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;
    private TextView subtitleText;
    private TextView weatherText;
    private TextView cityText;
    private TextView titleText;
    private ReminderAdapter reminderAdapter;
    private View footerView;
    /**
     * Runs on the main looper so loader callbacks can post here from any thread; message 1
     * refreshes weather views, 2 the ad header and 3 the reminder list.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateWeatherViews();
                    break;

                case 2:
                    updateAdView();
                    break;

                case 3:
                    refreshReminderList();
                    break;
            }
        }
    };

    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DATE);
    }

    /**
     * Asks ApplicationManager for today's events, with this handler given for the callback. A null
     * result or a null event list returns early without clearing, so the previous reminders stay
     * on screen.
     */
    private void loadReminders() {
        ApplicationManager.getInstance().loadDayEvents(this.year, this.month, this.day, false, new ApplicationManager.OnDayLoadedListener() {

            @Override
            public void onDayLoaded(DayEventList dayEventList, boolean fromCache) {
                if (dayEventList == null || dayEventList.eventList == null) {
                    return;
                }
                DailyRemindActivity.this.reminders.clear();
                Calendar calendar = Calendar.getInstance();
                for (EcalendarTableDataBean record : dayEventList.eventList) {
                    // only reminders still ahead of the current time are shown
                    if (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) < (record.startHour * 60) + record.startMinute) {
                        String label;
                        // Line types 2 and 0 show their own title, falling back to the category
                        // name when the title is blank; every other type takes the first field
                        // parsed from the note.
                        if (2 == record.lineType || 0 == record.lineType) {
                            label = record.title;
                            if (TextUtils.isEmpty(label.trim())) {
                                label = ViewUtils.getCategoryName(DailyRemindActivity.this, record.subCatId);
                            }
                        } else {
                            label = ReminderUtils.parseNoteFields(DailyRemindActivity.this, record, null)[0];
                        }
                        // The label is written back into the record itself, so the adapter and any
                        // later reader see the resolved text as its title.
                        record.title = label;
                        DailyRemindActivity.this.reminders.add(record);
                    }
                }
                // Ascending by start minute; for example 09:05 (545) comes before 10:00 (600). The
                // values are at most a few thousand, so the subtraction cannot overflow.
                Collections.sort(DailyRemindActivity.this.reminders, (first, second) -> (first.startHour * 60) + first.startMinute - ((second.startHour * 60) + second.startMinute));
                uiHandler.sendEmptyMessage(3);
            }
        }, uiHandler);
    }

    /**
     * Resets the title to the default tips text and clears the image URL, then on a background
     * task takes the first ad whose time window contains now and which is enabled. Message 2 is
     * posted even when nothing matches, so the defaults are then shown.
     */
    private void loadAdInfo() {
        adTitle = getResources().getString(cn.zenrilia.calendar.google.R.string.drop_adv_tips);
        adImageUrl = "";
        PeacockManager peacockManager = PeacockManager.getInstance(this, StoragePaths.exitPageDir);
        appManager.executeBackground(new Runnable() {
            @Override
            public void run() {
                AdItemList adItemList = AdItemList.parseAdList(peacockManager.getCommonADJSONData(ApplicationManager.appContext, 28, "drop_screen", false), wallpaperManager);
                if (adItemList != null && adItemList.items.size() > 0) {
                    long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    for (int i = 0; i < adItemList.items.size(); i++) {
                        AdDexBean adItem = adItemList.items.get(i);
                        // Both window ends are inclusive: an ad whose endTime equals the current
                        // millisecond still qualifies.
                        if (adItem.startTime <= currentTimeMillis && adItem.endTime >= currentTimeMillis && adItem.isEnabled()) {
                            adTitle = adItem.title;
                            adImageUrl = adItem.iconUrl;
                            break;
                        }
                    }

                }
                uiHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * An empty URL shows the bundled default picture; otherwise the image loads with that same
     * picture passed as the default, and only a successful load forwards the bitmap to the life
     * panel.
     */
    private void updateAdView() {
        if (TextUtils.isEmpty(adImageUrl)) {
            headerImage.setImageResource(R.drawable.dropad_default_pic);
        } else {
            headerImage.loadUrlWithCallback(adImageUrl, R.drawable.dropad_default_pic, new ETNetCustomView.LoadListener() {
                @Override
                public void onLoadFailed(ETNetCustomView customView, String str) {
                }

                @Override
                public void onLoadSuccess(ETNetCustomView customView) {
                    if (DailyRemindActivity.this.lifePanel != null) {
                        DailyRemindActivity.this.lifePanel.setHeaderImage(customView.getImageBitmap());
                    }
                }
            });
        }
        // An empty ad title falls back to the same default tips string that loadAdInfo sets first.
        if (TextUtils.isEmpty(adTitle)) {
            titleText.setText(cn.zenrilia.calendar.google.R.string.drop_adv_tips);
        } else {
            titleText.setText(adTitle);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout when there are no reminders.
     * The adapter is created once and reused, and it receives the list again on every refresh.
     */
    private void refreshReminderList() {
        boolean hasReminders = !reminders.isEmpty();
        remindList.setVisibility(hasReminders ? View.VISIBLE : View.INVISIBLE);
        if (hasReminders) {
            if (reminderAdapter == null) {
                reminderAdapter = new ReminderAdapter(this);
            }
            remindList.setAdapter(reminderAdapter);
            reminderAdapter.setReminders(reminders);
            // The adapter shows at most three rows, so a footer routed to onClick is added once
            // when there are more than three reminders. The footer-count check stops a second
            // footer from being added on later refreshes.
            if (reminders.size() > 3 && remindList.getFooterViewsCount() == 0) {
                View viewInflate = getLayoutInflater().inflate(cn.zenrilia.calendar.google.R.layout.list_item_show_drop, remindList, false);
                viewInflate.setOnClickListener(this);
                remindList.addFooterView(viewInflate);
                footerView = viewInflate;
            } else if (reminders.size() <= 3 && footerView != null) {
                remindList.removeFooterView(footerView);
                footerView = null;
            }
            // A view event is logged on every refresh that has at least one reminder.
            AdEventLogger.logEventDetailed("view", -203, 18, 0, "", "");
        }
    }

    /**
     * Builds the date line from the month, day and weekday in Chinese locale, then converts today
     * to the lunar calendar. Elements 1 and 2 of the result are the 1-based lunar month and day,
     * hence the minus one when indexing the name arrays.
     */
    private void updateLunarDate() {
        Calendar currentCalendar = Calendar.getInstance();
        Date date = currentCalendar.getTime();
        String formattedDate = new SimpleDateFormat("MM月dd日  E", Locale.CHINESE).format(date);

        CnNongLiManager cnLuniManager = new CnNongLiManager();
        long[] data = cnLuniManager.calGongliToNongli(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formattedDate);
        stringBuffer.append("  ");
        // When the seventh element of the conversion result equals 1, an extra character is added
        // before the lunar month name.
        if (((int) data[6]) == 1) {
            stringBuffer.append("\uE699");
        }
        stringBuffer.append(CnNongLiManager.lunarMonth[((int) data[1]) - 1]).append(CnNongLiManager.lunarDate[((int) data[2]) - 1]);
        dateText.setText(stringBuffer);
    }

    /**
     * Stamps the refresh time and reads the subtitle from the theme manager. The first call builds
     * the loader with its forecast listener, and later calls only ask the existing loader to
     * refresh, so the listener is registered once.
     */
    private void loadWeather() {
        this.lastRefreshTime = System.currentTimeMillis();
        this.lunarDate = this.themeManager.getSubtitleText();
        if (weatherRequest == null) {
            weatherRequest = new WeatherLoader(this, appManager, new WeatherLoader.ForecastListener() {
                @Override
                public void onForecastReady(WeatherForecast weatherForecast) {
                    try {
                        WeatherData2 currentWeather = ApplicationManager.getInstance().getCurrentWeather();
                        if (currentWeather == null) {
                            return;
                        }
                        // Today's forecast is picked by index, and the index is bounds-checked
                        // before use.
                        if (currentWeather.weathers.size() > 0) {
                            int indexOfTodayWeather = currentWeather.indexOfTodayWeather();
                            if (indexOfTodayWeather < currentWeather.weathers.size()) {
                                weatherForecast = currentWeather.weathers.get(indexOfTodayWeather);
                                boolean isDay = ViewUtils.isDaytime(weatherForecast);
                                // Only the low value is stripped of its unit. For example, a high
                                // of "30" and a low of "22°C" give "30/22°  " followed by the day
                                // or night type.
                                weatherSummary = weatherForecast.high + "/" + weatherForecast.low.replace("°C", "").replace("℃", "") + "°  " + (isDay ? weatherForecast.dayType : weatherForecast.nightType);
                                // An observed weather type takes priority over the forecast.
                                // Otherwise the day or night icon is chosen, and the resulting
                                // index selects a drawable from the icon table.
                                int weatherIconIndex = !TextUtils.isEmpty(currentWeather.observeType)
                                        ? WeatherResourceUtils.getWeatherIconId(currentWeather.observeIcon, currentWeather.observeType, isDay)
                                        : (isDay
                                        ? WeatherResourceUtils.getWeatherIconId(weatherForecast.dayIcon, weatherForecast.dayType, ViewUtils.isDaytime(weatherForecast))
                                        : WeatherResourceUtils.getWeatherIconId(weatherForecast.nightIcon, weatherForecast.nightType, false));
                                weatherIconRes = WeatherResourceUtils.weatherIconIdsB[weatherIconIndex];
                            }
                        }
                        // Despite its name, cityName is filled with the air-quality value plus its
                        // level text, and the background resource follows the same value.
                        if (currentWeather.environment != null) {
                            cityName = currentWeather.environment.aqi + WeatherResourceUtils.getAqiLevelText(DailyRemindActivity.this, currentWeather.environment.aqi);
                            cityBackgroundRes = WeatherResourceUtils.getAqiBackgroundRes(currentWeather.environment.aqi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uiHandler.sendEmptyMessage(1);
                }
            }, 1);
        } else {
            weatherRequest.refresh(1);
        }
    }

    /**
     * From API 26 a service started this way must be a foreground service, so
     * startForegroundService is used there. Any exception from starting it is printed and ignored.
     */
    private void startRingService() {
        Intent intent = new Intent(this, RingService.class).putExtra("KEY_DAILY_REMIND", true);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWeatherViews() {
        // The info panel is hidden only when all three strings are empty; any one of them is
        // enough to show it.
        boolean shouldShowWeatherViews = !(TextUtils.isEmpty(this.cityName) && TextUtils.isEmpty(this.lunarDate) && TextUtils.isEmpty(this.weatherSummary));
        this.infoPanel.setVisibility(shouldShowWeatherViews ? View.VISIBLE : View.GONE);
        if (shouldShowWeatherViews) {
            weatherIconView.setImageResource(this.weatherIconRes);
            cityText.setText(this.cityName);
            cityText.setBackgroundResource(this.cityBackgroundRes);
            subtitleText.setText(this.lunarDate);
            weatherText.setText(this.weatherSummary);
        }
        // The life panel's almanac is refreshed on every weather update, whether or not the info
        // panel is shown.
        if (this.lifePanel != null) {
            this.lifePanel.updateAlmanac();
        }
    }


    private String currentTime = "";

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm", so characters 11–12 are the hour and
     * character 14 onward is the minute. A time of 09:07 sets "09" and "07" and returns "09:07".
     */
    private String updateTimeViews() {
        Date date = Calendar.getInstance().getTime();
        currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        hourText.setText(currentTime.substring(11, 13));
        minuteText.setText(currentTime.substring(14));
        return currentTime.substring(11);
    }

    /**
     * Routes a tapped reminder by subcategory and line type. Subcategories 998 and 999 go to the
     * festival web page; line type 2 opens the birthday page (1003) or the festival page (1004,
     * 1005) and nothing for any other subcategory. Subcategory 5001 opens the notice page, line
     * type 4 opens the UGC editor, and everything else opens the record details page.
     */
    private void openReminderDetail(EcalendarTableDataBean dataTable) {
        String fromClassNameKey = DailyRemindActivity.class.getName();
        if (998 != dataTable.subCatId && 999 != dataTable.subCatId) {
            if (2 == dataTable.lineType) {
                if (1003 == dataTable.subCatId) { // 如果是生日
                    Intent intent = new Intent(this, BirthDayActivity.class);
                    intent.putExtra("dataId", dataTable.eventId);
                    intent.putExtra("sub_catid", dataTable.subCatId);
                    intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
                    startActivity(intent);
                } else if (1004 == dataTable.subCatId || 1005 == dataTable.subCatId) {
                    Intent intent = new Intent(this, FestivalDetailActivity.class);
                    intent.putExtra("dataId", dataTable.eventId);
                    intent.putExtra("sub_catid", dataTable.subCatId);
                    intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
                    startActivity(intent);
                }
            } else if (5001 == dataTable.subCatId) {
                Intent intent = new Intent(this, NoticeDetailActivity.class);
                intent.putExtra("dataId", dataTable.eventId);
                intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
                startActivity(intent);
            } else if (4 == dataTable.lineType) {
                Intent intent = new Intent(this, UGCDataAddActivity.class);
                intent.putExtra("selectType", 6);
                intent.putExtra("data_id", dataTable.eventId);
                intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, RecordsDetailsActivity.class);
                intent.putExtra("noteId", dataTable.eventId);
                intent.putExtra("isSysCalendar", dataTable.isHidden);
                intent.putExtra("sub_catid", dataTable.subCatId);
                intent.putExtra("line_type", dataTable.lineType);
                intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
                // For hidden (system calendar) records, the linked calendar item is placed in
                // shared state before the details page starts. This cast requires the bean to be
                // an EcalendarTableDataRecordBean.
                if (dataTable.isHidden) {
                    SharedState.calendarTool = ((EcalendarTableDataRecordBean) dataTable).sysCalendarItem;
                }
                startActivity(intent);
            }
        } else {
            // The web festival page takes its year, month and date from the shareCount, viewCount
            // and typeCode fields of the record.
            Intent intent = new Intent(this, FestivalDetailWebActivity.class);
            intent.putExtra("year", dataTable.shareCount);
            intent.putExtra("month", dataTable.viewCount);
            intent.putExtra("date", dataTable.typeCode);
            intent.putExtra("dataId", dataTable.eventId);
            intent.putExtra(ECalendar.fromClassNameKey, fromClassNameKey);
            startActivity(intent);
        }
    }


    /**
     * Despite its name, this only cancels the notification with id -90900 through
     * NotificationHelper.
     */
    private void startKeepAliveService() {
        NotificationHelper.getInstance().cancel2(DailyRemindActivity.this, -90900);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The global flag stays true for this page's lifetime and is reset in onDestroy.
        ApplicationManager.peacockEnabled = true;
        setContentView(R.layout.activity_daily_remind);

        startKeepAliveService();

        createdTime = System.currentTimeMillis();
        // Defaults to true for normal launches; only the relaunch from onDestroy passes false.
        this.showWhenLocked = getIntent().getBooleanExtra("isActivityShowWhenLocked", true);

        Window window = getWindow();
        if (this.showWhenLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // The screen is lit on show; onPause clears this flag 500 ms later so the window stops
        // forcing the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Immersive mode exists from API 19; older versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.setAttributes(layoutParams);

        ringEnabled = wallpaperManager.getDailyRemindRing();
        lockMode = wallpaperManager.getUnlockMode();

        this.unlockView = findViewById(R.id.layout_unlock);
        this.iconImage = findViewById(R.id.img_ic);
        this.headerImage = findViewById(R.id.img_header);
        this.remindList = findViewById(R.id.list_drop);
        this.infoPanel = findViewById(R.id.img_ic_parent);
        this.calendarButton = findViewById(R.id.layout_calendar);
        this.weatherIconView = findViewById(R.id.img_weather);
        this.closeButton = findViewById(R.id.img_close);
        this.settingsButton = findViewById(R.id.layout_setting);
        this.hourText = findViewById(R.id.tv_hour);
        this.minuteText = findViewById(R.id.tv_minute);
        this.dateText = findViewById(R.id.tv_date);
        this.subtitleText = findViewById(R.id.tv_time);
        this.weatherText = findViewById(R.id.tv_weather_simple);
        this.cityText = findViewById(R.id.tv_city);
        this.titleText = findViewById(R.id.tv_title);

        // The hour and minute digits use a light font loaded from assets.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_light.ttf");
        this.hourText.setTypeface(typeface);
        this.minuteText.setTypeface(typeface);

        // A row tap logs a click, opens that reminder's detail page and closes this page.
        this.remindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                AdEventLogger.logEventDetailed("click", -203, 18, 0, "", "");
                openReminderDetail(reminderAdapter.getItem(position));
                close();
            }
        });
        this.infoPanel.setOnClickListener(this);
        this.calendarButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.unlockView.setScrollOnListener(new UnLockView.UnLockScrollListener() {

            // A scroll distance of 50 dp, converted to pixels once when the listener is created.
            final int threshold = ViewUtils.dip2px(DailyRemindActivity.this.getApplicationContext(), 50.0f);

            @Override
            public void onReset() {
            }

            @Override
            public void onUnlock() {
                // In unlock mode 1 the slide opens the main calendar and closes; there is no life
                // panel in this mode.
                if (DailyRemindActivity.this.lockMode == 1) {
                    Intent intent = new Intent(DailyRemindActivity.this, ECalendar.class);
                    intent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                    DailyRemindActivity.this.startActivity(intent);
                    DailyRemindActivity.this.close();
                    return;
                }
                // Otherwise hiding the slider reveals the life panel, which is retried and
                // resumed, and the ring service is stopped if ringing is enabled.
                DailyRemindActivity.this.unlockView.setVisibility(View.GONE);
                if (DailyRemindActivity.this.lifePanel != null) {
                    DailyRemindActivity.this.lifePanel.onRetry();
                    DailyRemindActivity.this.lifePanel.onResume();
                }
                if (wallpaperManager.getDailyRemindRing() != 0) {
                    stopService(new Intent(DailyRemindActivity.this, RingService.class));
                }
            }

            @Override
            public void onScrolled(int i) {
                super.onScrolled(i);
                // Once a scroll goes past the threshold, the life panel is asked to load more.
                if (DailyRemindActivity.this.lifePanel == null || i <= this.threshold) {
                    return;
                }
                DailyRemindActivity.this.lifePanel.loadMoreIfNeeded();
            }
        });
        // The icon drawable must be an AnimationDrawable for this cast; it is started in onResume
        // while the slider shows and stopped in onPause.
        this.iconAnimation = (AnimationDrawable) this.iconImage.getDrawable();
        this.headerImage.setImageResource(R.drawable.dropad_default_pic);
        if (this.ringEnabled != 0) {
            startRingService();
        }

        IntentFilter intentFilter = new IntentFilter("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        this.timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while paused are dropped; onResume catches up when the
                // minute string has changed.
                if (!DailyRemindActivity.this.resumed) {
                    return;
                }
                String actionName = intent.getAction();
                switch (actionName) {
                    // Everything is reloaded only when the broadcast does not report a loss of
                    // connectivity.
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        if (!intent.getBooleanExtra("noConnectivity", false)) {
                            loadWeather();
                            loadAdInfo();
                            loadReminders();
                        }
                        break;
                    case "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE":
                        loadWeather();
                        // falls through to the home key check
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        // Only the "homekey" and "recentapps" reasons close the page; other dialog
                        // closes are ignored.
                        String reason = intent.getStringExtra("reason");
                        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                            close();
                        }
                        break;
                    // Intent.ACTION_TIME_CHANGED is the TIME_SET action registered above. The
                    // timezone action has no case here, so it has no effect.
                    case Intent.ACTION_TIME_CHANGED:
                    case Intent.ACTION_DATE_CHANGED:
                        lastTime = updateTimeViews();
                        loadWeather();
                        loadAdInfo();
                        // The date, lunar line and reminders are rebuilt only while the slider is
                        // still showing; after unlock the life panel shows instead.
                        if (unlockView != null && unlockView.getVisibility() == View.VISIBLE) {
                            updateDate();
                            updateLunarDate();
                            loadReminders();
                        }
                        break;
                    // The tick arrives once a minute and is handled only while the slider is
                    // visible.
                    case Intent.ACTION_TIME_TICK:
                        if (unlockView != null && unlockView.getVisibility() == View.VISIBLE) {
                            String currentTimeString = updateTimeViews();
                            if (!currentTimeString.equals(lastTime)) {
                                lastTime = currentTimeString;
                            }
                            // 5 * 60 * 1000 = 300000 ms, so weather reloads at most about every
                            // five minutes on ticks.
                            if ((System.currentTimeMillis() - lastRefreshTime) > 5 * 60 * 1000) {
                                loadWeather();
                            }
                        }
                        break;
                }
            }
        };
        // Registered once here and unregistered in onDestroy.
        registerReceiver(this.timeReceiver, intentFilter);

        // In any mode other than 1 the life panel is built and inserted at index 0, so it sits
        // beneath the container's other children.
        if (lockMode != 1) {
            lifePanel = new TodayListView(this);
            lifePanel.setCalendarVisible(false);
            lifePanel.setWeatherVisible(true);
            ((FrameLayout) findViewById(R.id.container_tools)).addView(lifePanel.getRootView(), 0);
        }

        // The showing flag is cleared in onDestroy. An open charging page is closed so the two
        // lock-screen pages do not stack.
        wallpaperManager.setDailyRemindShowing(true);
        ChargingActivity chargingActivity = appManager.findActivity(ChargingActivity.class);
        if (chargingActivity != null && !chargingActivity.isFinishing()) {
            chargingActivity.close();
        }
    }

    @Override
    public void finish() {
        // Stops the ring service whenever the page finishes, if ringing is enabled, whichever path
        // led here.
        if (wallpaperManager.getDailyRemindRing() != 0) {
            stopService(new Intent(this, RingService.class));
        }
        super.finish();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the slider is showing; 8 is View.GONE, so back works only after
        // unlock.
        if (this.unlockView.getVisibility() == 8) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button logs its event code first. The close, calendar, more and weather buttons
        // then close this page; settings opens as a new task and leaves this page open.
        switch (view.getId()) {
            case R.id.img_close:
                AdEventLogger.logEventDetailed("click", -204, 18, 0, "", "");
                close();
                break;
            case R.id.layout_calendar:
                AdEventLogger.logEventDetailed("click", -201, 18, 0, "", "");
                Intent calendarIntent = new Intent(this, ECalendar.class);
                calendarIntent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                calendarIntent.putExtra(SplashView.startActivityWhenFinishExtra, 12);
                startActivity(calendarIntent);
                close();
                break;
            case R.id.notice_more_view:
                AdEventLogger.logEventDetailed("click", -203, 18, 0, "", "");
                Intent findIntent = new Intent(this, ECalendar.class);
                findIntent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                findIntent.putExtra("currentTabPosition", "findFragment");
                startActivity(findIntent);
                close();
                break;
            case R.id.layout_setting:
                AdEventLogger.logEventDetailed("click", -205, 18, 0, "", "");
                Intent settingsIntent = new Intent(this, RemindSettingActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.putExtra("KEY_SHOW_OTHER_SETING", false);
                startActivity(settingsIntent);
                break;
            case R.id.img_ic_parent:
                AdEventLogger.logEventDetailed("click", -202, 18, 0, "", "");
                Intent weatherIntent = new Intent(this, ECalendar.class);
                weatherIntent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                weatherIntent.putExtra(SplashView.startActivityWhenFinishExtra, 13);
                startActivity(weatherIntent);
                close();
                break;
        }
    }

    @Override
    public void close() {
        // Marking the close as deliberate stops onDestroy from relaunching the page.
        this.closing = true;
        super.close();
    }

    @Override
    protected void onDestroy() {
        // Clears the showing and ad flags, destroys the life panel and unregisters the receiver.
        super.onDestroy();
        wallpaperManager.setDailyRemindShowing(false);
        ApplicationManager.peacockEnabled = false;

        if (lifePanel != null) {
            lifePanel.onDestroy();
        }
        unregisterReceiver(timeReceiver);
        // reopen once when the screen was dismissed right after it was shown
        if (!closing && showWhenLocked && (System.currentTimeMillis() - createdTime) < 2000) {
            // For example, a page destroyed 1500 ms after creation without close() is started
            // again with showWhenLocked false. That second instance can never meet this condition,
            // so it does not relaunch.
            Intent intent = new Intent(getApplicationContext(), DailyRemindActivity.class);
            intent.putExtra("isActivityShowWhenLocked", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delay keeps the screen-on flag briefly after pausing before it is cleared.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DailyRemindActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }, 500L);
        iconAnimation.stop();
        this.resumed = false;
        if (lifePanel != null) {
            lifePanel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        try {
            // While the slider shows, a changed minute reloads the date, lunar line, weather, ad
            // and reminders, and a page-view event with the time and ring setting is logged on
            // every resume.
            if (unlockView != null && unlockView.getVisibility() == View.VISIBLE) {
                iconAnimation.start();
                // updateTimeViews is called again to store lastTime, so the two calls may differ
                // only if the minute rolls over between them.
                if (!updateTimeViews().equals(lastTime)) {
                    updateDate();
                    lastTime = updateTimeViews();
                    updateLunarDate();
                    loadWeather();
                    loadAdInfo();
                    loadReminders();
                }
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("time", lastTime);
                    jsonData.put("ring", ringEnabled);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed("page_view", -2, 18, 1, "", jsonData.toString());
            } else if (lifePanel != null) {
                lifePanel.onResume();
                if (!updateTimeViews().equals(lastTime)) {
                    lastTime = updateTimeViews();
                    loadWeather();
                    loadAdInfo();
                    lifePanel.refreshOnDateChange();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own copy of the list, so clearing the activity's list during a reload does not
     * change the rows shown until setReminders is called again.
     */
    public static class ReminderAdapter extends BaseAdapter {

        private Context context;
        private List<EcalendarTableDataBean> items = new ArrayList<>();

        public ReminderAdapter(Context context) {
            this.context = context;
        }

        public void setReminders(List<EcalendarTableDataBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public EcalendarTableDataBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // At most three rows are shown: with five reminders getCount returns 3, and the footer
            // stands for the rest.
            return Math.min(items.size(), 3);
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // Recycled views are reused, and the row layout's root is cast to a TextView.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(cn.zenrilia.calendar.google.R.layout.list_item_drop, parent, false);
            }
            TextView textView = (TextView) itemView;
            EcalendarTableDataBean dataTable = items.get(position);
            // Each row reads as the start hour and minute, each passed through padTwo and joined
            // by a colon, followed by a space and the resolved title.
            String time = StringUtils.padTwo(dataTable.startHour) + ":" + StringUtils.padTwo(dataTable.startMinute);
            String title = dataTable.title;
            textView.setText(time + " " + title);
            return itemView;
        }
    }
}
