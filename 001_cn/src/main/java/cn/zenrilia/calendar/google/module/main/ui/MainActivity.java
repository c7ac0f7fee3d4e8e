/*
 * Runs the home screen, which swaps six tab fragments in one container and sits under a pull-down
 * picture screen driven by the calendar page. Tab selection goes from MainTabLayout through
 * tabSelectListener into switchFragment, which hides every known fragment and then adds or shows
 * the chosen one. A main-looper handler collects three kinds of messages: sync replies from the
 * bound SynService, progress signals from the background startup runnable, and ad JSON from
 * requestAdData and requestCalendarData. onCreate builds the tabs, may queue a pop-up ad and
 * schedules runStartupTasks 800 ms later. onStart binds the sync service and onStop unbinds it.
 * EventBus subscribers pass data and skin changes on to whichever fragments exist.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.MainBgView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ShowNotSyncDataActivity;
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.ad.action.AdLoadCallback;
import cn.zenrilia.calendar.google.ad.action.AdLoader;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bus.event.AppReadyEvent;
import cn.zenrilia.calendar.google.data.holder.NullItem;
import cn.zenrilia.calendar.google.data.holder.ScratchStub;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;
import cn.zenrilia.calendar.google.data.holder.TileStub;
import cn.zenrilia.calendar.google.data.holder.WrapperStub;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarBackupManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.FestivalLoader;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.GuidePrefs;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.JieqiAdDialog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StatsHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.UmengPushPrefs;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.ad.splash.SplashAdDialog;
import cn.zenrilia.calendar.google.data.holder.DeferredStub;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.presenter.ModeSwitchPresenter;
import cn.zenrilia.calendar.google.ad.manager.XmActivityManager;
import cn.zenrilia.calendar.google.update.UpdateChecker;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScoreView;
import cn.zenrilia.calendar.google.report.util.TextUtils2;
import cn.zenrilia.calendar.google.report.util.TextWrapper;
import cn.zenrilia.calendar.google.fortune.guide.LightGuideManager;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.SettingsDatabase;
import cn.zenrilia.calendar.google.manager.SkinAdManager;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneLightFlyView;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMainFragment;
import cn.zenrilia.calendar.google.module.life.component.widget.MainDropPicLayout;
import cn.zenrilia.calendar.google.module.main.component.widget.BackFloatView;
import cn.zenrilia.calendar.google.module.main.component.widget.CalendarModeDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.maintab.MainTabLayout;
import cn.zenrilia.calendar.google.module.mine.ui.MineFragment;
import cn.zenrilia.calendar.google.module.video.component.widget.MainVideoLayout;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherPageFragment;
import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.service.MyService;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.LoginGuideDialog;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeTabFragment;
import cn.zenrilia.calendar.google.tools.life.VideoTabsFragment;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdSelector;
import cn.zenrilia.calendar.google.tools.record.SelectedRecordManager;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 安卓日历的主页面。
 */

public class MainActivity extends EFragmentActivity implements ScoreView,
        MainVideoLayout.VideoCloseListener, View.OnClickListener {

    /**
     * Intent extra key that initFromIntent reads, with -1 as the default, and stores as the start
     * home screen status; it is public static so launching code can use the same key.
     */
    public static String startScreenStatusKey = "Start_Screen_Status";
    /**
     * Static across instances: onResume reapplies the theme and refreshes all fragments only while
     * this is true, then clears it. initFromIntent resets it to false, and the WrapperStub handler
     * also clears it when the activity is resumed.
     */
    public static boolean skinChanged = false;
    /**
     * Set to this in onCreate; the dialogs, toasts and finishing checks throughout go through it.
     */
    private Activity activity;
    private ModeSwitchPresenter syncHelper;
    private FrameLayout themeLayout;
    private MainDropPicLayout dropPicLayout;
    private MainTabLayout tabLayout;
    private CalendarFragment calendarFragment;
    private HuangLiFragment huangLiFragment;
    private WeatherPageFragment weatherFragment;
    private FortuneMainFragment fortuneFragment;
    private ToolsFragment toolsFragment;
    private FrameLayout popContainer;
    private MineFragment mineFragment;
    /**
     * Tag of the tab last switched to, empty until the first selection. Tab handlers compare
     * against it to ignore a repeat selection, and onTouchDown copies it into requestTab.
     */
    private String currentTab = "";
    private CalendarModeDialog calendarModeDialog;
    private PeacockManager peacockManager;
    private SyncSettings syncSettings = null;
    /**
     * Both messengers are set in onServiceConnected and cleared on disconnect. replyMessenger
     * wraps handler, so replies from the service arrive in handleMessage on the main looper.
     */
    private Messenger serviceMessenger = null;
    private Messenger replyMessenger = null;
    /**
     * True only until the first tab switch after initFromIntent, so the initial programmatic
     * selection is not logged as a user click.
     */
    private boolean firstTabSelect = true;
    /**
     * Year, one-based month and day taken by initCurrentDate at creation; onResume compares today
     * against them.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private boolean syncRunning = false;
    /**
     * True between onResume and onPause; it gates the float light in refreshFloatAd and the skin
     * tip in the WrapperStub handler.
     */
    private boolean resumed;
    /**
     * Mirrors screenState == 1. The back key, onNewIntent and the duration timing in onPause and
     * onResume read it.
     */
    private boolean calendarScreenShown = false;
    private boolean serviceBound;
    private String jumpTarget;
    /**
     * Milliseconds the picture screen has been visible, summed across pauses; it is reported and
     * reset to 0 when the screen closes.
     */
    private int screenDuration = 0;
    /**
     * elapsedRealtime base for the current visible stretch of the picture screen, so wall-clock
     * changes do not skew the duration.
     */
    private long screenStartTime = 0;
    /**
     * Every case reads the same way: a tag equal to currentTab returns at once; otherwise
     * currentTab is updated, switchFragment runs with the tag as both flag and fragment tag, and a
     * click is logged unless this is the first selection. The tag strings must match the ones
     * switchFragment and hideAllFragments use.
     */
    private MainTabLayout.TabSelectListener tabSelectListener = new MainTabLayout.TabSelectListener() {
        @Override
        public void onTabSelected(String tab, boolean manual) {
            switch (tab) {
                case "eCalendarFragment":
                    // Reselecting the calendar tab first tries to collapse the day view. Only when
                    // nothing was collapsed and the user tapped by hand does the calendar mode
                    // dialog open; programmatic reselects do nothing more.
                    if (StringUtils.equalsContent(currentTab, "eCalendarFragment") && calendarFragment != null) {
                        if (!calendarFragment.collapseDayView() && manual) {
                            showCalendarModeDialog();
                        }
                        return;
                    }
                    currentTab = tab;
                    switchFragment("eCalendarFragment", "eCalendarFragment");
                    // Whichever tab is selected first, usually the default from initFromIntent,
                    // consumes this flag and skips click logging.
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    }
                    UmengLogger.logHomeEvent(getApplicationContext(), "bottomTab", "calendar");
                    // Each tab logs its own negative id, and reportTabViews logs view events with
                    // these ids. The tools tab logs -106, which reportTabViews does not log.
                    AdEventLogger.logEventDetailed("click", -101L, 100, 0, "", "");
                    return;
                case "todayFragment":
                    if (StringUtils.equalsContent(currentTab, "todayFragment")) {
                        return;
                    }
                    currentTab = tab;
                    switchFragment("todayFragment", "todayFragment");
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    } else {
                        AdEventLogger.logEventDetailed("click", -109L, 100, 0, "", "");
                        return;
                    }
                case "huangLiFragment": {
                    if (StringUtils.equalsContent(currentTab, "huangLiFragment")) {
                        return;
                    }
                    currentTab = tab;
                    switchFragment("huangLiFragment", "huangLiFragment");
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    } else {
                        AdEventLogger.logEventDetailed("click", -104L, 100, 0, "", "");
                        return;
                    }
                }
                case "toolsFragment": {
                    if (StringUtils.equalsContent(currentTab, "toolsFragment")) {
                        return;
                    }
                    currentTab = tab;
                    switchFragment("toolsFragment", "toolsFragment");
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    } else {
                        AdEventLogger.logEventDetailed("click", -106L, 100, 0, "", "");
                        return;
                    }
                }
                case "weatherFragment": {
                    if (StringUtils.equalsContent(currentTab, "weatherFragment")) {
                        return;
                    }
                    currentTab = tab;
                    switchFragment("weatherFragment", "weatherFragment");
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    } else {
                        AdEventLogger.logEventDetailed("click", -105L, 100, 0, "", "");
                        return;
                    }
                }
                case "findFragment": {
                    if (StringUtils.equalsContent(currentTab, "findFragment")) {
                        return;
                    }
                    currentTab = tab;
                    switchFragment("findFragment", "findFragment");
                    if (firstTabSelect) {
                        firstTabSelect = false;
                        return;
                    } else {
                        UmengLogger.logHomeEvent(getApplicationContext(), "bottomTab", "life");
                        AdEventLogger.logEventDetailed("click", -103L, 100, 0, "", "");
                        return;
                    }
                }
                default:
                    break;
            }
        }
    };
    private ProgressDialog progressDialog;
    private FindToolManager adDataHelper;
    /**
     * Both flags become true only when the handler receives a non-empty ad string. The onReady
     * listener requests again only while a flag is still false, so an empty first answer gets one
     * retry once the app is ready.
     */
    private boolean adDataLoaded = false;
    private boolean calendarDataLoaded = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long lastBackTime = 0;
    /**
     * Both are set in onTouchDown when a sync request goes to the service. reportSyncResult uses
     * them to time the round trip and to decide which tab the result is credited to.
     */
    private long requestTime = 0;
    private String requestTab = "eCalendarFragment";

    /**
     * Re-enables the launch light only while the activity is resumed. It is called after each tab
     * switch and when the picture screen closes.
     */
    private void refreshFloatAd() {
        if (this.resumed) {
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
        }
    }

    /**
     * Shared by CalendarFragment and MineFragment through switchFragment. It couples the pull-down
     * picture layout, the tab bar fading and the sync request to the calendar page's scroll and
     * drag events.
     */
    PageScrollListener pageScrollListener = new PageScrollListener() {
        @Override
        public void onScreenCollapsed() {
            if (dropPicLayout != null) {
                dropPicLayout.resumeFragment();
            }
        }

        @Override
        public void onScreenStateChanged(int status) {
            // Repeated reports of the same state are ignored, so the start time and duration
            // logging run once per real change.
            if (screenState == status) {
                // same status return
                return;
            }
            screenState = status;
            // State 1 shows the picture screen and disables the calendar buttons underneath; any
            // other value hides it, re-enables the buttons and ends the timed stretch started
            // here.
            if (screenState == 1) {
                calendarScreenShown = true;
                screenStartTime = SystemClock.elapsedRealtime();
                if (dropPicLayout != null) {
                    dropPicLayout.setCurrentScreen(screenState);
                    dropPicLayout.setVisibility(View.VISIBLE);
                    StatsHelper.recordSourceEvents(dropPicLayout.getCurrentPostId());
                    StatsHelper.recordDismiss();
                }
                if (null != calendarFragment) {
                    calendarFragment.setButtonsClickable(false);
                }
                UmengLogger.logHomeEvent(getApplicationContext(), "fullPic", "scroll2View");
                // The request to the service is sent only when the uid is non-empty.
                if (!TextUtils.isEmpty(SyncSettings.getInstance(getApplicationContext()).getUid())) {
                    // Entering the picture screen doubles as a pull-to-sync trigger, so a request
                    // goes to the sync service only when an account uid exists.
                    onTouchDown();
                }
                MobclickAgent.onPageStart("main.calendarView.screen");

            } else {
                calendarScreenShown = false;
                if (dropPicLayout != null) {
                    dropPicLayout.setCurrentScreen(screenState);
                    dropPicLayout.setVisibility(View.GONE);
                }
                if (null != calendarFragment) {
                    calendarFragment.setButtonsClickable(true);
                }
                refreshFloatAd();

                // The tab bar is forced fully opaque and visible here, because onAlphaChanged may
                // have left it faded or GONE during the drag.
                tabLayout.setAlpha(1.0F);
                tabLayout.setVisibility(View.VISIBLE);

                VotePromptHelper.postVoteEventIfEligible();
                try {
                    // Adds the current stretch to time saved by onPause. For example, 4000 ms
                    // stored at a pause plus 3000 ms since the last onResume reports 7000 before
                    // the total is reset to 0.
                    screenDuration += (int) (SystemClock.elapsedRealtime() - screenStartTime);
                    MobclickAgent.onEventValue(activity, "main_calendarView_screen_duration", null, screenDuration);
                    screenDuration = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MobclickAgent.onPageEnd("main.calendarView.screen");
            }
        }

        @Override
        public void onTouchDown() {
            // Sends message code -1 with replyTo set, so the service's answer (handled as 1002 in
            // handler) comes back to this activity. Nothing is sent until the connection has
            // arrived.
            if (serviceMessenger != null) {
                requestTab = currentTab;
                requestTime = System.currentTimeMillis();
                Message msg = Message.obtain(null, -1, 0, 0);
                msg.replyTo = replyMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onAlphaChanged(int alpha) {
            // alpha runs from 0 to 255. The picture takes alpha/255 and the tab bar takes the
            // inverse. At 204 the picture is 0.8 and the tab bar is 51/255 = 0.2. At 255 the tab
            // bar reaches exactly 0 and is set GONE.
            MainActivity.this.dropPicLayout.setVisibility(View.VISIBLE);
            MainActivity.this.dropPicLayout.setAlpha(((float) alpha) / 255.0f);
            MainActivity.this.dropPicLayout.setBgAlpha(alpha);
            alpha = 255 - alpha;
            float tabAlpha = ((float) alpha) / 255.0f;
            MainActivity.this.tabLayout.setAlpha(tabAlpha);
            // Visibility toggles only at exact zero or when leaving it, so the tab bar is not
            // re-laid out on every intermediate alpha step.
            if (tabAlpha == 0.0d && MainActivity.this.tabLayout.getVisibility() == View.VISIBLE) {
                MainActivity.this.tabLayout.setVisibility(View.GONE);
            } else if (tabAlpha > 0.0f && MainActivity.this.tabLayout.getVisibility() == View.GONE) {
                MainActivity.this.tabLayout.setVisibility(View.VISIBLE);
            }
            if (MainActivity.this.calendarFragment != null) {
                // The calendar content gets the inverted 0–255 value, so it fades out as the
                // picture fades in.
                MainActivity.this.calendarFragment.setContentAlpha(alpha);
            }
        }

        @Override
        public void onDragEnabled(boolean enabled) {

        }

        @Override
        public void onScrollEnd() {
            // When a scroll settles, the picture layout refreshes its page, and the calendar
            // learns through setScrollToEnd whether that page is ready.
            if (dropPicLayout != null) {
                dropPicLayout.refreshFragment();
                if (calendarFragment != null) {
                    calendarFragment.setScrollToEnd(dropPicLayout.isFragmentReady());
                }
            }
        }

        @Override
        public void onScrollMove(long now, float x, float y) {
            // The picture layout gets first chance at the touch; the calendar refresh view is
            // nudged only when the layout does not consume it and the calendar tab is current.
            if (dropPicLayout != null && dropPicLayout.handleTouch(x, y)) {
                return;
            }

            if (StringUtils.equalsContent(tabLayout.getCurrentTab(), "eCalendarFragment")) {
                if (calendarFragment != null) {
                    calendarFragment.scrollRefreshView(false);
                }
            }
        }

        @Override
        public void onScrollOffset(int scrollXOffset) {
            // Keeps the picture layout's page position in step with the horizontal offset and
            // updates the calendar's scroll-to-end flag as it does so.
            if (dropPicLayout != null) {
                dropPicLayout.scrollToPage(scrollXOffset);
                if (calendarFragment != null) {
                    calendarFragment.setScrollToEnd(dropPicLayout.isFragmentReady());
                }
            }
        }

        @Override
        public void onScrollReset() {
            if (dropPicLayout != null) {
                dropPicLayout.pauseFragment();
            }
        }

    };
    /**
     * serviceBound is also set by bindService in onStart. onServiceDisconnected clears only the
     * messengers and leaves serviceBound as it is, so onStop still unbinds.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            replyMessenger = new Messenger(handler);
            serviceBound = true;
        }

        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            replyMessenger = null;
        }
    };
    /**
     * Runs on the main looper, so background work, service replies and ad requests can touch views
     * here. Messages that arrive while the activity is finishing are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Sync result from the service. A resultCode of "1000" carries fail, upload and
                // download counts. For example, upload 3, download 2, fail 0 shows the
                // sync_results toast with 3 and 2; with fail 1 the notice dialog opens instead.
                case 1002: {
                    Bundle data = msg.getData();
                    String resultCode = data.getString("resultCode");
                    String errMsg = "";
                    int downloadEvents = 0;
                    int failUploads = 0;
                    boolean syncSuccess = false;
                    // A missing or empty result code is reported as a failure and always shows the
                    // generic failure toast.
                    if (TextUtils.isEmpty(resultCode)) {
                        reportSyncResult(syncSuccess);
                        errMsg = getResources().getString(R.string.sync_fail_normal);
                    } else if (resultCode.equals("1000")) {
                        // Only the "1000" branch reports success: syncSuccess is still false here,
                        // so the negation passes true.
                        reportSyncResult(!syncSuccess);
                        failUploads = data.getInt("fail");
                        int sucUploads = data.getInt("upload");
                        downloadEvents = data.getInt("download");
                        if (failUploads > 0) {
                            errMsg = String.format(getResources().getString(R.string.sync_result),
                                    Integer.valueOf(sucUploads), Integer.valueOf(downloadEvents),
                                    Integer.valueOf(failUploads));
                        } else if (sucUploads + downloadEvents > 0) {
                            errMsg = String.format(getResources().getString(R.string.sync_results),
                                    Integer.valueOf(sucUploads), Integer.valueOf(downloadEvents));
                        } else if (!StringUtils.equalsContent(tabLayout.getCurrentTab(),
                                "eCalendarFragment") && !StringUtils.equalsContent(
                                tabLayout.getCurrentTab(), "findFragment")) {
                            errMsg = getResources().getString(R.string.sync_results2);
                        }
                        // The last sync time is stored only on the "1000" result, whatever the
                        // counts.
                        SyncSettings.getInstance(activity).setLastSynTime(System.currentTimeMillis());
                    } else if (resultCode.equals("2001")) {
                        reportSyncResult(syncSuccess);
                        if (!StringUtils.equalsContent(tabLayout.getCurrentTab(), "eCalendarFragment") && !StringUtils.equalsContent(
                                tabLayout.getCurrentTab(), "findFragment")) {
                            errMsg = getResources().getString(R.string.sync_service_down);
                        }
                    } else if (resultCode.equals("2002")) {
                        reportSyncResult(syncSuccess);
                        if (!StringUtils.equalsContent(tabLayout.getCurrentTab(), "eCalendarFragment") && !StringUtils.equalsContent(
                                tabLayout.getCurrentTab(), "findFragment")) {
                            errMsg = getResources().getString(R.string.sync_net_busy);
                        }
                    } else if (resultCode.equals("2003")) {
                        // "2003" is reported as a failure but leaves errMsg empty, so no toast or
                        // dialog appears.
                        reportSyncResult(syncSuccess);
                    } else {
                        reportSyncResult(syncSuccess);
                        if (!StringUtils.equalsContent(tabLayout.getCurrentTab(), "eCalendarFragment") && !StringUtils.equalsContent(
                                tabLayout.getCurrentTab(), "findFragment")) {
                            errMsg = getResources().getString(R.string.sync_fail_normal);
                        }
                    }
                    // The dialog path needs both "1000" and at least one failed upload; every
                    // other case falls back to a toast, skipped when errMsg is empty.
                    if (failUploads <= 0 || !resultCode.equals("1000")) {
                        if (!TextUtils.isEmpty(errMsg))
                            ViewUtils.showToast(activity, errMsg);
                    } else {
                        // The second button opens ShowNotSyncDataActivity; the first button has no
                        // listener.
                        MessageDialog builder = new MessageDialog(activity);
                        builder.setTitle(R.string.notice);
                        builder.setMessage(errMsg);
                        builder.setFirstButton(R.string.sync_later, null);
                        builder.setSecondButton(R.string.sync_upload_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.startActivity(new Intent(activity, ShowNotSyncDataActivity.class));
                            }
                        });
                        if (isActivityLiving()) {
                            builder.show();
                        }
                    }
                    // The broadcast goes out only when events were downloaded.
                    if (downloadEvents > 0) {
                        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
                    }
                    if (null != mineFragment) {
                        mineFragment.refreshHeaderAndList();
                        break;
                    }
                    break;
                }
                // Sent by the startup runnable when its database work ends, on success and on
                // checked exceptions. It closes the progress dialog opened by -2 and redraws the
                // calendar.
                case -1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    if (null != calendarFragment) {
                        calendarFragment.refreshViews(0);
                        break;
                    }
                    break;
                // Ad JSON from requestCalendarData. An empty string leaves calendarDataLoaded
                // false so onReady asks again. Parse errors are caught, so a bad payload leaves
                // the current record set unchanged.
                case 5001:
                    try {
                        String adString = (String) msg.obj;
                        if (!TextUtils.isEmpty(adString)) {
                            calendarDataLoaded = true;
                        }
                        AdItemList adList = AdItemList.parseAdList(adString, AppSettings.getInstance(ApplicationManager.appContext));
                        SelectedRecordManager.getInstance().setCurrent(adList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Ad JSON from requestAdData. adDataHelper is created in requestAdData before this
                // message is sent, so it is set by the time rebuild runs.
                case 5000:
                    ViewUtils.log("首页5000孔雀系统获取ad数据");
                    try {
                        String adString = (String) msg.obj;
                        if (!TextUtils.isEmpty(adString)) {
                            adDataLoaded = true;
                        }
                        AdItemList adList = AdItemList.parseAdList(adString, AppSettings.getInstance(ApplicationManager.appContext));
                        adDataHelper.rebuild(adList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens a non-cancellable-by-outside-touch progress dialog while the background
                // runnable unzips the database or loads festivals; -1 closes it.
                case -2:
                    if (isActivityLiving()) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(getResources().getString(R.string.str_loading));
                        progressDialog.show();
                    }
                    break;
                // Posted after the database and festival work that followed -2 has finished.
                case 4009:
                    EventBus.getDefault().post(new DeferredStub());
                    break;
                case 4010:
                    // 4010 and 4011 hide and show the dot on the tab bar.
                    tabLayout.setPointViewVisible(View.GONE);
                    break;
                case 4011:
                    tabLayout.setPointViewVisible(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last state passed to onScreenStateChanged; 0 until the first change, and 1 means the picture
     * screen is shown.
     */
    private int screenState = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy; a matching action reloads the
     * calendar's weather.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.endsWith("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED") && calendarFragment != null) {
                calendarFragment.loadWeather();
            }
        }
    };

    /**
     * Runs only for a logged-in user whose openId or invite code is missing, on version code 652
     * or above, while the stored flag is set. The flag is cleared before the request so it is made
     * once even if it fails; both callbacks are empty.
     */
    private void autoLoginSync(int versionCode) {
        final AccountPrefs accountPrefs = AccountPrefs.getInstance(getApplicationContext());
        if (SinaLoginChecker.isLoggedIn(getApplicationContext())) {
            if ((TextUtils.isEmpty(syncSettings.getOpenId()) || TextUtils.isEmpty(accountPrefs.getInviteCode())) && versionCode >= 652 && wallpaperManager.isNeedLoadUserInfo650()) {
                wallpaperManager.setNeedLoadUserInfo650(false);
                AccountSyncHelper.syncAccountInfo(accountPrefs.getUserUid(), accountPrefs.getUserAcctk(), new AccountSyncHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                }, this);
            }
        }
    }

    /**
     * Scheduled by delayedStartupTasks 800 ms after checkLocationPermission, so it returns early
     * through isAlive if the activity has died meanwhile.
     */
    private void runStartupTasks() {
        if (!isAlive) return;

        SystemInfoStore.initInfoFile();
        ApplicationManager.getInstance().fetchOaid();

        if (!TextUtils.isEmpty(syncSettings.getUid())
                && TextUtils.isEmpty(syncSettings.getLoginType())) {
            String type = syncSettings.getUserName();
            // Maps user name codes "1001" to "1007" onto "1" to "7"; any other code becomes "0".
            // This only runs while the uid is set and the login type is still empty, so it happens at
            // most once per stored value.
            if (type.equals("1001")) {
                syncSettings.setLoginType("1");
            } else if (type.equals("1002")) {
                syncSettings.setLoginType("2");
            } else if (type.equals("1003")) {
                syncSettings.setLoginType("3");
            } else if (type.equals("1004")) {
                syncSettings.setLoginType("4");
            } else if (type.equals("1005")) {
                syncSettings.setLoginType("5");
            } else if (type.equals("1006")) {
                syncSettings.setLoginType("6");
            } else if (type.equals("1007")) {
                syncSettings.setLoginType("7");
            } else {
                syncSettings.setLoginType("0");
            }
        }

        // The push registration refreshes if it is missing or older than 5 hours (5*60*60*1000 =
        // 18,000,000 ms). Math.abs also triggers a refresh when the clock was moved back past the
        // stored time.
        UmengPushPrefs pushPrefs = new UmengPushPrefs(ApplicationManager.appContext);
        long lastRegisterTime = pushPrefs.getLastRegisterTime();
        boolean pushRegistered = pushPrefs.isPushRegistered();
        if (
                (Math.abs(System.currentTimeMillis() - lastRegisterTime) > 5 * 60 * 60 * 1000)
                        || !pushRegistered
        ) {
            PushHelper.getInstance(getApplicationContext()).refreshPushIfStale();
        }
        new UpdateChecker().checkUpdate(activity);
        HolidayManager.initHolidayData(ApplicationManager.appContext);

        {
            String channel = AppInfo.getUmengChannel(getApplicationContext());
            String versionName = new AppInfo(getApplicationContext())
                    .getVersionName();
            // The channel code joins platform, version name and channel with semicolons; version
            // "5.0" and channel "abc" give "and;5.0;abc".
            SyncSettings.getInstance(this).setChannelCode("and;" + versionName + ";" + channel);

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                // One-time steps for a new installed version: the home guide flag is cleared and
                // the stored code is updated before autoLoginSync, which reads the new code.
                if (wallpaperManager.getCurVersionCode() != versionCode) {
                    if (wallpaperManager.isNeedHomeGuide650()) {
                        wallpaperManager.setNeedHomeGuide650(false);
                    }
                    wallpaperManager.setCurVersionCode(versionCode);
                    autoLoginSync(versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Database and festival setup runs off the main thread and talks back only through handler
        // messages. The almanac data is re-unzipped when external storage is mounted and the
        // database is missing or its version differs from ini_data_version.
        appManager.executeBackground(new Runnable() {
            @Override
            public void run() {
                Context context = activity;
                try {
                    boolean needDbUpdate = StorageUtils.isExternalStorageMounted()
                            && (!FileUnzipper.hasDatabase()
                            || !("" + AlmanacDatabase.getInstance(getApplicationContext()).getVersionCode())
                            .equals(activity.getResources().getString(R.string.ini_data_version)));
                    SharedPreferences prefs = getSharedPreferences("mySP", Context.MODE_PRIVATE);
                    boolean firstInstall = prefs.getBoolean("isEcalendar4.2.0FirstIn", true);
                    // Festivals reload when the stored version is lower than the resource value;
                    // stored 3 against resource 4 reloads, while a missing preference counts as 0.
                    boolean updateFestivals = prefs.getInt("sysFestivalsVersion", 0) < Integer.parseInt(getString(R.string.festivals_version));
                    if (needDbUpdate || firstInstall || updateFestivals) {
                        handler.sendEmptyMessage(-2);
                        if (needDbUpdate) {
                            AlmanacDatabase almanacDB = AlmanacDatabase.getInstance(getApplicationContext());
                            // The almanac database is closed before its files are overwritten by
                            // the unzip.
                            almanacDB.close();
                            FileUnzipper.unzip(context.getResources().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
                        }
                        if (firstInstall || updateFestivals) {
                            boolean isNotFirst = SettingsStore.getInstance(context).isVibrateEnabled();
                            new FestivalLoader(context).loadFestivals();
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            SettingsDatabase settingsDatabase = SettingsDatabase.getInstance(context);
                            if (settingsDatabase != null) {
                                // The backup restore with argument 0 runs only when the vibrate
                                // setting reads true.
                                if (isNotFirst) {
                                    new CalendarBackupManager(context).restoreData(0);
                                }
                                settingsDatabase.recordVersionUse(packageInfo.versionName, String.valueOf(packageInfo.versionCode));
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            // The first-install flag is cleared only after the festival load and
                            // version record have succeeded, so an exception above leaves it set
                            // for the next launch.
                            editor.putBoolean("isEcalendar4.2.0FirstIn", false);
                            editor.apply();
                        }
                        handler.sendEmptyMessage(4009);
                    }
                    // Sent whether or not any work was needed, so the calendar redraw happens on
                    // every launch that gets this far. Runtime exceptions are rethrown on the
                    // background thread; checked ones, such as opening the asset, still send -1.
                    handler.sendEmptyMessage(-1);
                    boolean isNeedQiangZhi = wallpaperManager.isNeedQiangzhiRefreshHolidaysInfo();
                    HolidayManager.refreshHolidayIfNeeded(ApplicationManager.appContext, isNeedQiangZhi);
                } catch (RuntimeException r) {
                    throw r;
                } catch (Exception e2) {
                    handler.sendEmptyMessage(-1);
                    e2.printStackTrace();
                }
                // 更多工具表
                try {
                    // The default more-tools rows are inserted once; the flag is set only after
                    // the insert, so a failed insert is retried on the next launch.
                    CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(activity.getApplicationContext());
                    if (!wallpaperManager.isLocalMoreToolsToDb()) {
                        calendarDatabase.insertDefaultMoreTools();
                        wallpaperManager.setLocalMoreToolsToDb(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // MyService starts one second later on the main thread, while the sync request is issued
        // immediately.
        handler.postDelayed(this::startMyService, 1000);
        SynService.requestSync(ApplicationManager.appContext);
    }

    /**
     * Every branch ends in delayedStartupTasks; the 24-hour window (86,400,000 ms since the stored
     * check time) and the ready check only decide which return is taken.
     */
    private void checkLocationPermission() {
        if (System.currentTimeMillis() - AppSettings.getInstance(activity).getLongByKey(
                "locate_check_permission_time", 0) < 86400000) {
            delayedStartupTasks();
            return;
        }
        if (AppStatus.getInstance().isReady()) {
            delayedStartupTasks();
            return;
        }
        delayedStartupTasks();
    }

    /**
     * Called from onDestroy: it drops the ready listener so ApplicationManager no longer calls
     * back into this activity, then tells the ad manager the app is exiting.
     */
    private void releaseResources() {
        if (appManager != null) {
            appManager.setOnReadyListener(null);
        }
        if (null != peacockManager) {
            peacockManager.onApplicationExit();
        }
    }

    /**
     * Stores the month one-based, so onResume must add 1 to Calendar.MONTH before comparing.
     */
    private void initCurrentDate() {
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH) + 1;
        currentDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(this.currentYear, this.currentMonth - 1, this.currentDay, 23, 59);
    }

    /**
     * Forces the tab bar visible first, since the picture screen may have hidden it. Tab id "70"
     * selects weather, "72" and "99" select the almanac tab, and any other id returns false so the
     * caller falls back to the calendar.
     */
    private boolean handleTabIntent(String tabId) {
        tabLayout.setAlpha(1);
        tabLayout.setVisibility(View.VISIBLE);
        if (StringUtils.equalsContent(tabId, String.valueOf(70))) {
            tabLayout.selectTab("weatherFragment", false);
            return true;
        }
        if (StringUtils.equalsContent(tabId, String.valueOf(72))) {
            tabLayout.selectTab("huangLiFragment", false);
            return true;
        }
        if (StringUtils.equalsContent(tabId, String.valueOf(99))) {
            tabLayout.selectTab("huangLiFragment", false);
            return true;
        }
        return false;
    }

    /**
     * A floating back button appears only when the launching intent carries a non-blank backurl
     * other than the literal "_BACK_URL_"; btn_name becomes its title.
     */
    private void showBackFloatView() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString("btn_name");
                String backUrl = bundle.getString("backurl");
                if (!StringUtils.isBlank(backUrl) && !StringUtils.equalsContent(backUrl, "_BACK_URL_")) {
                    new BackFloatView(this).show(this, title, backUrl);
                }
            }
        }
    }

    /**
     * Order matters: the views and tabSelectListener must be bound before selectTab, which fires
     * the listener and calls switchFragment. initAppCallbacks comes after that and needs
     * peacockManager from onCreate.
     */
    private void initFromIntent() {
        String defaultTab = "eCalendarFragment";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            defaultTab = bundle.getString("currentTabPosition", "eCalendarFragment");
            jumpTarget = bundle.getString(ECalendar.fromOutsideChannelKey, "");
        }

        wallpaperManager.setStartHomeScreenStatus(getIntent().getIntExtra(startScreenStatusKey, -1));
        // On the third app launch a not-logged-in user sees the login guide, which is skipped in
        // fast-app mode. Dismissing it calls checkLocationPermission.
        if (wallpaperManager.getAppLunchTime() == 3 && !SinaLoginChecker.isLoggedIn(activity)) {
            LoginGuideDialog loginGuideDialog = new LoginGuideDialog(activity);
            loginGuideDialog.setDismissListener(new View.OnClickListener() {
                public void onClick(View v) {
                    checkLocationPermission();
                }
            });
            if (isActivityLiving() && !isFastAppMode()) {
                loginGuideDialog.show();
            }
        }
        initCurrentDate();

        this.dropPicLayout = (MainDropPicLayout) findViewById(R.id.drop_pic_layout);
        this.dropPicLayout.setManager(getSupportFragmentManager());
        this.tabLayout = (MainTabLayout) findViewById(R.id.view_tab);
        this.tabLayout.setTabSelectListener(tabSelectListener);

        skinChanged = false;
        popContainer = findViewById(R.id.pop_container);
        themeLayout = (FrameLayout) findViewById(R.id.theme_layout);
        setThemeOnly(themeLayout);
        bindTabListeners();

        // Resetting the flag makes the programmatic default selection skip click logging.
        firstTabSelect = true;
        tabLayout.selectTab(defaultTab, true);

        initAppCallbacks();
        showBackFloatView();
    }

    /**
     * A chain of early exits decides whether a launch pop-up may load. The VIP and ad-free exits
     * re-enable the launch light at once. The idle, ready, protect-period and existing-pop-ad
     * exits leave it alone. Only when every check passes does loadInteractAd run.
     */
    private void initMainAd() {
        if (null == peacockManager) {
            peacockManager = PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir);
        }
        if (isFastAppMode()) {
            return;
        }
        if (AppStatus.getInstance().isIdle()) {
            Logger.i("init main ad, new user first open");
            return;
        }
        if (AppStatus.getInstance().isReady()) {
            Logger.i("init main ad, new user first open");
            return;
        }

        if (FortuneManager.getInstance().isPromotionWindowOpen()) {
            Logger.i("init main ad, is vip user");
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
            return;
        }

        if (ViewUtils.isAdFree()) {
            Logger.i("init main ad, current block ad");
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
            return;
        }

        if (isInMainAdProtectTime()) {
            Logger.i("init main ad, in block pop ad days");
            return;
        }

        if (hasPopAd()) {
            Logger.i("init main ad, has big pop ad");
            return;
        }
        loadInteractAd();
    }

    /**
     * Requests both ad sets at once and installs a ready listener that re-requests only what came
     * back empty, then loads today's overview. Exceptions are caught, so a failure here does not
     * abort initFromIntent.
     */
    private void initAppCallbacks() {
        try {
            appManager.setOnReadyListener(new ApplicationManager.OnReadyListener() {
                @Override
                public void onReady() {
                    EventBus.getDefault().post(new AppReadyEvent());
                    if (!adDataLoaded) {
                        requestAdData();
                    }
                    if (!calendarDataLoaded) {
                        requestCalendarData();
                    }
                    if (calendarFragment != null) {
                        calendarFragment.loadTodayOverview();
                    }
                }
            });
            requestAdData();
            requestCalendarData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the click handler and logs a view event for each tab id.
     */
    private void bindTabListeners() {
        tabLayout.setOnClickListener(this);
        reportTabViews();
    }

    private void startMyService() {
        try {
            MyService.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the mode chosen in CalendarModeDialog to the presenter created in onCreate.
     */
    private void onCalendarModeChosen(int mode) {
        Logger.i("calendar mode choose result is [" + mode + "]");
        syncHelper.setMode(mode);
    }

    /**
     * Both dismissal handlers re-enable the launch light with false as the second argument, while
     * every path where no ad loads passes true.
     */
    private void onAdDialogDismissed(DialogInterface dialog) {
        LightGuideManager.getInstance(this).setLaunchFlyValid(true, false);
    }

    /**
     * Skips showing when the activity is gone or the app status is ready; the dialog dismissal
     * re-enables the launch light.
     */
    private void showPopAd(AdDexBean channelItemBean) {

        if (activity == null || isDestroyed() || isFinishing()) {
            return;
        }
        if (AppStatus.getInstance().isReady()) {
            return;
        }
        JieqiAdDialog dialog = new JieqiAdDialog(activity);
        dialog.showAd(channelItemBean, 0);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAdDialogDismissed(dialog);
            }
        });
    }

    private void onPopAdDismissed(DialogInterface dialog) {
        LightGuideManager.getInstance(this).setLaunchFlyValid(true, false);
    }

    /**
     * Same guards as showPopAd, but binds the handler's ad to a SplashAdDialog; its dismissal
     * re-enables the launch light.
     */
    private void showKuaimaAd(AdDexBean channelItemBean, AdActionHandler adActionHandler) {

        if (activity == null || isDestroyed() || isFinishing()) {
            return;
        }
        if (AppStatus.getInstance().isReady()) {
            return;
        }
        SplashAdDialog dialog = new SplashAdDialog(activity);
        dialog.bindAd(channelItemBean, adActionHandler);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onPopAdDismissed(dialog);
            }
        });
    }

    /**
     * Empties and hides the overlay container used by showFortuneLightFly, but only while the
     * activity is alive.
     */
    private void hidePopContainer() {
        if (popContainer != null && activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            popContainer.removeAllViews();
            popContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads ad position 82. Empty JSON, an empty list or no selection re-enables the launch light
     * so it is not left blocked. A selected key of "home_alert_banner" goes to the JieqiAdDialog
     * path and "home_third_banner" to the SDK load; any other key shows nothing.
     */
    private void loadInteractAd() {
        String interactJson = peacockManager.getCommonADJSONData(ApplicationManager.appContext,
                82, "");
        if (StringUtils.isBlank(interactJson)) {
            Logger.i("Interact ad is empty, show can show float ad");
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
            return;
        }

        AdItemList adItemList = AdItemList.parseAdList(interactJson,
                AppSettings.getInstance(ApplicationManager.appContext));
        if (adItemList == null || adItemList.items == null || adItemList.items.isEmpty()) {
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
            return;
        }
        AdDexBean adItemBean = InteractionAdSelector.selectAd(this, adItemList.items);
        if (adItemBean == null) {
            LightGuideManager.getInstance(this).setLaunchFlyValid(true, true);
            return;
        }
        if (StringUtils.equalsContent("home_alert_banner", adItemBean.key)) {
            postHomeAlertBanner(adItemBean);
        } else if (StringUtils.equalsContent("home_third_banner", adItemBean.key)) {
            loadKuaimaPopAd(adItemBean);
        }
    }

    /**
     * Only beans whose sdkType is "kuaima" are loaded. Errors and empty results re-enable the
     * launch light. A loaded list uses its first handler, and an empty list does nothing.
     */
    private void loadKuaimaPopAd(AdDexBean channelItemBean) {
        if (channelItemBean == null) {
            return;
        }
        if (!StringUtils.equalsContent(channelItemBean.sdkType, "kuaima")) {
            return;
        }
        new AdLoader(activity, channelItemBean.sdkType, channelItemBean.sdkKey,
                new AdLoadCallback() {
                    @Override
                    public void onError() {
                        Logger.d("loadPopAdFromKm ad error");
                        LightGuideManager.getInstance(MainActivity.this).setLaunchFlyValid(true, true);
                    }

                    @Override
                    public void onLoaded(List<AdActionHandler> handlers) {
                        if (handlers != null && handlers.size() > 0) {
                            postPopAd(channelItemBean, handlers.get(0));
                        }
                    }

                    @Override
                    public void onEmpty() {
                        Logger.d("loadPopAdFromKm no ad");
                        LightGuideManager.getInstance(MainActivity.this).setLaunchFlyValid(true, true);
                    }
                }).load();
    }

    /**
     * Applies a skin or theme change to every fragment created so far; fragments not yet created
     * pick up the current theme when first added.
     */
    private void refreshFragments() {
        CalendarFragment calendarFragment = this.calendarFragment;
        if (calendarFragment != null) {
            calendarFragment.applyTheme();
        }

        HuangLiFragment huangLiFragment = this.huangLiFragment;
        if (huangLiFragment != null) {
            huangLiFragment.reloadAlmanac();
        }

        WeatherPageFragment weatherPageFragment = this.weatherFragment;
        if (weatherPageFragment != null) {
            weatherPageFragment.applyTopBackgrounds();
        }

        MineFragment mineFragment = this.mineFragment;
        if (mineFragment != null) {
            mineFragment.refreshViews();
        }

        FortuneMainFragment fortuneMainFragment = this.fortuneFragment;
        if (fortuneMainFragment != null) {
            fortuneMainFragment.ensureAttached();
        }

        ToolsFragment toolsFragment = this.toolsFragment;
        if (toolsFragment != null) {
            toolsFragment.refreshAdapter();
        }
    }

    private void registerLocationReceiver() {
        IntentFilter outFilter = new IntentFilter();
        outFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED");
        registerReceiver(this.locationReceiver, outFilter);
    }

    /**
     * Posting through tabLayout defers the dialog to the main thread after the current layout
     * pass.
     */
    private void postPopAd(final AdDexBean channelItemBean, final AdActionHandler adActionHandler) {
        try {
            tabLayout.post(() -> {
                showKuaimaAd(channelItemBean, adActionHandler);
            });
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * Hides every known fragment in one transaction and then adds the target on first use or shows
     * the cached one. Each fragment is added with its tab tag so hideAllFragments can find it by
     * tag. Any exception restarts the app through ECalendar and finishes this activity.
     */
    private void switchFragment(String fragmentFlag, String tag) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideAllFragments(ft);
            switch (fragmentFlag) {
                case "eCalendarFragment": {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), false);
                    if (calendarFragment == null) {
                        calendarFragment = new CalendarFragment();
                        // The scroll listener is set on both new and reused instances, so a
                        // recreated fragment is always wired back to this activity.
                        calendarFragment.setPageScrollListener(pageScrollListener);
                        ft.add(R.id.button_content, this.calendarFragment, tag);
                    } else {
                        calendarFragment.setPageScrollListener(pageScrollListener);
                        ft.show(calendarFragment);
                    }
                    // Only the calendar, almanac and today tabs try to show the launch light on
                    // switch.
                    calendarFragment.checkPromoExposure();
                    LightGuideManager.getInstance(this).tryShowLight();
                    break;
                }
                case "huangLiFragment": {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), false);
                    HuangLiFragment huangLiFragment = this.huangLiFragment;
                    if (huangLiFragment == null) {
                        huangLiFragment = new HuangLiFragment();
                        this.huangLiFragment = huangLiFragment;
                        ft.add(R.id.button_content, this.huangLiFragment, tag);
                    } else {
                        ft.show(huangLiFragment);
                    }
                    LightGuideManager.getInstance(this).tryShowLight();
                    break;
                }
                case "weatherFragment": {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), false);
                    WeatherPageFragment weatherPageFragment = this.weatherFragment;
                    if (weatherPageFragment == null) {
                        weatherPageFragment = new WeatherPageFragment();
                        this.weatherFragment = weatherPageFragment;
                        ft.add(R.id.button_content, this.weatherFragment, tag);
                    } else {
                        ft.show(weatherPageFragment);
                    }
                    break;
                }
                case "toolsFragment": {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), false);
                    boolean needRefresh = syncRunning;
                    ToolsFragment toolsFragment = this.toolsFragment;
                    if (toolsFragment == null) {
                        Bundle params = new Bundle();
                        params.putBoolean("from_tab", true);
                        toolsFragment = ToolsFragment.newInstance9(params);
                        this.toolsFragment = toolsFragment;
                        ft.add(R.id.button_content, this.toolsFragment, tag);
                    } else {
                        ft.show(toolsFragment);
                    }
                    break;
                }
                case "todayFragment": {
                    // The today tab passes true as the third status-bar argument; every other tab
                    // passes false.
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), true);
                    FortuneMainFragment fortuneMainFragment = this.fortuneFragment;
                    if (fortuneMainFragment == null) {
                        Bundle params = new Bundle();
                        params.putBoolean("from_tab", true);
                        fortuneMainFragment = new FortuneMainFragment();
                        this.fortuneFragment = fortuneMainFragment;
                        ft.add(R.id.button_content, this.fortuneFragment, tag);
                    } else {
                        ft.show(fortuneMainFragment);
                    }
                    LightGuideManager.getInstance(this).tryShowLight();
                    break;
                }
                case "findFragment": {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_color_transparent), false);
                    MineFragment mineFragment = this.mineFragment;
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        this.mineFragment = mineFragment;
                        // MineFragment receives the same scroll listener as the calendar page.
                        mineFragment.setMainCallback(pageScrollListener);
                        ft.add(R.id.button_content, this.mineFragment, tag);
                    } else {
                        mineFragment.setMainCallback(pageScrollListener);
                        ft.show(mineFragment);
                    }
                    break;
                }
                default:
                    break;
            }
            // commitAllowingStateLoss lets a switch from onNewIntent or after onSaveInstanceState
            // go through instead of throwing.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // Re-enables the launch light after every successful switch, provided the activity is
            // resumed.
            refreshFloatAd();
        } catch (Exception e) {
            Logger.d(e.getMessage());
            startActivity(new Intent(this, ECalendar.class));
            finish();
        }
    }

    /**
     * Defers showPopAd to tabLayout's message queue; exceptions are only logged.
     */
    private void postHomeAlertBanner(final AdDexBean channelItemBean) {
        try {
            tabLayout.post(() -> {
                showPopAd(channelItemBean);
            });
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }

    }

    /**
     * Every startup path funnels through this 800 ms delay before runStartupTasks.
     */
    private void delayedStartupTasks() {
        handler.postDelayed(this::runStartupTasks, 800);
    }

    /**
     * Milliseconds since onTouchDown, capped at Integer.MAX_VALUE. A reply 1500 ms after the
     * request logs 1500; if requestTime is still 0 the gap exceeds the cap and MAX_VALUE is
     * logged. Results are credited to "main" or "life" by requestTab; other tabs log nothing.
     */
    private void reportSyncResult(boolean success) {
        int duration;
        if (System.currentTimeMillis() - requestTime > 2147483647L) {
            duration = Integer.MAX_VALUE;
        } else {
            duration = (int) (System.currentTimeMillis() - requestTime);
        }
        if (StringUtils.equalsContent(requestTab, "eCalendarFragment")) {
            if (success) {
                UmengLogger.logSyncEvent(getApplicationContext(), "main", "success", duration);
            } else {
                UmengLogger.logSyncEvent(getApplicationContext(), "main", "fail", duration);
            }
        } else if (StringUtils.equalsContent(requestTab, "findFragment")) {
            if (success) {
                UmengLogger.logSyncEvent(getApplicationContext(), "life", "success", duration);
            } else {
                UmengLogger.logSyncEvent(getApplicationContext(), "life", "fail", duration);
            }
        }
    }

    /**
     * Logs one view event for each of six tab ids; the tab listener logs the matching click
     * events.
     */
    private void reportTabViews() {
        AdEventLogger.logEventDetailed("view", -101L, 100, 0, "", "");
        AdEventLogger.logEventDetailed("view", -102L, 100, 0, "", "");
        AdEventLogger.logEventDetailed("view", -103L, 100, 0, "", "");
        AdEventLogger.logEventDetailed("view", -104L, 100, 0, "", "");
        AdEventLogger.logEventDetailed("view", -105L, 100, 0, "", "");
        AdEventLogger.logEventDetailed("view", -109L, 100, 0, "", "");
    }

    // Whether fewer days than the configured protect period have passed
    private boolean isInMainAdProtectTime() {
        int protectDays = AppSettings.getInstance(this).getIntByKey("main_ad_protect_time", 1);
        return DateUtils.daysBetween(System.currentTimeMillis(),
                AppSettings.getInstance(ApplicationManager.appContext).getFirstOpenTime()) < protectDays;
    }

    /**
     * Applies the new mode and shows a toast only while the calendar fragment is attached.
     */
    @Override
    public void onCalendarModeChanged(int mode) {
        if (activity != null) {
            if (calendarFragment != null && calendarFragment.isAdded()) {
                calendarFragment.setCalendarMode(mode);
                ViewUtils.showToast(activity, 2131755301);
            }
        }
    }

    /**
     * When the video layout closes, the calendar refresh view is collapsed.
     */
    @Override
    public void onCloseClick() {
        if (calendarFragment != null) {
            calendarFragment.scrollRefreshView(false);
        }
    }

    /**
     * Returns an empty string until initFromIntent has bound the tab bar.
     */
    public String getTodayTabName() {
        return null != tabLayout ? tabLayout.getTodayTabName() : "";
    }

    /**
     * Ad position 46 is fetched here, but the result is handed to the main looper as message 5001
     * so parsing and the record update run there.
     */
    public void requestCalendarData() {
        String adString = peacockManager.getCommonADJSONData(this, 46, "");
        Message msg = handler.obtainMessage();
        msg.what = 5001;
        msg.obj = adString;
        handler.sendMessage(msg);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /**
     * adDataHelper is created before the message is sent, because the 5000 handler uses it without
     * a null check.
     */
    public void requestAdData() {
        String adString;
        if (null == adDataHelper) {
            adDataHelper = FindToolManager.getInstance(this);
        }
        adString = peacockManager.getCommonADJSONData(this, 67, "");
        Message msg = handler.obtainMessage();
        msg.what = 5000;
        msg.obj = adString;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * The dialog is built once and reused. The page view is logged even when isActivityLiving
     * blocks showing it.
     */
    public void showCalendarModeDialog() {
        if (calendarModeDialog == null) {
            calendarModeDialog = new CalendarModeDialog(this);
            calendarModeDialog.setOnModeSelectedListener(this::onCalendarModeChosen);
        }
        if (isActivityLiving()) {
            calendarModeDialog.show();
        }
        AdEventLogger.logEventDetailed("page_view", -301L, 99, 0, "", "");
    }

    /**
     * True only when the launching intent's outside-channel extra is "fastApp"; it suppresses the
     * login guide and the launch pop-up ad.
     */
    public boolean isFastAppMode() {
        return StringUtils.equalsContent("fastApp", jumpTarget);
    }

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    /**
     * Replaces any current overlay with a new light view; its close callback hides the container
     * again. Errors are logged and leave the container as it was.
     */
    public void showFortuneLightFly(String fromPage) {
        if (popContainer != null && activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            try {
                popContainer.removeAllViews();
                FortuneLightFlyView popView = new FortuneLightFlyView(activity);
                popView.loadAndShow(popContainer, fromPage, () -> hidePopContainer());
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        }
    }

    /**
     * Only request 10001 with RESULT_OK is handled. A zero year, month or "date" extra, which is
     * also the default when missing, skips moving the calendar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001 && data != null) {
                int year = data.getIntExtra("year", 0);
                int month = data.getIntExtra("month", 0);
                int day = data.getIntExtra("date", 0);
                if (year != 0 && month != 0 && day != 0) {
                    if (null != calendarFragment) {
                        calendarFragment.setSelectedDate(year, month, day);
                    }
                }
            }

        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * peacockManager must be set before initFromIntent, which requests ads through
     * initAppCallbacks, and before initMainAd. checkLocationPermission comes last and schedules
     * the delayed startup work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        EventBus.getDefault().register(this);
        this.activity = this;
        appManager.setInitialized(true);

        syncSettings = SyncSettings.getInstance(getApplicationContext());
        peacockManager = PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir);
        syncHelper = new ModeSwitchPresenter(this);
        registerLocationReceiver();
        initFromIntent();
        initMainAd();
        checkLocationPermission();
    }

    /**
     * Undoes onCreate's registrations and clears static caches and flags that would otherwise
     * outlive this activity, before the base class finishes destruction.
     */
    @Override
    protected void onDestroy() {
        MainBgView.showFlag = false;
        StoragePaths.flagB = false;
        if (appManager != null) {
            appManager.setInitialized(false);
        }

        releaseResources();
        AdLayoutHelper.clearAllCaches();
        AdActionHandler.clearExposureCounts();

        if (locationReceiver != null) {
            unregisterReceiver(this.locationReceiver);
        }

        MyService.stop(this);
        EventBus.getDefault().unregister(this);
        LifeTabFragment.clearStaticCaches();
        VideoTabsFragment.clearTabSelections();
        if (tabLayout != null) {
            tabLayout.recycle();
        }
        if (wallpaperManager != null && calendarFragment != null) {
            // Saves whether the calendar was being dragged, under "scroll_to_foot".
            wallpaperManager.putBooleanValue("scroll_to_foot", calendarFragment.userDragging);
        }
        WeatherRepository.clearAdCache();
        XmActivityManager.getInstance().clearCache();
        LightGuideManager.getInstance(this).reset();
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Shows the good-vote dialog at most once per set of AppStatus.flag, and only when the app
     * status is not ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScratchStub event) {
        if (!AppStatus.getInstance().isReady()) {
            if (AppStatus.flag) {
                VotePromptHelper.showGoodVoteDialog(this);
                AppStatus.flag = false;
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so the forced holiday refresh stays off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TileStub event) {
        HolidayManager.refreshHolidayIfNeeded(this, true);
    }

    /**
     * Passes the event's value on only while the calendar fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextWrapper obj) {
        if (calendarFragment != null && calendarFragment.isAdded()) {
            if (obj != null) {
                calendarFragment.onDataChanged(obj.value);
            }
        }
    }

    /**
     * Refreshes the calendar cards, today's fortune and the mine header, each only if that
     * fragment exists and is alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextUtils2 obj) {
        if (calendarFragment != null && calendarFragment.isAdded()) {
            calendarFragment.refreshCards();
        }
        if (fortuneFragment != null && fortuneFragment.isActivityAlive()) {
            fortuneFragment.reloadFortune();
        }
        if (mineFragment != null && mineFragment.isActivityAlive()) {
            mineFragment.refreshHeader();
        }
    }

    /**
     * Only values 0 and 1 trigger the fortune refresh, the day view refresh and the FortuneManager
     * reload; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue event) {
        int value = event.value;
        if (value == 0 || value == 1) {
            if (fortuneFragment != null && fortuneFragment.isActivityAlive()) {
                fortuneFragment.refreshFortune();
            }
            if (calendarFragment != null && calendarFragment.isAdded()) {
                calendarFragment.refreshDayView();
            }
            Logger.d("User login event, so need init fortune");
            FortuneManager.getInstance().refresh();
        }
    }

    /**
     * Weather events are dropped until the weather tab has been opened once and its fragment
     * created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NullItem dataList) {
        if (weatherFragment != null) {
            weatherFragment.onCitiesUpdated(dataList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlotIndex weatherData) {
        if (weatherFragment != null) {
            weatherFragment.onWeatherChanged(weatherData);
        }
    }

    /**
     * Sticky, so a skin change posted before registration is still delivered right after onCreate
     * registers. Clearing skinChanged while resumed stops onResume from repeating the same theme
     * work.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WrapperStub eventType) {
        BgSkinDefaults.clearBitmapCache();
        if (resumed) {
            if (skinChanged) {
                skinChanged = false;
            }
            if (wallpaperManager.isShowChangeAdBgSkin()) {
                wallpaperManager.setShowChangeAdBgSkin(false);
                if (calendarFragment != null) {
                    calendarFragment.showSkinTip();
                }
            }
        }
        setThemeOnly(themeLayout);
        if (tabLayout != null) {
            tabLayout.applySkinBackground();
            tabLayout.refreshCurrentTab();
        }
        refreshFragments();
    }

    /**
     * Passes the enabled flag on to every created fragment. It stores both weather reminder
     * settings as whether the promotion window is open and then refreshes the push registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnimFlagHolder animType) {
        if (calendarFragment != null) {
            calendarFragment.reload(animType.getEnabled());
        }
        if (null != huangLiFragment) {
            huangLiFragment.refreshAlmanacPage(animType.getEnabled());
        }
        if (null != weatherFragment) {
            weatherFragment.refreshAllFragments(animType.getEnabled());
        }

        if (mineFragment != null) {
            mineFragment.refreshAdAndStats(animType.getEnabled());
        }
        boolean isOpen = FortuneManager.getInstance().isPromotionWindowOpen();
        wallpaperManager.putBooleanValue("weather_remind_rain", isOpen);
        wallpaperManager.putBooleanValue("weather_remind_anomaly", isOpen);
        PushHelper.getInstance(getApplicationContext()).refreshPushIfStale();
    }

    /**
     * Back presses unwind in order: close the picture screen, return to the calendar tab, scroll
     * the day view to the top, then exit on a second press within 2000 ms. Presses at 10,000 and
     * 11,500 ms exit; a second press at 12,500 ms shows the toast again and restarts the window.
     * The key-down is consumed in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.calendarScreenShown && dropPicLayout != null && calendarFragment != null) {
                calendarFragment.scrollRefreshView(false);
            } else if (!StringUtils.equalsContent(tabLayout.getCurrentTab(), "eCalendarFragment")) {
                if (tabLayout != null) {
                    tabLayout.selectTab("eCalendarFragment", false);
                }
            } else if (calendarFragment == null || !calendarFragment.scrollDayViewTop()) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastBackTime <= 2000) {
                    finish();
                    ViewUtils.exitApp();
                } else {
                    ViewUtils.showToast(activity, R.string.press_back_again_to_exit);
                    this.lastBackTime = currentTime;
                    // On the first press, the calendar's current screen is saved when it is not -1
                    // and the week-to-month counter is at least 3.
                    if (null != calendarFragment && calendarFragment.getCurrentScreen() != -1) {
                        if (GuidePrefs.getInstance(getApplicationContext()).getTimeFromWeek2Month() >= 3) {
                            wallpaperManager.setLastMonthScreen(calendarFragment.getCurrentScreen());
                        }
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * jumpToTab maps 0 to the calendar tab, 4 to tools, 5 to today, 2 to find, 3 to a tab_id
     * lookup and 6 to calendar page toggling. The new intent is not stored with setIntent, so
     * getIntent still returns the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("jumpToTab")) {
            final int jumpOption = intent.getIntExtra("jumpToTab", 0);
            if (jumpOption == 0) {
                if (tabLayout != null) {
                    tabLayout.selectTab("eCalendarFragment", false);
                }
                if (intent.getBooleanExtra("needOpenAddView", false)) {
                    startActivity(new Intent(activity, UGCDataAddActivity.class));
                }
                // scrollUp drives onAlphaChanged(255), which fully shows the picture layout and
                // hides the tab bar.
                if (intent.getBooleanExtra("scrollUp", false) && pageScrollListener != null) {
                    pageScrollListener.onAlphaChanged(255);
                }
            } else if (jumpOption == 4) {
                if (tabLayout != null) {
                    tabLayout.selectTab("toolsFragment", false);
                }
            } else if (jumpOption == 5) {
                if (tabLayout != null) {
                    tabLayout.selectTab("todayFragment", false);
                }
            } else if (jumpOption == 2) {
                if (tabLayout != null) {
                    tabLayout.selectTab("findFragment", false);
                }
            } else if (jumpOption == 3) {
                String tabId = intent.hasExtra("tab_id") ? intent.getStringExtra("tab_id") : "";
                if (handleTabIntent(tabId)) {
                    // Returns before the scrollRefreshView(true) step below when tab_id matched.
                    return;
                }
                if (tabLayout != null) {
                    tabLayout.selectTab("eCalendarFragment", false);
                }
            } else if (jumpOption == 6) {
                // When the calendar tab is already current, jump 6 resets its adLoaded flag and
                // toggles its page; otherwise it just selects the calendar tab.
                if (StringUtils.equalsContent(currentTab, "eCalendarFragment") && calendarFragment != null) {
                    calendarFragment.adLoaded = false;
                    calendarFragment.togglePage(false);
                } else if (tabLayout != null) {
                    tabLayout.selectTab("eCalendarFragment", false);
                }
            }

            // After a jump that leaves the picture screen showing, the calendar fragment is told
            // scrollRefreshView(true).
            if (calendarScreenShown && dropPicLayout != null && calendarFragment != null) {
                calendarFragment.scrollRefreshView(true);
            }
        }

    }

    /**
     * Saves the visible time of the picture screen up to now; onResume restarts the timer, so
     * paused time is not counted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        if (null != peacockManager) {
            peacockManager.onPause();
        }
        if (this.calendarScreenShown) {
            this.screenDuration += (int) (SystemClock.elapsedRealtime() - this.screenStartTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        Calendar now = Calendar.getInstance();
        // Compares today against the date captured by initCurrentDate (MONTH is zero-based). If
        // the day has changed since creation, for example created at 23:58 on 31 Dec and resumed
        // the next morning, the activity finishes and restarts through ECalendar instead of
        // resuming with a stale date.
        if (now.get(Calendar.DAY_OF_MONTH) != this.currentDay
                || now.get(Calendar.MONTH) + 1 != this.currentMonth
                || now.get(Calendar.YEAR) != this.currentYear) {
            finish();
            startActivity(new Intent(this, ECalendar.class));
            return;
        }
        // The ad manager and skin ad config are refreshed on every resume that passes the date
        // check.
        if (peacockManager != null) {
            peacockManager.onResume(getApplicationContext(), StoragePaths.exitPageDir);
            SkinAdManager.getInstance(this).onAdConfigReady(peacockManager, 3);
        }
        // A skin change made while this activity was in the background is applied here, and the
        // flag is cleared so the work runs once.
        if (skinChanged) {
            BgSkinDefaults.clearBitmapCache();
            setThemeOnly(themeLayout);
            if (tabLayout != null) {
                tabLayout.applySkinBackground();
                tabLayout.selectTab(currentTab, false);
            }
            refreshFragments();

            skinChanged = false;
        }
        // The skin tip is shown once; the stored flag is cleared before showing it.
        if (wallpaperManager.isShowChangeAdBgSkin()) {
            wallpaperManager.setShowChangeAdBgSkin(false);
            if (null != calendarFragment) {
                calendarFragment.showSkinTip();
            }
        }
        if (this.calendarScreenShown) {
            this.screenStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * bindService's return value sets serviceBound, so a failed bind leaves it false and onStop
     * calls stopService instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!this.serviceBound) {
            serviceBound = bindService(new Intent(getApplicationContext(), SynService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Message code -2, sent without replyTo, goes to the service only if the connection was
        // established.
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, -2, 0, 0);
                serviceMessenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // serviceBound becomes true as soon as bindService succeeds in onStart. A stop before the
        // connection arrives therefore still unbinds, and onStart binds again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        } else {
            stopService(new Intent(getApplicationContext(), SynService.class));
        }
        super.onStop();
    }

    /**
     * Passes focus changes on to the calendar fragment once it exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != this.calendarFragment) {
            this.calendarFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Checks ad position 39 for "home_alert_banner" first and falls back to "home_third_banner"
     * only when that JSON is empty. The result is true when the first parsed item passes
     * AlmanacApi.needsRefresh.
     */
    public boolean hasPopAd() {
        String interactJson = peacockManager.getCommonADJSONData(activity, 39, "home_alert_banner");
        if (!TextUtils.isEmpty(interactJson)) {
            AdItemList itemList = AdItemList.parseAdList(interactJson, AppSettings.getInstance(activity));
            if (itemList != null && itemList.items.size() > 0 && itemList.items.get(0) != null
                    && AlmanacApi.needsRefresh(itemList.items.get(0))) {
                return true;
            }
        } else {
            String bannerJson = peacockManager.getCommonADJSONData(activity, 39, "home_third_banner");
            if (!TextUtils.isEmpty(bannerJson)) {
                AdItemList itemList = AdItemList.parseAdList(bannerJson, AppSettings.getInstance(activity));
                if (itemList != null && itemList.items.size() > 0 && itemList.items.get(0) != null
                        && AlmanacApi.needsRefresh(itemList.items.get(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides each cached fragment in the caller's transaction. A tag lookup that returns a
     * different type throws ClassCastException, which lands in the catch and restarts the app
     * through ECalendar.
     */
    public void hideAllFragments(FragmentTransaction ft) {
        try {
            if (calendarFragment != null) {
                ft.hide(calendarFragment);
            } else {
                // When the field is null but a fragment with this tag already exists in the
                // fragment manager, it is passed to ft.remove and the field is cleared again.
                // switchFragment then always builds and adds a fresh instance. The tag strings
                // must match the tags used in switchFragment: "findFragment" holds MineFragment
                // and "todayFragment" holds FortuneMainFragment.
                calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag("eCalendarFragment");
                if (calendarFragment != null) {
                    ft.remove(calendarFragment);
                    calendarFragment = null;
                }
            }
            if (mineFragment != null) {
                ft.hide(mineFragment);
            } else {
                mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("findFragment");
                if (mineFragment != null) {
                    ft.remove(mineFragment);
                    mineFragment = null;
                }
            }
            if (huangLiFragment != null) {
                ft.hide(huangLiFragment);
            } else {
                huangLiFragment = (HuangLiFragment) getSupportFragmentManager().findFragmentByTag("huangLiFragment");
                if (huangLiFragment != null) {
                    ft.remove(huangLiFragment);
                    huangLiFragment = null;
                }
            }
            if (fortuneFragment != null) {
                ft.hide(fortuneFragment);
            } else {
                fortuneFragment = (FortuneMainFragment) getSupportFragmentManager().findFragmentByTag("todayFragment");
                if (fortuneFragment != null) {
                    ft.remove(fortuneFragment);
                    fortuneFragment = null;
                }
            }
            if (toolsFragment != null) {
                ft.hide(toolsFragment);
            } else {
                toolsFragment = (ToolsFragment) getSupportFragmentManager().findFragmentByTag("toolsFragment");
                if (toolsFragment != null) {
                    ft.remove(toolsFragment);
                    toolsFragment = null;
                }
            }
            if (weatherFragment != null) {
                ft.hide(weatherFragment);
            } else {
                weatherFragment = (WeatherPageFragment) getSupportFragmentManager().findFragmentByTag("weatherFragment");
                if (weatherFragment != null) {
                    ft.remove(weatherFragment);
                    weatherFragment = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, ECalendar.class));
            finish();
        }
    }

    /**
     * Both overrides return false for the base activity's hooks.
     */
    @Override
    public boolean openActivityPeacock() {
        return false;
    }

    @Override
    public boolean openActivityDurationTrack() {
        return false;
    }

    /**
     * Implemented only by the anonymous pageScrollListener in this activity, which leaves
     * onTouchUp and onDragEnabled empty; CalendarFragment and MineFragment call it.
     */
    public interface PageScrollListener {
        void onTouchUp();

        void onTouchDown();

        void onScrollEnd();

        void onScrollOffset(int offset);

        void onScrollReset();

        void onDragEnabled(boolean enabled);

        void onScrollMove(long now, float offsetX, float offsetY);

        void onAlphaChanged(int alpha);

        void onScreenStateChanged(int newScreen);

        void onScreenCollapsed();
    }

}
