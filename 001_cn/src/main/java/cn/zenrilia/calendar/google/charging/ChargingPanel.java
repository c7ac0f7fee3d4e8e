/*
 * Drives a charging lock-screen view: a clock, a Gregorian and lunar date line, today's weather,
 * the battery percentage, a charge-time estimate, and taps that open the main calendar. The
 * constructor registers two broadcast receivers that write time, weather and battery events into
 * shared fields such as batteryLevel, isCharging, startLevel, plugInTimeNanos and isMaintaining;
 * the update methods then redraw the views from those fields. The owning activity must call
 * onResume and onPause, which flip isResumed and so decide whether most events are handled, and
 * must call release to unregister the receivers. Weather is loaded on a background executor and
 * comes back to handlerMessage as message 1, while message 2 switches the panel into maintenance
 * mode.
 */
package cn.zenrilia.calendar.google.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class ChargingPanel implements View.OnClickListener, MessageHandler {
    private View rootView;
    private View weatherPanel;
    private View calendarEntry;
    private TextView hourText;
    private TextView minuteText;
    private TextView lunarDateText;
    private ETNetworkCustomView weatherIcon;
    private View hintPanelA;
    private View hintPanelB;
    private View settingsPanel;
    private View chargeInfoView;
    private TextView batteryLabelOne;
    private TextView batteryLabelTwo;
    private TextView batteryLabelThree;
    private TextView batteryPercentText;
    private TextView weatherDescText;
    private TextView weatherSummaryText;
    private TextView weatherTagText;
    private ImageView batteryIcon;
    private GifImageView lowChargeGif;
    private GifImageView midChargeGif;
    private GifImageView fullChargeGif;
    private TextView chargeStatusText;
    private View chargeIndicator;
    private View chargeToggleA;
    private View chargeToggleB;
    private View chargeEntry;
    private View chargeEntryAlt;
    /**
     * Hide tasks for the three hint panels, kept so that showHint can restart a panel's timer and
     * onClick can cancel it when another panel opens.
     */
    private Runnable hideHintARunnable;
    private Runnable hideHintBRunnable;
    private Runnable hideHintCRunnable;
    /**
     * The last "HH:mm" string returned by refreshTime; onResume compares against it to decide
     * whether the date line and weather need a reload. It starts null, so the first onResume
     * always reloads them.
     */
    private String timeText;
    private String fullTimeText = "";
    private boolean isResumed = false;
    /**
     * Battery percent as computed by computeBatteryPercent, in the range 0 to 100; the
     * BATTERY_CHANGED handler skips all work when a new reading equals this value.
     */
    private int batteryLevel = 100;
    /**
     * Battery percent at the moment charging was first seen, or -1 while not charging;
     * updateChargeStatus uses it with plugInTimeNanos to measure the time per percent.
     */
    private int startLevel = -1;
    /**
     * Percent that updateChargeStatus last computed an estimate for, so repeated calls at the same
     * level do not recompute it.
     */
    private int displayedLevel = -1;
    /**
     * Value of System.nanoTime() at plug-in, or -1 when unplugged; nanoTime is monotonic, so
     * changing the clock does not disturb the elapsed time.
     */
    private long plugInTimeNanos = -1;
    private boolean isCharging = false;
    /**
     * Wall-clock milliseconds of the last weather request; TIME_TICK uses it to limit refreshes to
     * one per five minutes.
     */
    private long lastWeatherUpdate = 0;
    /**
     * True once the battery has stayed at 100 long enough for message 2 to fire; it is cleared
     * when the level drops below 100 or power is removed.
     */
    private boolean isMaintaining = false;
    private Animation pulseAnimation;
    private WeakHandler chargeHandler;
    private EFragmentActivity activity;

    /**
     * The receivers are created before the views exist, but they are only registered at the end of
     * the constructor, after bindViews has filled every field they touch.
     */
    public ChargingPanel(EFragmentActivity chargingActivity) {
        this.chargeHandler = new WeakHandler(this);
        this.timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // While paused, only the weather-update broadcast gets through, so fresh weather
                // is still bound. Clock, date and connectivity events are dropped, because
                // onResume re-reads the time anyway.
                if (!ChargingPanel.this.isResumed && !action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")) {
                    return;
                }
                switch (action) {
                    case "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE":
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")) {
                            ChargingPanel.this.requestWeather();
                            return;
                        } else {
                            // A CONNECTIVITY_CHANGE that reports loss of connection
                            // (noConnectivity true) is ignored; only a regained connection
                            // triggers a weather fetch.
                            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && !intent.getBooleanExtra("noConnectivity", false)) {
                                ChargingPanel.this.requestWeather();
                                return;
                            }
                            return;
                        }
                    case "android.intent.action.TIMEZONE_CHANGED":
                    case "android.intent.action.TIME_SET":
                    case "android.intent.action.DATE_CHANGED":
                        // A change of time zone, clock or date can shift the hour, the day and the
                        // lunar date at once, so all three are refreshed together.
                        ChargingPanel.this.timeText = ChargingPanel.this.refreshTime();
                        ChargingPanel.this.requestWeather();
                        ChargingPanel.this.updateLunarText();
                        return;
                    case "android.intent.action.TIME_TICK":
                        ChargingPanel.this.timeText = ChargingPanel.this.refreshTime();
                        // TIME_TICK arrives about once a minute. Weather is refetched only when
                        // more than 300000 ms (five minutes) have passed since the last request,
                        // so at most about every fifth tick triggers a fetch.
                        if (System.currentTimeMillis() - ChargingPanel.this.lastWeatherUpdate > 300000) {
                            ChargingPanel.this.requestWeather();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Battery events are ignored while paused; onResume reads the sticky
                // BATTERY_CHANGED intent directly to catch up on anything missed.
                if (!ChargingPanel.this.isResumed) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "android.intent.action.BATTERY_CHANGED":
                        int percentage = ChargingPanel.this.computeBatteryPercent(intent);
                        // Unchanged readings return early, which keeps the pulse animation from
                        // restarting and the estimate from being recomputed on every broadcast.
                        if (percentage == ChargingPanel.this.batteryLevel) {
                            return;
                        }
                        ChargingPanel.this.batteryLevel = percentage;
                        // Covers charging that began before the panel saw ACTION_POWER_CONNECTED:
                        // the first differing reading while charging becomes the baseline.
                        if (ChargingPanel.this.isCharging && ChargingPanel.this.startLevel == -1) {
                            ChargingPanel.this.startLevel = ChargingPanel.this.batteryLevel;
                        }
                        // Leaving 100 percent ends maintenance mode, so the full-charge display
                        // and the estimate can come back.
                        if (ChargingPanel.this.batteryLevel != 100) {
                            ChargingPanel.this.isMaintaining = false;
                        }
                        ChargingPanel.this.batteryPercentText.setText(ChargingPanel.this.batteryLevel + "%");
                        // The pulse runs only while charging outside maintenance, matching the
                        // same check in onResume.
                        if (ChargingPanel.this.isCharging && !ChargingPanel.this.isMaintaining) {
                            ChargingPanel.this.batteryIcon.startAnimation(ChargingPanel.this.pulseAnimation);
                        }
                        // All three redraws run in this order: gif tier first, then the status
                        // text, then the ten-minute full-charge timer.
                        ChargingPanel.this.updateChargeVisibility();
                        ChargingPanel.this.updateChargeStatus();
                        ChargingPanel.this.updateReminder();
                        return;
                    case "android.intent.action.ACTION_POWER_CONNECTED":
                        // Plug-in restarts the speed measurement at the current level and time;
                        // updateChargeStatus falls back to the stored speed until the level rises
                        // above startLevel.
                        ChargingPanel.this.isCharging = true;
                        ChargingPanel.this.plugInTimeNanos = System.nanoTime();
                        ChargingPanel.this.startLevel = ChargingPanel.this.batteryLevel;
                        ChargingPanel.this.chargeStatusText.setVisibility(View.VISIBLE);
                        if (!ChargingPanel.this.isMaintaining) {
                            ChargingPanel.this.batteryIcon.startAnimation(ChargingPanel.this.pulseAnimation);
                        }
                        ChargingPanel.this.updateChargeVisibility();
                        ChargingPanel.this.updateChargeStatus();
                        ChargingPanel.this.updateReminder();
                        return;
                    case "android.intent.action.ACTION_POWER_DISCONNECTED":
                        // Unplugging resets every charging field to its idle value and cancels a
                        // pending message 2, so maintenance mode cannot switch on after the
                        // charger is removed.
                        ChargingPanel.this.isCharging = false;
                        ChargingPanel.this.isMaintaining = false;
                        ChargingPanel.this.plugInTimeNanos = -1;
                        ChargingPanel.this.startLevel = -1;
                        ChargingPanel.this.chargeStatusText.setVisibility(View.INVISIBLE);
                        if (ChargingPanel.this.chargeHandler.hasMessages(2)) {
                            ChargingPanel.this.chargeHandler.removeMessages(2);
                        }
                        ChargingPanel.this.batteryIcon.clearAnimation();
                        ChargingPanel.this.updateChargeVisibility();
                        ChargingPanel.this.chargeInfoView.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        };
        this.activity = chargingActivity;
        // The layout is inflated with no parent; the activity gets it through getRootView.
        this.rootView = View.inflate(chargingActivity, R.layout.activity_charging_view, null);
        this.pulseAnimation = AnimationUtils.loadAnimation(chargingActivity, R.anim.charging_pulse);
        bindViews();
        IntentFilter timeFilter = new IntentFilter("android.intent.action.DATE_CHANGED");
        timeFilter.addAction("android.intent.action.TIME_SET");
        timeFilter.addAction("android.intent.action.TIME_TICK");
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        timeFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        timeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both receivers stay registered from here until release; isResumed, not registration,
        // decides whether events are handled.
        chargingActivity.registerReceiver(this.timeReceiver, timeFilter);
        IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        batteryFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        batteryFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        chargingActivity.registerReceiver(this.batteryReceiver, batteryFilter);
    }

    /**
     * The level extra divided by the scale extra, as a float, times 100 and truncated toward zero.
     * For example, level 45 and scale 100 give 45, and level 1 and scale 3 give 33.33, which
     * becomes 33. If both extras are missing, -1 / -1 gives 100.
     */
    private int computeBatteryPercent(Intent batteryIntent) {
        return (int) ((batteryIntent.getIntExtra("level", -1) / ((float) batteryIntent.getIntExtra("scale", -1))) * 100.0f);
    }

    // Message 2 switches to maintenance mode after the battery has stayed full for ten minutes
    private void updateReminder() {
        // The delay is scheduled only once: later readings of 100, or a resume, do not restart the
        // ten-minute wait while message 2 is already pending.
        if (this.batteryLevel == 100 && !this.isMaintaining && !this.chargeHandler.hasMessages(2)) {
            this.chargeHandler.sendEmptyMessageDelayed(2, 600000L);
        } else if (this.batteryLevel != 100 && this.chargeHandler.hasMessages(2) && this.chargeHandler.hasMessages(2)) {
            this.chargeHandler.removeMessages(2);
        }
    }

    /**
     * Shows the panel and hides it again after 3000 ms. When the caller passes the runnable from
     * the last call, the old timer is removed first, so reopening a panel restarts the full three
     * seconds. The caller must store the returned runnable for later cancellation.
     */
    private Runnable showHint(final View panelView, Runnable hideTask) {
        panelView.setVisibility(View.VISIBLE);
        if (hideTask == null) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    panelView.setVisibility(View.GONE);
                }
            };
        } else {
            panelView.removeCallbacks(hideTask);
        }
        panelView.postDelayed(hideTask, 3000);
        return hideTask;
    }

    /**
     * Looks up every view from rootView, wires this class as the click listener, starts the
     * looping hint animation on the unfold entry and applies the light asset font to the clock
     * digits.
     */
    private void bindViews() {
        this.weatherPanel = this.rootView.findViewById(R.id.rl_weather);
        this.calendarEntry = this.rootView.findViewById(R.id.rl_calendar);
        this.hourText = (TextView) this.rootView.findViewById(R.id.tv_hour);
        this.minuteText = (TextView) this.rootView.findViewById(R.id.tv_minute);
        this.lunarDateText = (TextView) this.rootView.findViewById(R.id.tv_data);
        this.weatherIcon = (ETNetworkCustomView) this.rootView.findViewById(R.id.iv_weather_icon);
        this.hintPanelA = this.rootView.findViewById(R.id.charging_content_a);
        this.hintPanelB = this.rootView.findViewById(R.id.charging_content_b);
        this.settingsPanel = this.rootView.findViewById(R.id.charging_content_c);
        this.chargeInfoView = this.rootView.findViewById(R.id.rl_charge_info);
        this.batteryLabelOne = (TextView) this.rootView.findViewById(R.id.tv_bubble1);
        this.batteryLabelTwo = (TextView) this.rootView.findViewById(R.id.tv_bubble2);
        this.batteryLabelThree = (TextView) this.rootView.findViewById(R.id.tv_bubble3);
        this.batteryPercentText = (TextView) this.rootView.findViewById(R.id.tv_battery);
        this.weatherDescText = (TextView) this.rootView.findViewById(R.id.tv_weather_desc);
        this.weatherSummaryText = (TextView) this.rootView.findViewById(R.id.tv_weather_temp);
        this.weatherTagText = (TextView) this.rootView.findViewById(R.id.tv_weather_aqi);
        this.batteryIcon = (ImageView) this.rootView.findViewById(R.id.iv_battery);
        this.lowChargeGif = (GifImageView) this.rootView.findViewById(R.id.gif_charge1);
        this.midChargeGif = (GifImageView) this.rootView.findViewById(R.id.gif_charge2);
        this.fullChargeGif = (GifImageView) this.rootView.findViewById(R.id.gif_charge3);
        this.chargeStatusText = (TextView) this.rootView.findViewById(R.id.tv_status);
        this.chargeIndicator = this.rootView.findViewById(R.id.charge_info);
        this.chargeToggleA = this.rootView.findViewById(R.id.right_panel);
        this.chargeToggleB = this.rootView.findViewById(R.id.setting_panel);
        this.chargeEntry = this.rootView.findViewById(R.id.rl_charge_unfold);
        TextView wallpaperLabel = (TextView) this.rootView.findViewById(R.id.tv_charging_wallpaper);
        this.chargeEntryAlt = this.rootView.findViewById(R.id.right_charging_panel);
        this.chargeEntry.setOnClickListener(this);
        this.chargeIndicator.setOnClickListener(this);
        this.chargeToggleA.setOnClickListener(this);
        this.chargeToggleB.setOnClickListener(this);
        this.chargeEntryAlt.setOnClickListener(this);
        Animation bounceAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.charging_hint);
        this.chargeEntry.startAnimation(bounceAnimation);
        // Typeface.createFromAsset throws if this asset is not packaged, which would make the
        // constructor fail.
        Typeface lightFont = Typeface.createFromAsset(this.activity.getResources().getAssets(), "etouch_light.ttf");
        this.hourText.setTypeface(lightFont);
        this.minuteText.setTypeface(lightFont);
        this.weatherPanel.setOnClickListener(this);
        this.calendarEntry.setOnClickListener(this);
        wallpaperLabel.setText(R.string.charging_right_label);
    }

    /**
     * Chooses one of three gif tiers and highlights the matching bubble label: below 80, 80 to 99,
     * and 100 outside maintenance. For example, 85 percent shows midChargeGif with batteryLabelTwo
     * in the theme color. At 100 in maintenance mode, and whenever not charging, the gifs and
     * label colors are left as they were.
     */
    private void updateChargeVisibility() {
        if (!this.isCharging) {
            this.chargeIndicator.setVisibility(View.INVISIBLE);
            this.chargeToggleA.setVisibility(View.INVISIBLE);
            this.chargeToggleB.setVisibility(View.INVISIBLE);
        } else {
            this.chargeIndicator.setVisibility(View.VISIBLE);
            this.chargeToggleA.setVisibility(View.VISIBLE);
            this.chargeToggleB.setVisibility(View.VISIBLE);
            if (this.batteryLevel < 80) {
                this.lowChargeGif.setVisibility(View.VISIBLE);
                this.midChargeGif.setVisibility(View.INVISIBLE);
                this.fullChargeGif.setVisibility(View.INVISIBLE);
                this.batteryLabelOne.setTextColor(this.activity.getResources().getColor(R.color.theme_color));
                this.batteryLabelTwo.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.batteryLabelThree.setTextColor(this.activity.getResources().getColor(R.color.white));
            } else if (this.batteryLevel < 100) {
                this.lowChargeGif.setVisibility(View.INVISIBLE);
                this.midChargeGif.setVisibility(View.VISIBLE);
                this.fullChargeGif.setVisibility(View.INVISIBLE);
                this.batteryLabelOne.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.batteryLabelTwo.setTextColor(this.activity.getResources().getColor(R.color.theme_color));
                this.batteryLabelThree.setTextColor(this.activity.getResources().getColor(R.color.white));
            } else if (!this.isMaintaining) {
                this.lowChargeGif.setVisibility(View.INVISIBLE);
                this.midChargeGif.setVisibility(View.INVISIBLE);
                this.fullChargeGif.setVisibility(View.VISIBLE);
                this.batteryLabelOne.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.batteryLabelTwo.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.batteryLabelThree.setTextColor(this.activity.getResources().getColor(R.color.theme_color));
            }
        }
    }

    /**
     * Builds a line such as "MM月dd日  E" in the Chinese locale, then appends the lunar month and
     * day names. Elements 1 and 2 of the converter result are 1-based and are used to index
     * CnNongLiManager's name tables. A marker glyph is put in front when element 6 equals 1.
     */
    private void updateLunarText() {
        Calendar calendar = Calendar.getInstance();
        Date calendarTime = calendar.getTime();
        String gregorianDate = new SimpleDateFormat("MM月dd日  E", Locale.CHINESE).format(calendarTime);
        long[] lunarData = new CnNongLiManager().calGongliToNongli(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        StringBuffer lunarText = new StringBuffer();
        lunarText.append(gregorianDate);
        lunarText.append("  ");
        if (((int) lunarData[6]) == 1) {
            lunarText.append("\ue699");
        }
        lunarText.append(CnNongLiManager.lunarMonth[((int) lunarData[1]) - 1]).append(CnNongLiManager.lunarDate[((int) lunarData[2]) - 1]);
        this.lunarDateText.setText(lunarText);
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm". Characters 11 and 12 are the hour and
     * everything from 14 on is the minute, so a time of 09:05 sets "09" and "05" and returns
     * "09:05". The returned string also updates fullTimeText as a side effect.
     */
    private String refreshTime() {
        Calendar calendar = Calendar.getInstance();
        Date calendarTime = calendar.getTime();
        this.fullTimeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendarTime);
        String currentTime = this.fullTimeText;
        this.hourText.setText(currentTime.substring(11, 13));
        this.minuteText.setText(this.fullTimeText.substring(14));
        return this.fullTimeText.substring(11);
    }

    /**
     * Every weather fetch from the receivers and onResume goes through here, so lastWeatherUpdate
     * always records the latest request, not the latest successful result.
     */
    private void requestWeather() {
        this.lastWeatherUpdate = System.currentTimeMillis();
        fetchWeather();
    }

    /**
     * Computes the status line and the visibility of the info view from the shared battery fields.
     * It returns early when the level has not changed since the last estimate, and then only
     * decides whether the info view shows, based on whether the protection text is displayed.
     */
    private void updateChargeStatus() {
        if (this.isCharging) {
            if (this.chargeStatusText.getVisibility() != View.VISIBLE) {
                this.chargeStatusText.setVisibility(View.VISIBLE);
            }
            if (this.displayedLevel == this.batteryLevel) {
                if (this.chargeStatusText.getText().equals("充电保护中")) {
                    this.chargeInfoView.setVisibility(View.GONE);
                    return;
                } else {
                    this.chargeInfoView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            this.displayedLevel = this.batteryLevel;
            // At 100 percent no time estimate is shown; the text depends only on whether
            // maintenance mode is active.
            if (this.batteryLevel == 100) {
                if (this.isMaintaining) {
                    this.chargeStatusText.setText("充电完成");
                } else {
                    this.chargeStatusText.setText("涓流保养");
                }
                this.chargeInfoView.setVisibility(View.VISIBLE);
                return;
            }
            // Nanoseconds per percent: measured in this session, otherwise the stored value
            long chargeSpeed = -1;
            // Speed is measured as elapsed nanoseconds divided by the percent gained since
            // plug-in. For example, going from 40 to 50 percent in 20 minutes gives 2 minutes per
            // percent. With no gain yet, the value stored earlier by ApplicationManager is used
            // instead.
            if (this.startLevel == -1 || this.startLevel >= this.batteryLevel) {
                chargeSpeed = ApplicationManager.getInstance().getChargeSpeed();
            } else {
                chargeSpeed = (System.nanoTime() - this.plugInTimeNanos) / (this.batteryLevel - this.startLevel);
                // The measured speed is clamped to at least two minutes per percent. For example,
                // 10 percent in 5 minutes would give 30 s per percent, which is raised to 2
                // minutes.
                if (chargeSpeed < ChargingPanel.TWO_MINUTES_NANOS) {
                    chargeSpeed = ChargingPanel.TWO_MINUTES_NANOS;
                }
            }
            // A value of -1 can only come from the stored speed here, because a measured speed is
            // clamped to at least two minutes. The protection text is then shown and the info view
            // keeps its current visibility.
            if (chargeSpeed == -1) {
                this.chargeStatusText.setText("充电保护中");
                return;
            }
            this.chargeInfoView.setVisibility(View.VISIBLE);
            // The speed is saved, whether measured or taken from the store, so a later session can
            // start with an estimate before it has measured anything.
            ApplicationManager.getInstance().setChargeSpeed(chargeSpeed);
            // Remaining time is speed times the percent still missing. For example, 2 minutes per
            // percent at 50 percent gives 6000 s, shown as 1 hour and 40 minutes; under 60 s shows
            // the less-than-a-minute text, and whole hours show no minutes part.
            long remainingSeconds = TimeUnit.SECONDS.convert(chargeSpeed * (100 - this.batteryLevel), TimeUnit.NANOSECONDS);
            if (remainingSeconds < 60) {
                this.chargeStatusText.setText("充电剩余时间 小于1分钟");
            } else if (remainingSeconds < 3600) {
                long minutes = remainingSeconds / 60;
                this.chargeStatusText.setText("充电剩余时间 " + minutes + "分钟");
            } else {
                long hours = remainingSeconds / 3600;
                this.chargeStatusText.setText("充电剩余时间 " + hours + "小时");
                long remainingMinutes = (remainingSeconds % 3600) / 60;
                if (remainingMinutes > 0) {
                    this.chargeStatusText.append(remainingMinutes + "分钟");
                }
            }
        } else {
            // When not charging, the status text becomes invisible, keeping its space in the
            // layout, while the info view is removed entirely.
            if (this.chargeStatusText.getVisibility() != View.INVISIBLE) {
                this.chargeStatusText.setVisibility(View.INVISIBLE);
            }
            this.chargeInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the handler's thread with the result of fetchWeather, which may be null. The panel
     * is hidden first and made visible only when today's index falls inside the forecast list.
     * City and AQI are still set when that list is empty, and any exception leaves the panel
     * hidden.
     */
    private void bindWeather(WeatherData2 data) {
        try {
            this.weatherPanel.setVisibility(View.INVISIBLE);
            if (data == null) {
                return;
            }
            if (!data.weathers.isEmpty()) {
                int todayPosition = data.indexOfTodayWeather();
                if (todayPosition >= data.weathers.size()) {
                    return;
                }
                this.weatherPanel.setVisibility(View.VISIBLE);
                WeatherForecast todayForecast = data.weathers.get(todayPosition);
                boolean isDaytime = ViewUtils.isDaytime(todayForecast);
                // Produces the high value, "/", the low value with "°C" or "℃" removed, "°", two
                // spaces and the day or night type. For example, a high of "30" and a low of "22℃"
                // during the day give "30/22°  " followed by dayType.
                String weatherStatus = new StringBuilder()
                        .append(todayForecast.high).append("/")
                        .append(todayForecast.low.replace("°C", "").replace("℃", ""))
                        .append("°  ").append(isDaytime ? todayForecast.dayType : todayForecast.nightType)
                        .toString();
                int iconId;
                // A current observation, when present, decides the icon ahead of the forecast.
                // Otherwise the day or night icon of today's forecast is used, according to
                // ViewUtils.isDaytime.
                if (!TextUtils.isEmpty(data.observeType)) {
                    iconId = WeatherResourceUtils.getWeatherIconId(data.observeIcon, data.observeType, isDaytime);
                } else {
                    if (isDaytime) {
                        iconId = WeatherResourceUtils.getWeatherIconId(todayForecast.dayIcon, todayForecast.dayType, isDaytime);
                    } else {
                        iconId = WeatherResourceUtils.getWeatherIconId(todayForecast.nightIcon, todayForecast.nightType, false);
                    }
                }
                this.weatherIcon.setImageResource(WeatherResourceUtils.weatherIconIdsB[iconId]);
                this.weatherSummaryText.setText(weatherStatus);
            }
            this.weatherDescText.setText(data.city);
            if (data.environment != null) {
                this.weatherTagText.setVisibility(View.VISIBLE);
                this.weatherTagText.setText(data.environment.aqi + WeatherResourceUtils.getAqiLevelText(this.activity, data.environment.aqi));
                this.weatherTagText.setBackgroundResource(WeatherResourceUtils.getAqiBackgroundRes(data.environment.aqi));
            } else {
                this.weatherTagText.setVisibility(View.GONE);
            }
        } catch (Exception weatherError) {
            weatherError.printStackTrace();
            this.weatherPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides at most one panel, the first visible one in the order A, B, settings, and leaves any
     * pending hide timers in place.
     */
    public void hideVisiblePanel() {
        if (this.hintPanelA.getVisibility() == View.VISIBLE) {
            this.hintPanelA.setVisibility(View.GONE);
        } else if (this.hintPanelB.getVisibility() == View.VISIBLE) {
            this.hintPanelB.setVisibility(View.GONE);
        } else if (this.settingsPanel.getVisibility() == View.VISIBLE) {
            this.settingsPanel.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Reads the current city on a background thread. If the city name or code is empty, it posts
     * message 1 with no data, so bindWeather hides the panel. Otherwise it loads fresh weather
     * when location is enabled, or cached weather when it is not. Cached weather is also the
     * fallback after any exception.
     */
    public void fetchWeather() {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                String cityName = SettingsStore.getInstance(ChargingPanel.this.activity).getCurrentCityName();
                String cityKey = SettingsStore.getInstance(ChargingPanel.this.activity).getCurrentCityCode();
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityKey)) {
                    ChargingPanel.this.chargeHandler.sendEmptyMessage(1);
                    return;
                }
                WeatherData2 weatherData = null;
                try {
                    if (ViewUtils.isLocationEnabled(ChargingPanel.this.activity)) {
                        weatherData = WeatherRepository.getWeather(ChargingPanel.this.activity, cityName, cityKey);
                    }else{
                        weatherData = WeatherRepository.getCachedWeather(ChargingPanel.this.activity, cityKey);
                    }
                    IntentUtils.sendAction(ChargingPanel.this.activity, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged");
                } catch (Exception e) {
                    e.printStackTrace();
                    weatherData = WeatherRepository.getCachedWeather(ChargingPanel.this.activity, cityKey);
                } finally {
                    // Posting from finally means message 1 is sent on both the success and the
                    // exception path, so the view is always updated on the handler's thread rather
                    // than on the worker.
                    ChargingPanel.this.chargeHandler.obtainMessage(1, weatherData).sendToTarget();
                }
            }
        });
    }

    private BroadcastReceiver timeReceiver;
    private BroadcastReceiver batteryReceiver;

    /**
     * Must be called once, when the panel is finished: unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. Removing messages 1 and 2
     * stops late weather or maintenance updates from reaching views that are being torn down.
     */
    public void release() {
        SettingsStore.getInstance(this.activity).setLastSyncTime(System.currentTimeMillis());
        activity.unregisterReceiver(this.timeReceiver);
        activity.unregisterReceiver(this.batteryReceiver);
        this.chargeHandler.removeMessages(1);
        this.chargeHandler.removeMessages(2);
    }

    /**
     * 120,000,000,000 ns, the lower bound on the time per percent used by updateChargeStatus.
     */
    private static final long TWO_MINUTES_NANOS = TimeUnit.NANOSECONDS.convert(2, TimeUnit.MINUTES);

    public void onResume() {
        this.isResumed = true;
        try {
            // refreshTime always updates the clock views. The date line and weather are reloaded
            // only when the minute text differs from the one stored last.
            if (!refreshTime().equals(this.timeText)) {
                this.timeText = refreshTime();
                updateLunarText();
                requestWeather();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver for the sticky BATTERY_CHANGED broadcast just returns the
        // last battery intent, so the state is read even if it changed while paused.
        Intent batteryIntent = this.activity.registerReceiver(null, batteryFilter);
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra("status", -1);
            // Android battery status values 2 and 5 are BATTERY_STATUS_CHARGING and
            // BATTERY_STATUS_FULL, so a full battery that is still plugged in counts as charging.
            this.isCharging = (status == 2 || status == 5);
            this.batteryLevel = computeBatteryPercent(batteryIntent);
            // Charging found at resume with no baseline starts the measurement now; an existing
            // baseline from an earlier plug-in is kept.
            if (this.isCharging && this.startLevel == -1) {
                this.startLevel = this.batteryLevel;
                this.plugInTimeNanos = System.nanoTime();
            }
        }
        if (this.isCharging && !this.isMaintaining) {
            this.batteryIcon.startAnimation(this.pulseAnimation);
        }
        this.batteryPercentText.setText(this.batteryLevel + "%");
        // The estimate is computed before the ten-minute timer check, and the gif tiers are
        // redrawn last, from the fields just read.
        updateChargeStatus();
        updateReminder();
        updateChargeVisibility();
        AdEventLogger.logEventDetailed("page_view", -1, 34, 1, "", "");
    }

    /**
     * Only the flag and the animation change here; the receivers stay registered and the
     * ten-minute message stays queued while paused.
     */
    public void onPause() {
        this.isResumed = false;
        this.batteryIcon.clearAnimation();
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                bindWeather((WeatherData2) msg.obj);
                break;
            // Maintenance mode is reached only through this message. Its text stays until the next
            // changed battery reading, or a resume, recomputes the status line.
            case 2:
                this.isMaintaining = true;
                if (this.chargeStatusText.getVisibility() != View.VISIBLE) {
                    this.chargeStatusText.setVisibility(View.VISIBLE);
                }
                this.chargeStatusText.setText("剩余电量");
                break;
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            // Toggles its own panel and closes the other two, cancelling their hide timers so a
            // pending timer cannot act on them later. The right_panel and setting_panel cases
            // follow the same pattern.
            case R.id.charge_info:
                if (this.hintPanelA.getVisibility() == View.VISIBLE) {
                    this.hintPanelA.setVisibility(View.GONE);
                } else {
                    this.hideHintARunnable = showHint(this.hintPanelA, this.hideHintARunnable);
                }
                this.hintPanelB.setVisibility(View.GONE);
                this.hintPanelB.removeCallbacks(this.hideHintBRunnable);
                this.settingsPanel.setVisibility(View.GONE);
                this.settingsPanel.removeCallbacks(this.hideHintCRunnable);
                break;
            case R.id.rl_calendar:
                AdEventLogger.logEventDetailed("click", -101, 34, 0, "", "");
                // The source extra records this screen as the origin; the charging activity closes
                // itself after starting the calendar.
                Intent calendarIntent = new Intent(this.activity, ECalendar.class);
                calendarIntent.putExtra(ECalendar.fromClassNameKey, ChargingActivity.class.getName());
                this.activity.startActivity(calendarIntent);
                this.activity.close();
                break;
            case R.id.rl_charge_unfold:
            case R.id.right_charging_panel:
                ((ChargingActivity) this.activity).getPager().setCurrentItem(1, true);
                AdEventLogger.logEventDetailed("click", -104, 34, 1, "", "");
                break;
            case R.id.right_panel:
                if (this.hintPanelB.getVisibility() == View.VISIBLE) {
                    this.hintPanelB.setVisibility(View.GONE);
                } else {
                    this.hideHintBRunnable = showHint(this.hintPanelB, this.hideHintBRunnable);
                }
                this.hintPanelA.setVisibility(View.GONE);
                this.hintPanelA.removeCallbacks(this.hideHintARunnable);
                this.settingsPanel.setVisibility(View.GONE);
                this.settingsPanel.removeCallbacks(this.hideHintCRunnable);
                break;
            case R.id.rl_weather:
                AdEventLogger.logEventDetailed("click", -102, 34, 0, "", "");
                Intent weatherIntent = new Intent(this.activity, ECalendar.class);
                weatherIntent.putExtra(ECalendar.fromClassNameKey, ChargingActivity.class.getName());
                // Same launch as the calendar entry, plus SplashView's start-activity extra with
                // the value 13.
                weatherIntent.putExtra(SplashView.startActivityWhenFinishExtra, 13);
                this.activity.startActivity(weatherIntent);
                this.activity.close();
                break;
            case R.id.setting_panel:
                if (this.settingsPanel.getVisibility() == View.VISIBLE) {
                    this.settingsPanel.setVisibility(View.GONE);
                } else {
                    this.hideHintCRunnable = showHint(this.settingsPanel, this.hideHintCRunnable);
                }
                this.hintPanelA.setVisibility(View.GONE);
                this.hintPanelA.removeCallbacks(this.hideHintARunnable);
                this.hintPanelB.setVisibility(View.GONE);
                this.hintPanelB.removeCallbacks(this.hideHintBRunnable);
                break;
            default:
                break;
        }
    }
}
