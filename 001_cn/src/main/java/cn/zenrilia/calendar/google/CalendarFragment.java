/*
 * Builds and drives a calendar home screen on a VerticalPagerView: screen 0 shows the month panel,
 * screen 1 the day card view (which is handed the second week pager), and a flip week pager is
 * added to the same pager. The selected year, month and day live in fields here. CalendarCallback
 * events from the panels write them, and refreshViews, the page-change listener and the month
 * listener push them back to the panels, with pendingMonthSwitch and pendingDayChange carrying
 * deferred work from one screen to the other. onPageShow and onPageHide bracket visibility,
 * re-read settings and log analytics. Ad JSON from PeacockManager is parsed into header icons, a
 * float ad and pop dialogs, and UiHandler runs delayed and cross-thread work on its looper.
 */
package cn.zenrilia.calendar.google;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.image.glide.LoadCallback;
import app.support.DateUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.ad.action.AdLoadCallback;
import cn.zenrilia.calendar.google.ad.action.AdLoader;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.net.main.XmActivityBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseActivity2;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.CalendarPagerView;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.JieqiAdDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.VerticalPagerView;
import cn.zenrilia.calendar.google.common.WeatherLoader;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshImageBg;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.data.holder.CalendarRefreshEvent;
import cn.zenrilia.calendar.google.data.holder.DeferredStub;
import cn.zenrilia.calendar.google.data.holder.FlagHolder;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.data.holder.ShardStub;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.core.fortune.xm.model.AngleRange;
import cn.zenrilia.calendar.google.ad.manager.XmActivityManager;
import cn.zenrilia.calendar.google.ad.splash.SplashAdDialog;
import cn.zenrilia.calendar.google.card.loader.CardHost;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.SkinAdManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarPageView;
import cn.zenrilia.calendar.google.module.calendar.ui.CalendarShareActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.MainPageGuideView;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.NoticeOpenDialog;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.component.widget.CalendarFloatAdView;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历主页Fragment
 * 月/日/周视图通过VerticalPagerView切换
 */
public class CalendarFragment extends BaseActivity2 implements View.OnClickListener {

    /**
     * Message codes handled by UiHandler.handleMessage; its switch needs each code to be distinct,
     * and the codes only need to be unique among these constants.
     */
    private static final int MSG_SHOW_PROGRESS = -2;
    private static final int MSG_HIDE_NOTIFICATION = 8;
    private static final int MSG_CLEAR_CACHE = 6;
    private static final int MSG_UPDATE_VIEWS = 12;
    private static final int MSG_EXPAND = 13;
    private static final int MSG_COLLAPSE = 11;
    private static final int MSG_HIDE_PROGRESS = -1;
    private static final int MSG_AD_LOADED = 20003;
    private static final int MSG_PROMO_AD_DATA = 20004;
    private static final int MSG_TOUTIAO_AD_DATA = 20010;
    private static final int MSG_OVERVIEW_READY = 20011;
    private static final int MSG_CHECK_GUIDANCE_STATUS = 20014;
    private static final int MSG_START_CHECK_GUIDANCE = 20015;

    /**
     * Set by a CalendarRefreshEvent; refreshViews actions 0 and 3 pass it to
     * appManager.preloadMonthWithNeighbors and then reset it, so one forced reload is used per
     * event.
     */
    public static boolean needReload;
    /**
     * Static so code outside this class can set it; the next onPageShow reloads the current month
     * once and clears it, and onCreate also clears it.
     */
    public static boolean monthDirty;
    public static int jumpScreen = -1;
    /** The landscape setting, 1 on and 0 off, as last chosen in the calendar settings. */
    public static int selectedPosition;
    /**
     * Checked by onPageShow, which refreshes the WeatherLoader once and clears it; a FlagHolder
     * event with its flag set clears it and refreshes at once instead.
     */
    public static boolean pendingWeatherLoad;
    /**
     * Host activity captured in onCreate before super.onCreate runs, so every later use, including
     * the widget extras read at creation, sees it set.
     */
    private FragmentActivity activity;
    private ViewGroup rootView;
    /**
     * Selected date shared by all panels; the month is 1-based, the same as todayMonth. initView
     * starts it at today or at the widget date. Date callbacks, the date picker, the today button
     * and setSelectedDate rewrite it before pushing it to the views.
     */
    public int selectedYear;
    /**
     * Today's date as read in initView (the month is Calendar.MONTH + 1). Comparisons against it
     * decide the today button, the today marker, promo visibility and the past or future choice in
     * onEventSelected.
     */
    int todayYear;
    private PullToRefreshImageBg refreshView;
    int todayMonth;
    int todayDay;
    public int selectedDay;
    public int selectedMonth;
    private TextView titleView;
    private VerticalPagerView pagerView;
    private ProgressDialog progressDialog;
    private RelativeLayout headerLayout;
    private ETIconButtonTextView addButton;
    private RelativeLayout datePickerLayout;
    private ETIconButtonTextView todayButton;
    private CalendarPagerView weekView;
    private CalendarPagerView secondWeekView;
    /**
     * Created fresh on each date-row click and kept so a second click while it is showing is
     * ignored.
     */
    DatePickerDialog datePickerDialog;
    private AppSettings settingsManager;
    /**
     * Weather loader created in initView. onPageShow, loadWeather and a FlagHolder event each call
     * refresh(1) on it.
     */
    private WeatherLoader scrollController;
    private PeacockManager peacockManager;
    private ETIconButtonTextView fontIconButton;
    private RelativeLayout overlayLayout;
    private RelativeLayout tipLayout;
    private TextView actionText;
    private TextView secondActionText;
    /**
     * Promo entry picked by handlePromoAdData. updatePromoVisibility, the promo click handler and
     * checkPromoExposure read it.
     */
    private AdDexBean currentAd;
    private CustomCircleView circleViewLeft;
    private ETADLayout adLayout;
    private RelativeLayout expandedLayout;
    private CustomCircleView circleViewRight;
    private ImageView videoIcon;
    public boolean adLoaded;
    private ViewStub guideStub;
    private CalendarFloatAdView floatAdView;
    private ETADLayout promoAdLayout;
    private RelativeLayout collapsedLayout;
    private TextView expandText;
    private TextView dateText;
    /**
     * Icon ad picked in the MSG_TOUTIAO_AD_DATA handler. The ad_layout click and MSG_COLLAPSE read
     * it to launch it and to mark its red point as read.
     */
    private AdDexBean toutiaoAd;
    private ImageView iconImage;
    /**
     * Acts as a pending-refresh flag: a CalendarRefreshEvent that arrives before onCreate sets it,
     * and the next onPageShow runs refreshViews(0) and clears it. onCreate itself resets it to
     * false.
     */
    public boolean initDone = false;
    /**
     * Week-start value last applied to the panels; onPageShow compares it with SettingsStore to
     * detect a change made elsewhere.
     */
    private int lastMode = 0;
    private CalendarPanel monthView = null;
    private CardHost dayView = null;
    private ImageView todayMarker = null;
    /**
     * Set by either date-picker button before they call cancel(). The cancel listener also fires
     * for those programmatic cancels, and this flag keeps them from being logged as a user cancel.
     */
    private boolean dateChangedByUser = false;
    /**
     * True when the month changed while screen 1 was showing, so the hidden month panel was
     * skipped. The next move toward the month panel, or a refreshViews call on screen 0, passes it
     * to showDate and clears it.
     */
    private boolean pendingMonthSwitch = false;
    /**
     * Flag passed as the trailing argument of bindDate, selectDate and showDate, and cleared each
     * time it is consumed.
     */
    private boolean pendingDayChange = false;
    /**
     * Widget launch extras, each -1 when the intent lacks it. Only widgetBootType is tested: any
     * value other than -1 makes initView start on the widget's year, month and date.
     */
    private int widgetBootType = -1, widgetYear = -1, widgetMonth = -1, widgetDate = -1;
    private SettingsStore configManager = null;
    private MainActivity.PageScrollListener mainPageListener = null;
    /**
     * SettingsStore version code last seen. onPageShow refreshes the pager and month panel when it
     * changes, and onDateSelected uses the value 1 to jump to the day screen from the month
     * screen.
     */
    private int lastScreenState = 0;
    /**
     * Sync uid last seen. When onPageShow finds a different non-empty uid it rebinds the day view
     * for the selected date and stores the new uid.
     */
    private String lastSyncKey = "";
    /**
     * Raised by the arrow tap in onDismiss so that onPageSettled consumes it and skips the slide
     * analytics events. This separates arrow-driven page changes from swipes.
     */
    private boolean expandRequested = false;
    /**
     * Latest value from onHiddenChanged; onPause and onResume skip page show and hide while it is
     * true, because onHiddenChanged already handled them.
     */
    private boolean hidden = false;
    /**
     * Month-view setting from AppSettings last applied; a change seen in onPageShow reloads the
     * current month.
     */
    private boolean flagCached = false;
    /**
     * Position of currentAd in its list. A promo click stores it through setChooseCityId, and the
     * next handlePromoAdData starts one entry past it, so the promo slot rotates.
     */
    private int adIndex = 0;
    public boolean userDragging = false;
    /**
     * Set in onCreate; CalendarRefreshEvent reads it to choose between posting MSG_UPDATE_VIEWS
     * now and deferring through initDone.
     */
    private boolean isCreated = false;

    /**
     * Relays each pull-to-refresh callback to the MainActivity page listener, if one is set, with
     * its arguments unchanged. onDragBeyondEdge is the only callback that is not relayed.
     */
    private PullToRefreshImageBg.OnPullRefreshListener refreshListener = new PullToRefreshImageBg.OnPullRefreshListener() {
        @Override
        public void onRefresh() {
            if (mainPageListener != null) {
                mainPageListener.onScreenCollapsed();
            }
        }

        @Override
        public void onHorizontalDragEnd() {
            if (mainPageListener != null) {
                mainPageListener.onScrollEnd();
            }
        }

        @Override
        public void onDragBeyondEdge() {

        }

        @Override
        public void onTouchRelease(long duration, float velocity, float position) {
            if (mainPageListener != null) {
                mainPageListener.onScrollMove(duration, velocity, position);
            }
        }

        @Override
        public void onHorizontalDrag(int distance) {
            if (mainPageListener != null) {
                mainPageListener.onScrollOffset(distance);
            }
        }

        @Override
        public void onPullReset() {
            if (mainPageListener != null) {
                mainPageListener.onScrollReset();
            }
        }

        @Override
        public void onPullProgress(int alpha) {
            if (mainPageListener != null) {
                mainPageListener.onAlphaChanged(alpha);
            }
        }

        @Override
        public void onScreenSettled(int direction) {
            if (mainPageListener != null) {
                mainPageListener.onScreenStateChanged(direction);
            }
        }
    };
    /**
     * Runs when the app manager reports a month change. On screen 0 it updates the month panel,
     * day view and both week pagers and clears both pending flags. On screen 1 it skips the hidden
     * month panel and sets pendingMonthSwitch, so the panel catches up when the user heads back to
     * it.
     */
    private ApplicationManager.OnMonthChangedListener monthChangedListener = new ApplicationManager.OnMonthChangedListener() {
        @Override
        public void onMonthChanged(boolean needLunar, int year, int month) {
            // Other screen values fall through the switch without updating anything.
            switch (pagerView.getCurScreen()) {
                case 0:
                    if (monthView != null) {
                        monthView.markDate(year, month);
                    }
                    pendingMonthSwitch = false;
                    if (dayView != null) {
                        dayView.animateTo(needLunar, year, month);
                    }
                    pendingDayChange = false;
                    if (weekView != null) {
                        weekView.updateMarks(year, month);
                    }
                    if (secondWeekView != null) {
                        secondWeekView.updateMarks(year, month);
                    }
                    break;
                case 1:
                    if (dayView != null) {
                        dayView.animateTo(needLunar, year, month);
                    }
                    if (weekView != null) {
                        weekView.updateMarks(year, month);
                    }
                    if (secondWeekView != null) {
                        secondWeekView.updateMarks(year, month);
                    }
                    pendingDayChange = false;
                    pendingMonthSwitch = true;
                    break;
            }
        }
    };

    /**
     * Callback shared by the month panel, both week pagers and the day view. Panels report date
     * picks, page swipes, title images, arrow taps, pull state and event taps through it.
     */
    private CalendarCallback calendarCallback = new CalendarCallback() {
        @Override
        public void onDateSelected(int direction, int dayDelta, int year, int month, int day, String chineseDate, String weekDay, String festivalName) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            updateTitle();
            // On today the today button is hidden and updatePromoVisibility decides whether the
            // promo slot reappears. Away from today the promo slot is hidden while the today
            // button shows, so the two never share the header.
            if ((selectedDay == todayDay) && (selectedMonth == todayMonth) && (selectedYear == todayYear)) {
                if (todayButton.getVisibility() != View.INVISIBLE) {
                    todayButton.setVisibility(View.INVISIBLE);
                    updatePromoVisibility();
                }
            } else {
                // Only picks with dayDelta == 1 are logged as "date-select"; other deltas change
                // the date without an analytics event.
                if (dayDelta == 1) {
                    JSONObject obj = new JSONObject();
                    try {
                        // Packs the date as one number, year*10000 + month*100 + day, so month 3
                        // day 5 contributes 305 to it.
                        obj.put("date", "" + (selectedYear * 10000 + month * 100 + day));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (peacockManager != null) {
                        peacockManager.onEvent(activity, "date-select", obj);
                    }
                }
                if (todayButton.getVisibility() != View.VISIBLE) {
                    todayButton.setVisibility(View.VISIBLE);
                    if (promoAdLayout != null) {
                        promoAdLayout.setVisibility(View.GONE);
                    }
                }
            }
            // direction 1 or dayDelta 1 rebinds the day view and both week pagers. direction 2
            // only moves the week pagers, animating when dayDelta is -1. Other combinations leave
            // the day view and week pagers untouched.
            if ((direction == 1) || (dayDelta == 1)) {
                if (dayView != null) {
                    pendingDayChange = false;
                    // With version code 1, a pick on the month screen posts MSG_EXPAND, which
                    // snaps to screen 1. The day view is then bound by onPageSettled instead of
                    // here, so the date is not bound twice.
                    if ((dayDelta == 1) && (lastScreenState == 1) && (getCurrentScreen() == 0)) {
                        handler.sendEmptyMessageDelayed(MSG_EXPAND, 0L);
                    } else {
                        dayView.bindDate(selectedYear, selectedMonth, selectedDay, true);
                        if (weekView != null) {
                            weekView.selectDateDefault(selectedYear, selectedMonth, selectedDay, pendingDayChange);
                        }
                        if (secondWeekView != null) {
                            secondWeekView.selectDateDefault(selectedYear, selectedMonth, selectedDay, pendingDayChange);
                        }
                    }
                }
            } else if (direction == 2) {
                if (weekView != null) {
                    weekView.selectDate(selectedYear, selectedMonth, selectedDay, pendingDayChange,
                            dayDelta == -1);
                }
                if (secondWeekView != null) {
                    secondWeekView.selectDate(selectedYear, selectedMonth, selectedDay, pendingDayChange,
                            dayDelta == -1);
                }
                pendingDayChange = false;
            }
            // The today marker is compared on each pick; getVisibility guards avoid redundant
            // setVisibility calls.
            if (todayMarker != null) {
                if ((selectedDay == todayDay) && (selectedMonth == todayMonth) && (selectedYear == todayYear)) {
                    if (todayMarker.getVisibility() != View.VISIBLE) {
                        todayMarker.setVisibility(View.VISIBLE);
                    }
                } else if (todayMarker.getVisibility() != View.INVISIBLE) {
                    todayMarker.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageChanged(final int direction) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("path", "ECalendarFragment");
                if (direction == 0) {
                    obj.put("orient", "4");
                } else {
                    obj.put("orient", "3");
                }
                obj.put("components", "calender");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PeacockManager.getInstance(activity, StoragePaths.exitPageDir).onEvent(activity,
                    "scr-swipe", obj);
        }

        @Override
        public void onTitleChanged(String imagePath) {
            setBackgroundImage(imagePath);
        }

        @Override
        public void onDismiss() {
            // The flag is raised before togglePage so that onPageSettled treats this page change
            // as arrow-driven and logs no slide event.
            expandRequested = true;
            UmengLogger.logHomeEvent(activity, "calendar", "arrowClick2Expand");
            togglePage(false);
        }

        // The first pull while idle sets isLoading, posts MSG_COLLAPSE to show the compact header
        // and enables dragging on the main page listener. Later pulls only keep userDragging set.
        @Override
        public void onRefresh() {
            if (!isLoading) {
                isLoading = true;
                handler.sendEmptyMessage(MSG_COLLAPSE);
                if (mainPageListener != null) {
                    mainPageListener.onDragEnabled(true);
                }
            }
            userDragging = true;
        }

        @Override
        public void onLoadStart() {
            // Undoes onRefresh only if it had set isLoading: it disables dragging again and
            // restores the expanded header. A call without a prior onRefresh does nothing.
            if (isLoading) {
                isLoading = false;
                if (mainPageListener != null) {
                    mainPageListener.onDragEnabled(false);
                }
                switchHeader(true);
            }
        }

        @Override
        public void onEventSelected(DayEventList eventList) {
            // Both instants come from one Calendar with only the date fields changed, so they
            // share the current time of day and the comparison is by day. An event dated yesterday
            // gives selectType 0, while today or a later day gives 1.
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.set(eventList.year, eventList.month - 1, eventList.day);
            long selectedTime = selectedCal.getTimeInMillis();
            selectedCal.set(todayYear, todayMonth - 1, todayDay);
            long todayTime = selectedCal.getTimeInMillis();
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            if (selectedTime < todayTime) {
                intent.putExtra("selectType", 0);
            } else {
                intent.putExtra("selectType", 1);
            }
            intent.putExtra("year", eventList.year);
            intent.putExtra("month", eventList.month);
            intent.putExtra("date", eventList.day);
            CalendarFragment.this.startActivity(intent);
        }
    };
    private boolean firstShow = true;
    /**
     * Shows a toast when the create-app-widget broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ViewUtils.showToast(activity, 2131757343);
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this object.
     */
    UiHandler handler = new UiHandler();
    /**
     * Guide tick counter; MSG_START_CHECK_GUIDANCE resets it, each MSG_CHECK_GUIDANCE_STATUS adds
     * one, and onGuideTouch lets the guide close once it reaches 5.
     */
    int retryCount = 0;
    /**
     * True between onRefresh and onLoadStart. While set, the date row, the today button,
     * checkPopAd and header alpha changes are all ignored.
     */
    private boolean isLoading = false;
    /**
     * Page index at which the pager last settled. It starts at 1, so the first settle on page 0
     * counts as a slide from the day screen.
     */
    private int scrollDirection = 1;

    /**
     * Keeps the panels in step with the vertical pager. onPageSelecting runs as a move begins and
     * prepares the target page; onPageSettled runs when it lands and re-enables the views of that
     * page.
     */
    private VerticalPagerView.PageChangeListener pageChangeListener = new VerticalPagerView.PageChangeListener() {

        @Override
        public void onPageDragStart(int scrollDistance) {

        }

        @Override
        public void onPageDragEnd(int pageIndex) {

        }

        @Override
        public void onPageSettled(int pageIndex) {
            // On page 0 the month panel becomes active again. A swipe from another page logs
            // "slide2Expand" and sets the day view theme, while an arrow-driven arrival only
            // clears expandRequested.
            switch (pageIndex) {
                case 0:
                    monthView.setActive(true);

                    if (expandRequested) {
                        expandRequested = false;
                    } else if (scrollDirection != 0) {
                        UmengLogger.logHomeEvent(activity, "calendar", "slide2Expand");
                        if (dayView != null) {
                            dayView.setTheme(200);
                        }
                    }
                    scrollDirection = 0;

                    if (dayView != null) {
                        dayView.setLoading(false);
                    }
                    break;
                case 1:
                    // With version code 1 the day view is bound only here, after landing. For
                    // other codes onPageSelecting binds it as the move starts, so each mode binds
                    // it once.
                    if (configManager.getVersionCode() == 1 && dayView != null) {
                        dayView.bindDate(selectedYear, selectedMonth, selectedDay,
                                pendingDayChange);
                    }
                    // The week pagers are dereferenced without null checks here, unlike elsewhere
                    // in this listener; initView creates both before the pager can move.
                    weekView.setRefreshEnabled(true);
                    secondWeekView.setRefreshEnabled(true);

                    if (expandRequested) {
                        expandRequested = false;
                    } else {
                        UmengLogger.logHomeEvent(activity, "calendar", "slide2Retract");
                    }
                    scrollDirection = 1;

                    // Page 1 leaves the day view loading enabled, and page 0 turns it off; other
                    // indices keep the current setting.
                    dayView.setLoading(true);
                    break;
            }

            // The day view is told which page is settled, and the title is rewritten from the
            // selected date for both pages.
            if (dayView != null) {
                dayView.setState(pageIndex, true);
            }

            updateTitle();
        }

        @Override
        public void onScrollDone() {
            showDayCards(1);
        }

        @Override
        public void onPageSelecting(int motionType) {
            monthView.setActive(false);
            if (weekView != null) {
                weekView.setRefreshEnabled(false);
            }
            if (secondWeekView != null) {
                secondWeekView.setRefreshEnabled(false);
            }

            switch (motionType) {
                case 0:
                    if (configManager.getVersionCode() != 1) {
                        dayView.bindDate(selectedYear, selectedMonth, selectedDay,
                                pendingDayChange);
                    }
                    if (weekView != null) {
                        weekView.selectDateDefault(selectedYear, selectedMonth, selectedDay, pendingDayChange);
                    }
                    if (secondWeekView != null) {
                        secondWeekView.selectDateDefault(selectedYear, selectedMonth, selectedDay,
                                pendingDayChange);
                    }
                    pendingDayChange = false;
                    break;
                case 1:
                    monthView.showDate(selectedYear, selectedMonth, selectedDay, pendingMonthSwitch);
                    pendingMonthSwitch = false;
                    break;
            }
        }
    };
    /**
     * Set when TodayOverviewCache reports back, so loadTodayOverview refreshes at most once until
     * reload clears it.
     */
    boolean permissionChecked = false;

    /**
     * Runs on the main thread at the end of loadFloatAd. It drops the ad if the screen has been
     * detached while the IO work ran.
     */
    private void showFloatAd(AdDexBean adDexBean) {
        if (!isAdded() || getActivity() == null || adDexBean == null) {
            return;
        }
        if (floatAdView != null) {
            floatAdView.setFloatAd(adDexBean);
            floatAdView.setAdEventMD(11);
        }
    }

    /**
     * Reads the four widget extras from the launching intent, using -1 when an extra is absent.
     */
    private void readWidgetExtras() {
        widgetBootType = activity.getIntent().getIntExtra("bootInterfaceFromWidget", -1);
        widgetYear = activity.getIntent().getIntExtra("yearFromWidget", -1);
        widgetMonth = activity.getIntent().getIntExtra("monthFromWidget", -1);
        widgetDate = activity.getIntent().getIntExtra("dateFromWidget", -1);
    }

    private void applyFonts() {
        ViewUtils.applyIconButtonTheme(fontIconButton, getContext());
        ViewUtils.applyTitleTheme(titleView, getContext());
        ViewUtils.applyIconButtonTheme(todayButton, getContext());
    }

    private void updateTitle() {
        titleView.setText(selectedYear + "年" + StringUtils.padTwo(selectedMonth) + "月");
    }

    /**
     * Closes the analytics page opened by onPageShow, logs an "act-access" exit event and hides
     * the day view. The isHidden argument is not read.
     */
    private void onPageHide(boolean isHidden) {
        MobclickAgent.onPageEnd("main.calendarView.calendar");
        JSONObject obj = new JSONObject();
        try {
            obj.put("path", "ECalendarFragment");
            obj.put("action", "exit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeacockManager.getInstance(activity, StoragePaths.exitPageDir).onEvent(activity,
                "act-access", obj);
        if (dayView != null) {
            dayView.hide();
        }
    }

    /**
     * Re-applies state that may have changed while the screen was away, then logs the page start
     * and shows the day view. Called from onResume with false and from onHiddenChanged with true.
     */
    private void onPageShow(boolean needRefresh) {
        // Start-up dialogs appear only on the first show, and only if checkPopAd did not already
        // start a pop ad.
        if (firstShow && !checkPopAd()) {
            showStartDialogs();
        }

        // A week-start change redraws the month panel and both week pagers, refreshes the pager
        // and reloads all panels through refreshViews(1).
        int weekStart = configManager.getWeekStart();
        if (weekStart != lastMode) {
            if (monthView != null) {
                monthView.updateWeekStart();
            }
            if (weekView != null) {
                weekView.updateWeekStart();
            }
            if (secondWeekView != null) {
                secondWeekView.updateWeekStart();
            }
            if (pagerView != null) {
                pagerView.refreshIfMainMonthSet();
            }
            refreshViews(1);
            lastMode = weekStart;
        }
        // Performs the refresh that a CalendarRefreshEvent deferred before onCreate.
        if (initDone) {
            initDone = false;
            refreshViews(0);
        }
        if (pendingWeatherLoad) {
            pendingWeatherLoad = false;
            scrollController.refresh(1);
        }
        // A change in the version code, the month-view setting or monthDirty each reloads the
        // current month; more than one can fire in a single call.
        int displayState = configManager.getVersionCode();
        if (lastScreenState != displayState) {
            lastScreenState = displayState;
            if (pagerView != null) {
                pagerView.refreshCalendarMode();
            }
            if (monthView != null) {
                monthView.reloadCurrentMonth();
            }
        }
        boolean cacheEnabled = settingsManager.getMonthViewSwitch();
        if (flagCached != cacheEnabled) {
            flagCached = cacheEnabled;
            if (monthView != null) {
                monthView.reloadCurrentMonth();
            }
        }
        if (monthDirty) {
            monthDirty = false;
            if (monthView != null) {
                monthView.reloadCurrentMonth();
            }
        }
        // A newly signed-in or switched uid rebinds the day view so its cards reflect the new
        // account. An empty uid leaves lastSyncKey as it was.
        if (!TextUtils.isEmpty(SyncSettings.getInstance(activity.getApplicationContext()).getUid())
                && !lastSyncKey.equals(SyncSettings.getInstance(activity.getApplicationContext()).getUid())) {
            lastSyncKey = SyncSettings.getInstance(activity.getApplicationContext()).getUid();
            if (dayView != null) {
                dayView.bindDate(selectedYear, selectedMonth, selectedDay, pendingDayChange);
            }
        }
        if (ShareManager.sharingEnabled) {
            ShareManager.sharingEnabled = false;
        }
        MobclickAgent.onPageStart("main.calendarView.calendar");
        JSONObject obj = new JSONObject();
        try {
            obj.put("path", "ECalendarFragment");
            obj.put("action", "enter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeacockManager.getInstance(activity, StoragePaths.exitPageDir).onEvent(activity,
                "act-access", obj);
        // Exposure is re-checked on each show so the promo icon reports a view whenever it is on
        // screen.
        checkPromoExposure();
        // The first show and a show after hidden state changes call show. A plain resume calls
        // expand.
        if (firstShow) {
            if (dayView != null) {
                dayView.show();
            }
        } else if (needRefresh) {
            dayView.show();
        } else {
            dayView.expand();
        }
        firstShow = false;
    }

    // 异步读取悬浮广告数据，主线程展示
    private void loadFloatAd() {
        // Ad-free mode hides the float ad view and skips the lookup.
        if (ViewUtils.isAdFree()) {
            floatAdView.setVisibility(View.GONE);
            return;
        }
        // emitFloatAdData reads the ad JSON on an IO thread. Blank data, an unparsable list or an
        // empty list ends the chain silently; otherwise the first item is delivered to showFloatAd
        // on the main thread.
        rx.Observable.<String>unsafeCreate(subscriber -> emitFloatAdData(subscriber))
                .filter(data -> !StringUtils.isBlank(data))
                .map(data -> parseAdList(data))
                .filter(adItemList -> adItemList != null && adItemList.items != null && !adItemList.items.isEmpty())
                .map(adItemList -> (AdDexBean) adItemList.items.get(0))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(adDexBean -> showFloatAd(adDexBean));
    }

    /**
     * Shows the tip view when the ad has a positive redRemindTime, the value saved by
     * setMainPageToutiao for its id is zero or differs, and the current time has reached
     * redRemindTime. For example, if T is saved for this id and redRemindTime is T, the dot stays
     * hidden.
     */
    private void updateRedPoint(final AdDexBean adDexBean, final View view) {
        boolean showTip = false;
        if (adDexBean != null && adDexBean.redRemindTime > 0L) {
            long dismissId = settingsManager.getMainPageToutiao(adDexBean.id);
            // The empty branch leaves showTip false, so a matching saved value hides the dot.
            if (dismissId != 0L && (dismissId == adDexBean.redRemindTime)) {
            } else {
                long showTime = adDexBean.redRemindTime;
                showTip = System.currentTimeMillis() >= showTime;
            }
        }
        if (showTip) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the pager screen to the mode used by refreshViews: screen 1 gives 2 (day), and any
     * other screen gives 1 (month).
     */
    private int getViewMode() {
        int screen = pagerView.getCurScreen();
        int type;
        if (screen == 1) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    private void initData() {
    }

    // 首次引导页，5秒后允许点击关闭
    private void initGuide() {
        // Only when AppStatus reports idle is the guide stub inflated and the tick counter
        // started; the touch listener hands each touch to onGuideTouch.
        if (AppStatus.getInstance().isIdle()) {
            guideStub = (ViewStub) rootView.findViewById(R.id.view_stub_guidance);
            guideStub.inflate();
            handler.sendEmptyMessage(MSG_START_CHECK_GUIDANCE);
            MainPageGuideView guidePageView = (MainPageGuideView) rootView.findViewById(R.id.guide_view);
            guidePageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onGuideTouch(v, event);
                }
            });
        }
    }

    /**
     * Picks the promo icon from the ad JSON. An entry recognised by XmActivityManager goes to
     * loadXmActivity and returns early. Otherwise the rotation index is applied, and the entry is
     * shown only if it has an icon URL.
     */
    private void handlePromoAdData(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        AdItemList adItemList = AdItemList.parseAdList(data, AppSettings.getInstance(activity));
        if (adItemList != null && adItemList.items.size() > 0) {
            try {
                if (XmActivityManager.getInstance().isXmActivityLink(adItemList.items.get(0))) {
                    currentAd = adItemList.items.get(0);
                    loadXmActivity(currentAd);
                    return;
                } else {
                    // The stored value is the adIndex saved on the last promo click; -1 means no
                    // click was stored, so the first entry is used.
                    int position = AppSettings.getInstance(activity).getChooseCityId();
                    if (position == -1) {
                        currentAd = adItemList.items.get(0);
                        adIndex = 0;
                    } else {
                        // The next entry after the last clicked one, wrapping to 0. For a 3-entry
                        // list, a stored 0 gives index 1, and a stored 2 gives 3, which wraps to
                        // 0.
                        int expectedIndex = position + 1;
                        if (expectedIndex >= adItemList.items.size()) {
                            adIndex = 0;
                        } else {
                            adIndex = expectedIndex;
                        }
                        currentAd = adItemList.items.get(adIndex);
                    }
                }
            } catch (Exception e) {
                // Any failure in the link check or the index lookup falls back to the first entry;
                // the list is known to be non-empty here.
                e.printStackTrace();
                currentAd = adItemList.items.get(0);
            }
            if (!TextUtils.isEmpty(currentAd.iconUrl)) {
                showPromoAd(currentAd);
            } else {
                promoAdLayout.setVisibility(View.GONE);
            }
        } else {
            promoAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the subscribing thread, the IO scheduler in loadFloatAd. It emits the raw JSON for
     * slot 75 "home_suspend" and completes.
     */
    private void emitFloatAdData(rx.Subscriber subscriber) {
        subscriber.onNext(peacockManager.getCommonADJSONData(activity, 75, "home_suspend"));
        subscriber.onCompleted();
    }

    /**
     * Fills in the action URL and activity bean from the loaded XmActivityBean, then shows its
     * material image in the promo slot with the same red-dot, exposure and view-event handling as
     * showPromoAd. A null bean leaves the slot unchanged.
     */
    private void showXmActivity(final AdDexBean adDexBean, XmActivityBean xmActivityBean) {
        if (xmActivityBean != null) {
            adDexBean.actionUrl = XmActivityManager.getInstance().buildActivityUrl(
                    xmActivityBean.placeId);
            adDexBean.activityBean = xmActivityBean;
            final boolean showTip = needShowRedPoint(adDexBean);
            ImageLoaderHolder.getInstance().displayWithCallback(activity, iconImage,
                    adDexBean.activityBean.materialPath, new ImageLoader.LoadOptions(2131233088, 2131233088), new LoadCallback() {
                        @Override
                        public void onResourceReady() {
                            circleViewLeft.setVisibility(showTip ? View.VISIBLE : View.GONE);
                            checkPromoExposure();
                        }

                        @Override
                        public void onLoadFailed() {
                            if (circleViewLeft != null) {
                                circleViewLeft.setVisibility(View.GONE);
                            }
                        }
                    });
            promoAdLayout.setVisibility(View.VISIBLE);
            promoAdLayout.setAdBase(adDexBean.id, 11, adDexBean.anchorFlag);
            AdEventLogger.logAdEvent("view", adDexBean.id, 11,
                    adDexBean.anchorFlag, "", "", adDexBean.extraInfo);
        }
    }

    /**
     * Once the tick counter has reached 5, a touch hides the guide; on an inflated ViewStub,
     * setVisibility applies to the inflated view. Returning false lets the guide view go on
     * handling the touch.
     */
    private boolean onGuideTouch(View v, MotionEvent event) {
        if (retryCount >= 5) {
            guideStub.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Returns true only when the entry's sdkType is "kuaima" and AlmanacApi.needsRefresh allows
     * it, meaning an async load has started. The first returned handler is shown as a splash
     * dialog, and errors or empty results are only logged.
     */
    private boolean loadKuaimaPopAd(final AdDexBean adDexBean) {
        if (adDexBean != null && StringUtils.equalsContent(adDexBean.sdkType, "kuaima")) {
            if (!AlmanacApi.needsRefresh(adDexBean)) {
                return false;
            }
            new AdLoader(activity, adDexBean.sdkType, adDexBean.sdkKey, new AdLoadCallback() {

                @Override
                public void onError() {
                    Logger.w("loadPopAdFromKm ad error");
                }

                @Override
                public void onLoaded(List<AdActionHandler> handlers) {
                    if (handlers != null && handlers.size() > 0) {
                        showKuaimaPopAd(adDexBean, handlers.get(0));
                    }
                }

                @Override
                public void onEmpty() {
                    Logger.w("loadPopAdFromKm no ad");
                }
            }).load();
            return true;
        }
        return false;
    }

    /**
     * Registers widgetReceiver for the create-app-widget action. onDestroy unregisters it, so the
     * two calls must stay paired.
     */
    private void registerWidgetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.etouch.ecalendar_ACTION_CREATE_APP_WIDGET");
        activity.registerReceiver(widgetReceiver, filter);
    }

    /**
     * The saved value has the form "id,redRemindTime", written by the promo click handler. The dot
     * shows once the current time reaches redRemindTime, unless both parts match this ad. For
     * example, "42,1000" for an ad with id 42 and redRemindTime 1000 means read.
     */
    private boolean needShowRedPoint(AdDexBean adDexBean) {
        if (adDexBean == null) {
            return false;
        }
        String redPointIdAndTime = settingsManager.getMainPageRedPointIdAndTime();
        boolean isRead = false;
        if (!TextUtils.isEmpty(redPointIdAndTime)) {
            try {
                // A saved value without a comma makes arr[1] throw; the catch leaves isRead false,
                // so the dot can show.
                String[] arr = TextUtils.split(redPointIdAndTime, ",");
                isRead = TextUtils.equals(arr[0], String.valueOf(adDexBean.id)) && (TextUtils.equals(arr[1], String.valueOf(adDexBean.redRemindTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean showTip = System.currentTimeMillis() >= adDexBean.redRemindTime && !isRead;
        return showTip;
    }

    /**
     * Shows the promo only when ads are allowed, an entry exists and the today button is hidden,
     * which is the case when today is selected; otherwise the slot is hidden. Exposure is checked
     * after the image loads.
     */
    private void showPromoAd(AdDexBean adDexBean) {
        if (!ViewUtils.isAdFree() && adDexBean != null && todayButton.getVisibility() != View.VISIBLE) {
            String url = null;
            boolean showTip = needShowRedPoint(adDexBean);
            // The normal icon is used while the red dot is pending or when no clicked icon exists;
            // after a click the clicked variant is used.
            if (showTip || TextUtils.isEmpty(adDexBean.clickedIconUrl)) {
                url = adDexBean.iconUrl;
            } else {
                url = adDexBean.clickedIconUrl;
            }
            final String iconUrl = url;
            ImageLoaderHolder.getInstance().displayWithCallback(activity, iconImage, iconUrl,
                    new ImageLoader.LoadOptions(2131233088, 2131233088), new LoadCallback() {
                        @Override
                        public void onResourceReady() {
                            circleViewLeft.setVisibility(showTip ? View.VISIBLE : View.GONE);
                            checkPromoExposure();
                        }

                        @Override
                        public void onLoadFailed() {
                            if (circleViewLeft != null) {
                                circleViewLeft.setVisibility(View.GONE);
                            }
                        }
                    });
            promoAdLayout.setVisibility(View.VISIBLE);
            promoAdLayout.setAdBase(adDexBean.id, 11, adDexBean.anchorFlag);
            promoAdLayout.setThirdUrls("", adDexBean.clickOther);
            AdEventLogger.logAdEvent("view", adDexBean.id, 11,
                    adDexBean.anchorFlag, "", "", adDexBean.extraInfo);
        } else {
            promoAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon ad in adLayout and logs a view event. Entries keyed "today_video_icon" are
     * resized to 56 by 30 dp first, and the red dot is evaluated after the image loads.
     */
    private void showToutiaoAd(final AdDexBean adDexBean) {
        if (adDexBean == null) {
            return;
        }
        if (StringUtils.equalsContent(adDexBean.key, "today_video_icon")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoIcon.getLayoutParams();
            params.width = ViewUtils.dip2px(activity, 56.0f);
            params.height = ViewUtils.dip2px(activity, 30.0f);
            videoIcon.setLayoutParams(params);
        }
        ImageLoaderHolder.getInstance().displayWithCallback(activity, videoIcon, adDexBean.iconUrl, new ImageLoader.LoadOptions(2131233088, 2131233088), new LoadCallback() {
            @Override
            public void onResourceReady() {
                updateRedPoint(adDexBean, circleViewRight);
            }

            @Override
            public void onLoadFailed() {

            }
        });
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setAdInfo(adDexBean.id, 100, adDexBean.anchorFlag, AdEventLogger.toJsonString("task", "scheme"));
        adLayout.setThirdUrls("", adDexBean.clickOther);
        AdEventLogger.logAdEvent("view", adDexBean.id, 100, adDexBean.anchorFlag,
                "", AdEventLogger.toJsonString("task", "scheme"), adDexBean.extraInfo);
    }

    // 按启动次数弹出添加桌面组件或开启通知的提示
    private void showStartDialogs() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The launch count is read before the AppStatus check but used only after it; a ready
        // AppStatus suppresses both dialogs.
        int count = AppSettings.getInstance(activity).getAppLunchTime();
        if (AppStatus.getInstance().isReady()) {
            return;
        }
        Logger.d("App start count is [" + count + "]");
        // On the fifth launch the add-widget dialog appears once and the shown flag is saved. On
        // launches 7, 12, 18, 26 and 36 the notification prompt appears while notifications are
        // disabled, tagged with that count.
        if (count == 5) {
            if (AppSettings.getInstance(activity).isAppWidgetShowed()) {
                return;
            }
            AddAppWidgetDialog dialog = new AddAppWidgetDialog(activity);
            dialog.setLocation("calendar");
            dialog.showSafely(activity);
            AppSettings.getInstance(activity).setAppWidgetShowed(true);
        } else if (count == 7 || count == 12 || count == 18 || count == 26 || count == 36) {
            if (!NotificationChannels.areNotificationsEnabled(getActivity())) {
                NoticeOpenDialog dialog = new NoticeOpenDialog(getActivity());
                dialog.setNoticeId(count);
                dialog.showSafely(getActivity());
            }
        }
    }

    /**
     * Ad-free mode, a missing entry or a blank action URL hides the promo slot. Otherwise
     * XmActivityManager loads the activity and calls showXmActivity with the result.
     */
    private void loadXmActivity(final AdDexBean adDexBean) {
        if (!ViewUtils.isAdFree() && adDexBean != null && !StringUtils.isBlank(adDexBean.actionUrl)) {
            XmActivityManager.getInstance().loadActivity(adDexBean,
                    xmActivityBean -> showXmActivity(adDexBean, xmActivityBean));
        } else {
            promoAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Arrives from the AdLoader callback, so it checks again that the activity is still attached
     * and that AppStatus is not ready before opening the splash dialog; any exception is printed
     * and swallowed.
     */
    private void showKuaimaPopAd(AdDexBean adDexBean, AdActionHandler handler) {
        try {
            if (activity == null || isDetached()) {
                return;
            }
            if (AppStatus.getInstance().isReady()) {
                return;
            }
            new SplashAdDialog(activity).bindAd(adDexBean, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guards as showKuaimaPopAd, then shows the alert entry in a JieqiAdDialog.
     */
    private void showAlertAd(final AdDexBean adDexBean) {
        try {
            if (activity == null || isDetached()) {
                return;
            }
            if (AppStatus.getInstance().isReady()) {
                return;
            }
            JieqiAdDialog dialog = new JieqiAdDialog(activity);
            dialog.showAd(adDexBean, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the promo slot when the today button hides: it stays hidden while a fortune
     * promotion is active, and otherwise shows only when currentAd has an icon URL.
     */
    private void updatePromoVisibility() {
        if (FortuneManager.getInstance().isPromotionActive()) {
            promoAdLayout.setVisibility(View.GONE);
            return;
        }
        if (promoAdLayout != null) {
            if (currentAd != null && !TextUtils.isEmpty(currentAd.iconUrl)) {
                promoAdLayout.setVisibility(View.VISIBLE);
            } else {
                promoAdLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows the expanded header. false shows the compact one, labelled with today's month and
     * day and the weekday name.
     */
    private void switchHeader(boolean hasData) {
        if (hasData) {
            expandedLayout.setVisibility(View.VISIBLE);
            collapsedLayout.setVisibility(View.GONE);
        } else {
            expandedLayout.setVisibility(View.GONE);
            collapsedLayout.setVisibility(View.VISIBLE);
            // Calendar.DAY_OF_WEEK values run from 1 (Sunday) to 7 and are passed straight to
            // getWeekName.
            int dayType = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            String textD = DateUtils.formatNow("M月d日") + " " + ViewUtils.getWeekName(dayType, 1);
            dateText.setText(textD);
        }
    }

    /**
     * The skin name is compared in lower case, so any casing of "bg_yanzhi_default" selects the
     * fixed color; other skins use StoragePaths.accentColor for both dots.
     */
    private void updateCircleColors() {
        if (SettingsStore.getInstance(activity).getSkinName().toLowerCase().equals("bg_yanzhi_default")) {
            if (circleViewLeft != null) {
                circleViewLeft.setRoundColor(activity.getResources().getColor(2131099916));
            }
            if (circleViewRight != null) {
                circleViewRight.setRoundColor(activity.getResources().getColor(2131099916));
            }
        } else {
            if (circleViewLeft != null) {
                circleViewLeft.setRoundColor(StoragePaths.accentColor);
            }
            if (circleViewRight != null) {
                circleViewRight.setRoundColor(StoragePaths.accentColor);
            }
        }
    }

    private AdItemList parseAdList(String data) {
        return AdItemList.parseAdList(data, AppSettings.getInstance(activity));
    }

    /**
     * Fades the tip out over 250 ms and sets it GONE when the animation ends. A tip that is not
     * visible is left alone, so repeated calls are harmless.
     */
    private void hideTip() {
        if (tipLayout.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setDuration(250);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    tipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationStart(Animation anim) {
                }
            });
            tipLayout.clearAnimation();
            tipLayout.startAnimation(fadeOut);
        }
    }

    /**
     * Tries a pop ad on screen entry. The "home_third_banner" slot is tried first, and only when
     * its data is blank is "home_alert_banner" tried. Returns true when a pop ad was started,
     * which makes onPageShow skip the start-up dialogs.
     */
    private boolean checkPopAd() {
        if (!isLoading) {
            if (AppStatus.getInstance().isIdle())
                return false;
            if (ViewUtils.isAdFree())
                return false;
            // A non-blank third-banner entry that is not "kuaima", or not due, returns false
            // without falling back to the alert slot.
            String json = peacockManager.getCommonADJSONData(activity, 39, "home_third_banner");
            if (!StringUtils.isBlank(json)) {
                AdItemList adItemList = parseAdList(json);
                if (adItemList != null && adItemList.items.size() > 0) {
                    AdDexBean adDexBean = adItemList.items.get(0);
                    if (adDexBean != null) {
                        return loadKuaimaPopAd(adDexBean);
                    }
                }
            } else {
                String alertData = peacockManager.getCommonADJSONData(activity, 39, "home_alert_banner");
                if (!TextUtils.isEmpty(alertData)) {
                    AdItemList adItemList = parseAdList(alertData);
                    if (adItemList != null && adItemList.items.size() > 0) {
                        AdDexBean adDexBean = adItemList.items.get(0);
                        if (adDexBean != null
                                && AlmanacApi.needsRefresh(adDexBean)) {
                            showAlertAd(adDexBean);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void initView() {
        configManager = SettingsStore.getInstance(activity);
        settingsManager = AppSettings.getInstance(activity);
        // A new random index from NumberFormatUtils.randomIndex(10) is stored each time the view is built.
        settingsManager.setAlmanacFortuneCopyIndex(NumberFormatUtils.randomIndex(10));
        // Baselines for the change checks in onPageShow; taking them here means the first show
        // sees no change.
        lastScreenState = configManager.getVersionCode();
        lastMode = configManager.getWeekStart();
        flagCached = settingsManager.getMonthViewSwitch();
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
        scrollController = new WeatherLoader(activity, appManager, null, 1);
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(2131493245, null);
        refreshView = (PullToRefreshImageBg) rootView.findViewById(2131300181);
        refreshView.setOnRefreshListener(refreshListener);
        datePickerLayout = (RelativeLayout) rootView.findViewById(R.id.ll_date);
        datePickerLayout.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(2131300598);
        fontIconButton = (ETIconButtonTextView) rootView.findViewById(2131301057);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
        titleView.setTypeface(typeface);
        headerLayout = (RelativeLayout) rootView.findViewById(2131298834);
        // On KitKat or later the header is padded by the status bar height so it sits below the
        // status bar.
        if (StatusBarUtil.isKitKatOrLater()) {
            headerLayout.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
        }
        todayButton = (ETIconButtonTextView) rootView.findViewById(R.id.today);
        todayButton.setOnClickListener(this);
        pagerView = (VerticalPagerView) rootView.findViewById(2131301806);
        pagerView.setOnPageChangeListener(pageChangeListener);
        // 从桌面组件启动时定位到组件传入的日期
        if (widgetBootType != -1) {
            selectedYear = widgetYear;
            selectedMonth = widgetMonth;
            selectedDay = widgetDate;
        }
        loadTodayOverview();
        // The month panel starts on the selected date, which may be the widget date. Both week
        // pagers start on today.
        monthView = new CalendarPanel(activity, true, calendarCallback, selectedYear, selectedMonth, selectedDay);
        monthView.getRootView().setTag("month");
        pagerView.addView(monthView.getRootView());
        pagerView.setMainMonthView(monthView);
        secondWeekView = new CalendarPagerView(activity, false, calendarCallback, todayYear, todayMonth, todayDay, null, false);
        // The day view receives the second week pager and the fragment manager; only the flip week
        // pager is added to the pager directly.
        dayView = new CalendarPageView(activity, calendarCallback, secondWeekView, getFragmentManager());
        initGuide();
        dayView.getContainer().setTag("day");
        pagerView.addView(dayView.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerView.setMainDataListView(dayView);
        dayView.setLoading(false);
        refreshView.setVerticalPagerView(pagerView);
        weekView = new CalendarPagerView(activity, false, calendarCallback, todayYear, todayMonth, todayDay, null, true);
        pagerView.addView(weekView.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pagerView.setFlipWeekView(weekView);
        configManager.loadSettings();
        tipLayout = (RelativeLayout) rootView.findViewById(2131300142);
        tipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTip();
                return false;
            }
        });
        overlayLayout = (RelativeLayout) rootView.findViewById(2131300049);
        actionText = (TextView) rootView.findViewById(R.id.promo_layout);
        secondActionText = (TextView) rootView.findViewById(R.id.promo_ad_close);
        secondActionText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        applyFonts();
        promoAdLayout = (ETADLayout) rootView.findViewById(R.id.tv_alamac_txt);
        promoAdLayout.setOnClickListener(this);
        iconImage = (ImageView) rootView.findViewById(R.id.id_life_luck_ji);
        circleViewLeft = (CustomCircleView) rootView.findViewById(2131297089);
        adLayout = (ETADLayout) rootView.findViewById(R.id.ad_layout);
        adLayout.setOnClickListener(this);
        videoIcon = (ImageView) rootView.findViewById(2131298610);
        circleViewRight = (CustomCircleView) rootView.findViewById(2131297091);
        addButton = (ETIconButtonTextView) rootView.findViewById(R.id.bt_add);
        addButton.setOnClickListener(this);
        floatAdView = (CalendarFloatAdView) rootView.findViewById(2131298123);
        expandedLayout = (RelativeLayout) rootView.findViewById(2131297050);
        collapsedLayout = (RelativeLayout) rootView.findViewById(R.id.feed_toolbar_layout);
        dateText = (TextView) rootView.findViewById(R.id.feed_date_txt);
        expandText = (TextView) rootView.findViewById(R.id.iv_expand);
        expandText.setTextColor(StoragePaths.primaryColor);
        expandText.setOnClickListener(this);
        updateCircleColors();
    }

    public boolean isTransparentPage() {
        return false;
    }

    /**
     * Refreshes the panels through refreshViews(0), which also preloads the selected month with
     * its neighbours.
     */
    @Override
    public void fetchData() {
        refreshViews(0);
    }

    @Override
    public void handleEvent(ItemCell msg) {
        if (msg.level != 1) {
            fetchData();
        }
    }

    @Override
    public boolean shouldHandleEvent(ItemCell msg) {
        if (msg.level == 1) {
            return false;
        }
        if (msg.type == 0) {
            return msg.layer != 5001
                    && msg.layer != 5017;
        } else {
            return true;
        }
    }

    /**
     * Returns the pager to screen 0 before applying the mode, collapses the day view if it is not
     * visible, then passes the mode to the day view and all three panels.
     */
    public void setCalendarMode(int calendarMode) {
        if (pagerView != null) {
            if (getCurrentScreen() != 0)
                pagerView.snapToScreen(0);
            pagerView.setCalendarMode(calendarMode);
        }
        if (dayView != null && !dayView.isVisible()) {
            dayView.setExpanded(false);
        }
        if (dayView != null) {
            dayView.setCount(calendarMode);
        }
        if (monthView != null) {
            monthView.setCalendarMode(calendarMode);
        }
        if (weekView != null) {
            weekView.setCalendarMode(calendarMode);
        }
        if (secondWeekView != null) {
            secondWeekView.setCalendarMode(calendarMode);
        }
    }

    /**
     * Forwards the image path to both week pagers and to the day view's title.
     */
    public void setBackgroundImage(String imagePath) {
        if (weekView != null) {
            weekView.setBackgroundImage(imagePath);
        }
        if (secondWeekView != null) {
            secondWeekView.setBackgroundImage(imagePath);
        }
        if (dayView != null) {
            dayView.setTitle(imagePath);
        }
    }

    /**
     * Does nothing while the pager is scrolling. From screen 1, or on any forced call, it
     * collapses a day view that is not visible instead of moving, unless forced, and otherwise
     * snaps to screen 0. From screen 0 without forcing it snaps to screen 1.
     */
    public void togglePage(boolean useDefaultAnim) {
        if (pagerView == null || pagerView.isScrolling()) {
            return;
        }
        if (pagerView.getCurScreen() != 0 || useDefaultAnim) {
            if (dayView != null) {
                if (!dayView.isVisible() && !useDefaultAnim) {
                    dayView.setExpanded(false);
                } else {
                    pagerView.snapToScreen(0);
                }
            }
        } else {
            pagerView.snapToScreen(1);
        }
    }

    /**
     * -1 means the pager has not been built yet.
     */
    public int getCurrentScreen() {
        return (pagerView != null) ? pagerView.getCurScreen() : -1;
    }

    /**
     * The text argument is not read; like refreshCards and refreshDayView, this only refreshes the
     * day view while the screen is attached.
     */
    public void onDataChanged(String text) {
        if (!isAdded() || dayView == null)
            return;
        dayView.refresh();
    }

    public void refreshCards() {
        if (!isAdded() || dayView == null)
            return;
        dayView.refresh();
    }

    public void refreshDayView() {
        if (!isAdded() || dayView == null)
            return;
        dayView.refresh();
    }

    /**
     * Returns true when it collapsed a day view that was not visible, and false otherwise,
     * including when the day view has not been built.
     */
    public boolean collapseDayView() {
        if (dayView != null && !dayView.isVisible()) {
            dayView.setExpanded(false);
            return true;
        }
        return false;
    }

    /**
     * Re-applies the current skin: redraws the day cells, re-enables week selection, restarts the
     * day view animation and recolors the text, fonts and dots.
     */
    public void applyTheme() {
        if (monthView != null) {
            monthView.reloadDayViews();
        }
        if (weekView != null) {
            weekView.enableSelection();
        }
        if (secondWeekView != null) {
            secondWeekView.enableSelection();
        }
        if (dayView != null) {
            dayView.startAnimation();
        }
        expandText.setTextColor(StoragePaths.primaryColor);
        applyFonts();
        updateCircleColors();
    }

    /**
     * Re-shows the promo and float ads, clears permissionChecked so the today overview loads
     * again, and refreshes the day view.
     */
    public void reload(boolean scrollToTop) {
        if (!isAdded())
            return;
        showPromoAd(currentAd);
        loadFloatAd();
        permissionChecked = false;
        loadTodayOverview();
        if (dayView != null) {
            dayView.setRefreshing(scrollToTop);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (dayView == null)
            return;
        dayView.onWindowFocusChanged(hasFocus);
    }

    /**
     * Pushes the selected date or a reload to the panels. Actions 0 and 1 reload, and 1 also
     * reloads the week pagers even off the month screen. Actions 2 to 4 move the panels to the
     * selected date, and 3 also preloads. Other values do nothing.
     */
    public void refreshViews(int action) {
        if (pagerView == null) {
            return;
        }
        int curScreen = pagerView.getCurScreen();
        int viewMode = getViewMode();
        switch (action) {
            case 0:
            case 1:
                // For example, action 1 on screen 1 still reloads the month, resets the day view
                // and reloads both week pagers, but skips the preload.
                if (viewMode == 1 || action == 1) {
                    if (monthView != null) {
                        monthView.reloadCurrentMonth();
                        pendingMonthSwitch = false;
                    }
                }
                if (viewMode == 2 && dayView != null) {
                    dayView.reset();
                }
                if (action == 1) {
                    if (weekView != null) {
                        weekView.reloadCurrent();
                    }
                    if (secondWeekView != null) {
                        secondWeekView.reloadCurrent();
                    }
                }
                // Only action 0 preloads here, and it uses needReload once before clearing it.
                if (action == 0) {
                    appManager.preloadMonthWithNeighbors(selectedYear, selectedMonth, selectedDay, needReload, true);
                    needReload = false;
                }
                break;
            case 2:
            case 3:
            case 4:
                // On the day screen the week pagers and the day view move to the date. On the
                // month screen the month panel shows it with any pending month switch, and the day
                // view is bound in the background.
                if (curScreen == 1) {
                    if (weekView != null) {
                        weekView.selectDate(selectedYear, selectedMonth, selectedDay, pendingDayChange, false);
                    }
                    if (secondWeekView != null) {
                        secondWeekView.selectDate(selectedYear, selectedMonth, selectedDay, pendingDayChange, false);
                    }
                    if (dayView != null) {
                        dayView.bindDate(selectedYear, selectedMonth, selectedDay, pendingDayChange);
                    }
                    pendingDayChange = false;
                } else {
                    if (viewMode == 1 && monthView != null) {
                        monthView.showDate(selectedYear, selectedMonth, selectedDay, pendingMonthSwitch);
                        pendingMonthSwitch = false;
                    }
                    if (dayView != null) {
                        dayView.bindDate(selectedYear, selectedMonth, selectedDay, pendingDayChange);
                    }
                }
                if (action == 3) {
                    appManager.preloadMonthWithNeighbors(selectedYear, selectedMonth, selectedDay, needReload, true);
                    needReload = false;
                }
                break;
            default:
                break;
        }
    }

    public void loadWeather() {
        if (scrollController != null) {
            scrollController.refresh(1);
        }
    }

    /**
     * Returns false when the day view is visible. Otherwise it collapses the day view and returns
     * true; it also returns true when the day view has not been built.
     */
    public boolean scrollDayViewTop() {
        if (dayView != null) {
            if (dayView.isVisible()) {
                return false;
            }

            if (!dayView.isVisible()) {
                dayView.setExpanded(false);
            }
        }
        return true;
    }

    public void scrollRefreshView(boolean animate) {
        if (refreshView != null) {
            refreshView.smoothScrollToScreen(0, animate, false);
        }
    }

    /**
     * From screen 0 it jumps to screen 1 with zero duration, then type 1 scrolls the day cards to
     * the top and any other type collapses them. Exceptions are printed and swallowed.
     */
    public void showDayCards(int type) {
        try {
            if (pagerView == null) {
                return;
            }

            if (pagerView.getCurScreen() == 0) {
                pagerView.snapToScreenWithDuration(1, 0);
            }

            if (type == 1) {
                if (dayView == null) {
                    return;
                }
                dayView.scrollToTop();
            } else {
                if (dayView == null) {
                    return;
                }
                dayView.collapse();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollToEnd(boolean scrollToTop) {
        if (refreshView != null)
            refreshView.setIsScrollToEnd(scrollToTop);
    }

    public void setPageScrollListener(MainActivity.PageScrollListener listener) {
        mainPageListener = listener;
    }

    @TargetApi(11)
    public void setContentAlpha(int alpha) {
        // The alpha runs from 0 to 255 and is scaled to 0..1, so 128 gives about 0.5. The header
        // fades only when no pull is in progress, and nothing changes unless
        // StoragePaths.modeValue is at least 11.
        if (StoragePaths.modeValue >= 11) {
            RelativeLayout currentPager = pagerView;
            if (currentPager != null) {
                currentPager.setAlpha(alpha / 255F);
            }
            if (headerLayout != null && !isLoading) {
                headerLayout.setAlpha(alpha / 255F);
            }
        }
    }

    /**
     * Same today-button and promo rules as onDateSelected, but only the month panel is moved to
     * the new date.
     */
    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        if ((selectedDay == todayDay) && (selectedMonth == todayMonth) && (selectedYear == todayYear)) {
            todayButton.setVisibility(View.INVISIBLE);
            updatePromoVisibility();
        } else {
            todayButton.setVisibility(View.VISIBLE);
            if (promoAdLayout != null) {
                promoAdLayout.setVisibility(View.GONE);
            }
        }
        if (monthView != null) {
            monthView.showDate(selectedYear, selectedMonth, selectedDay, pendingDayChange);
        }
        pendingDayChange = false;
    }

    /**
     * Styles both tip buttons and the overlay with theme colors, then fades the tip in over 250
     * ms. Once it is visible, hideTip is scheduled 5 seconds later.
     */
    public void showSkinTip() {
        ViewUtils.setShapeBackground(actionText, 1, getResources().getColor(2131099942), getResources().getColor(2131099942),
                getResources().getColor(2131100857), getResources().getColor(2131100222), ViewUtils.dip2px(activity, 4.0f));
        ViewUtils.setShapeBackground(secondActionText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor,
                StoragePaths.primaryColor, StoragePaths.primaryColor, ViewUtils.dip2px(activity, 4.0f));
        overlayLayout.setBackgroundColor(configManager.getThemeColor("11"));
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(250);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTip();
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipLayout.clearAnimation();
        tipLayout.startAnimation(fadeIn);
    }

    /**
     * Reports promo exposure only while the slot is visible. The visible band runs from the header
     * height to StoragePaths.maxCount minus 49 dp, and an Xm activity entry also reports its show.
     */
    public void checkPromoExposure() {
        if (!isAdded() || activity == null) {
            return;
        }
        int topOffset = ViewUtils.getHeaderHeight(activity);
        int bottomOffset = StoragePaths.maxCount - ViewUtils.dip2px(activity, 49.0f);
        if (promoAdLayout != null && promoAdLayout.getVisibility() == View.VISIBLE) {
            promoAdLayout.onExposureChanged(topOffset, bottomOffset);
            if (currentAd != null && currentAd.activityBean != null) {
                XmActivityManager.getInstance().reportShow(
                        currentAd.activityBean.placeId,
                        currentAd.activityBean.placeMaterialId,
                        currentAd.activityBean.materialId);
            }
        }
    }

    /**
     * Enables or disables the add button, both ad slots and the date row together.
     */
    public void setButtonsClickable(boolean enabled) {
        addButton.setClickable(enabled);
        promoAdLayout.setClickable(enabled);
        datePickerLayout.setClickable(enabled);
        adLayout.setClickable(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_date:
                if (isLoading) {
                    return;
                }
                if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    return;
                }
                // Reset before showing so that only a button press marks the dialog as handled.
                dateChangedByUser = false;
                datePickerDialog = new DatePickerDialog(activity, true, selectedYear, selectedMonth, selectedDay, 0);
                datePickerDialog.setDialogTitle(getString(2131756653));
                datePickerDialog.setPositiveButton("\t" + getResources().getString(2131755289) + "\t", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateChangedByUser = true;
                        if (datePickerDialog.isSolar) {
                            selectedYear = datePickerDialog.year;
                            selectedMonth = datePickerDialog.month;
                            selectedDay = datePickerDialog.day;
                            UmengLogger.logHomeEvent(activity, "datepicker", "confirmGongliClick");
                        } else {
                            // 农历转公历
                            CnNongLiManager manager = new CnNongLiManager();
                            long[] solarDate = manager.nongliToGongli(datePickerDialog.year, datePickerDialog.month,
                                    datePickerDialog.day, datePickerDialog.leapMonth == 1);
                            if (!ViewUtils.isYearSupported((int) solarDate[0])) {
                                Toast.makeText(activity, 2131757426, Toast.LENGTH_SHORT).show();
                                datePickerDialog.cancel();
                                return;
                            }
                            selectedYear = (int) solarDate[0];
                            selectedMonth = (int) solarDate[1];
                            selectedDay = (int) solarDate[2];
                            UmengLogger.logHomeEvent(activity, "datepicker", "confirmNongliClick");
                        }
                        // Action 2 moves the panels to the picked date without a preload.
                        refreshViews(2);
                        datePickerDialog.cancel();
                    }
                });
                // The negative button jumps to today with refreshViews(4).
                datePickerDialog.setNegativeButton(getResources().getString(2131755215), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateChangedByUser = true;
                        selectedYear = todayYear;
                        selectedMonth = todayMonth;
                        selectedDay = todayDay;
                        refreshViews(4);
                        datePickerDialog.cancel();
                        UmengLogger.logHomeEvent(activity, "datepicker", "todayClick");
                    }
                });
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (!dateChangedByUser) {
                            UmengLogger.logHomeEvent(activity, "datepicker", "cancel");
                        }
                    }
                });
                datePickerDialog.show();
                AdEventLogger.logEventDetailed("click", -101L, 99, 0, "", "");
                break;
            case R.id.iv_expand:
                scrollDayViewTop();
                break;
            case R.id.today:
                if (isLoading) {
                    return;
                }
                // Selects today and hides the today button, then forces the pager toward screen 0.
                // When it started on screen 1 the refresh runs 320 ms after the snap begins;
                // otherwise it runs at once.
                selectedYear = todayYear;
                selectedMonth = todayMonth;
                selectedDay = todayDay;
                todayButton.setVisibility(View.INVISIBLE);
                updatePromoVisibility();
                int cur = pagerView.getCurScreen();
                togglePage(true);
                if (cur == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews(4);
                        }
                    }, 320L);
                } else {
                    refreshViews(4);
                }
                UmengLogger.logHomeEvent(activity, "calendar", "todayClick");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("date", "today");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (peacockManager != null) {
                    peacockManager.onEvent(activity, "date-select", obj);
                }
                break;
            case R.id.tv_alamac_txt:
                // A promo tap hides the dot. The share action opens the share screen for the
                // selected date. Other actions save adIndex for rotation, switch to the clicked
                // icon, launch the entry and save "id,redRemindTime" so needShowRedPoint treats
                // this entry as read.
                circleViewLeft.setVisibility(View.GONE);
                if (currentAd != null) {
                    if (StringUtils.containsSafe(currentAd.actionUrl, "zhwnl://main/calendar/share")) {
                        CalendarShareActivity.start(activity, selectedYear, selectedMonth, selectedDay);
                        promoAdLayout.reportPendingEvent();
                    } else {
                        AppSettings.getInstance(activity).setChooseCityId(adIndex);
                        if (!TextUtils.isEmpty(currentAd.clickedIconUrl)) {
                            ImageLoaderHolder.getInstance().displayDefault(activity, iconImage, currentAd.clickedIconUrl);
                        }
                        promoAdLayout.launchWithFlag(currentAd, false);
                        if (currentAd.activityBean != null) {
                            XmActivityManager manager = XmActivityManager.getInstance();
                            manager.reportClick(currentAd.activityBean.placeId,
                                    currentAd.activityBean.placeMaterialId,
                                    currentAd.activityBean.materialId);
                            settingsManager.increaseActivityClickTimes();
                        }
                        settingsManager.setMainPageRedPointIdAndTime(currentAd.id + "," + currentAd.redRemindTime);
                        UmengLogger.logHomeEvent(activity, "promoteBtn", "click");
                    }
                }
                break;
            case R.id.ad_layout:
                // Each branch saves the entry id and redRemindTime through setMainPageToutiao,
                // which updateRedPoint compares to hide the dot. The template action opens the
                // calendar mode dialog, the share action opens sharing, and other entries are
                // launched.
                circleViewRight.setVisibility(View.GONE);
                if (toutiaoAd != null) {
                    if (StringUtils.equalsContent(toutiaoAd.actionUrl, "zhwnl://main/selectTemplate")) {
                        ((MainActivity) activity).showCalendarModeDialog();
                        settingsManager.setMainPageToutiao(toutiaoAd.id, toutiaoAd.redRemindTime);
                        adLayout.reportPendingEvent();
                    } else if (StringUtils.containsSafe(toutiaoAd.actionUrl, "zhwnl://main/calendar/share")) {
                        CalendarShareActivity.start(activity, selectedYear, selectedMonth, selectedDay);
                        settingsManager.setMainPageToutiao(toutiaoAd.id, toutiaoAd.redRemindTime);
                        adLayout.reportPendingEvent();
                    } else if (StringUtils.equalsContent(toutiaoAd.key, "today_video_icon")) {
                        adLayout.launchWithFlag(toutiaoAd, false);
                        settingsManager.setMainPageToutiao(toutiaoAd.id, toutiaoAd.redRemindTime);
                    } else {
                        adLayout.launchWithFlag(toutiaoAd, false);
                        settingsManager.setMainPageToutiao(toutiaoAd.id, toutiaoAd.redRemindTime);
                    }
                }
                break;
            case R.id.promo_layout:
                hideTip();
                SkinAdManager.getInstance(activity).useLatestAdSkin();
                break;
            case R.id.promo_ad_close:
                hideTip();
                break;
            case R.id.bt_add:
                // Opens the add screen for the selected date, returning early if the activity is
                // finishing or destroyed.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(activity, UGCDataAddActivity.class);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("date", selectedDay);
                startActivity(intent);
                AdEventLogger.logEvent("click", -9997L, 99);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        ShareManager.sharingEnabled = false;
        isCreated = true;
        readWidgetExtras();
        super.onCreate(savedInstanceState);
        appManager.addMonthListener(monthChangedListener);
        peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        initDone = false;
        monthDirty = false;
        // Taking the uid here means onPageShow rebinds the day view only when the account changes
        // afterwards.
        lastSyncKey = SyncSettings.getInstance(activity.getApplicationContext()).getUid();
        initData();
        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification");
        registerWidgetReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (StoragePaths.flagA) {
            StoragePaths.flagA = false;
        }
        if (monthView != null) {
            monthView.setActive(false);
        }
        if (weekView != null) {
            weekView.resetViews();
        }
        if (secondWeekView != null) {
            secondWeekView.resetViews();
        }
        appManager.removeMonthListener(monthChangedListener);
        if (dayView != null) {
            dayView.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity.unregisterReceiver(widgetReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FlagHolder event) {
        if (event.flag) {
            pendingWeatherLoad = false;
            scrollController.refresh(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CalendarRefreshEvent event) {
        needReload = true;
        if (isCreated) {
            handler.sendEmptyMessage(MSG_UPDATE_VIEWS);
        } else {
            initDone = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AngleRange event) {
        if (event != null && dayView != null) {
            dayView.setPosition(event.start);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeferredStub event) {
        if (event != null) {
            checkPopAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShardStub event) {
        if (monthView != null) {
            monthView.showDate(selectedYear, selectedMonth, selectedDay, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        hidden = isHidden;
        if (!isHidden) {
            onPageShow(true);
        } else {
            onPageHide(true);
        }
    }

    @Override
    public void onPause() {
        if (!hidden) {
            onPageHide(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            onPageShow(false);
        }
    }

    /**
     * Refreshes TodayOverviewCache at most once until reload clears permissionChecked. The
     * callback sets the flag, posts MSG_OVERVIEW_READY so the panels redraw on the handler's
     * looper, and reports a view.
     */
    public void loadTodayOverview() {
        if (permissionChecked || activity == null)
            return;
        TodayOverviewCache.getInstance(activity).refresh(
                new TodayOverviewCache.Callback() {
                    @Override
                    public void onCallback() {
                        permissionChecked = true;
                        handler.sendEmptyMessage(MSG_OVERVIEW_READY);
                        TodayOverviewCache.getInstance(activity).reportView();
                    }
                });
    }

    /**
     * Handles the MSG_ codes on the looper this handler was bound to.
     */
    class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity finishes or the screen detaches are dropped.
            if (activity == null || activity.isFinishing() || isDetached()) {
                return;
            }
            switch (msg.what) {
                // MSG_SHOW_PROGRESS opens a progress dialog; MSG_HIDE_PROGRESS cancels it if
                // showing and then reloads the panels.
                case MSG_SHOW_PROGRESS:
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getResources().getString(2131755928));
                    progressDialog.show();
                    break;
                case MSG_HIDE_PROGRESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    refreshViews(0);
                    break;
                case MSG_CLEAR_CACHE:
                    CalendarDataManager.clearCache();
                    refreshViews(0);
                    break;
                case MSG_HIDE_NOTIFICATION:
                    IntentUtils.sendAction(activity, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification");
                    break;
                case MSG_AD_LOADED:
                    // Builds the toast from the message string, a resource string, arg1 and a
                    // second resource string.
                    ViewUtils.showToast(activity, ((String) msg.obj) + getString(2131756784) + msg.arg1 + getString(2131756782));
                    break;
                case MSG_PROMO_AD_DATA:
                    String data = (String) msg.obj;
                    handlePromoAdData(data);
                    break;
                case MSG_TOUTIAO_AD_DATA:
                    // For the "today_video_icon" key a random entry is picked, bounds-checked
                    // against the list size. For "home_toutiao_icon" the first entry is used. For
                    // any other key toutiaoAd keeps its previous value, and the slot hides unless
                    // the chosen entry has an icon URL.
                    AdItemList adItemList = AdItemList.parseAdList((String) msg.obj, AppSettings.getInstance(activity));
                    if (adItemList != null && adItemList.items.size() > 0) {
                        AdDexBean firstAd = adItemList.items.get(0);
                        if (firstAd == null) {
                            adLayout.setVisibility(View.GONE);
                            return;
                        }
                        if (StringUtils.equalsContent(firstAd.key, "today_video_icon")) {
                            int index = NumberFormatUtils.randomIndex(adItemList.items.size());
                            if (index >= 0 && index < adItemList.items.size()) {
                                toutiaoAd = adItemList.items.get(index);
                            }
                        } else if (StringUtils.equalsContent(firstAd.key, "home_toutiao_icon")) {
                            toutiaoAd = firstAd;
                        }
                        if (toutiaoAd != null && !TextUtils.isEmpty(toutiaoAd.iconUrl)) {
                            showToutiaoAd(toutiaoAd);
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_OVERVIEW_READY:
                    if (monthView != null) {
                        monthView.refreshDayViews();
                    }
                    if (weekView != null) {
                        weekView.updateViews();
                    }
                    if (secondWeekView != null) {
                        secondWeekView.updateViews();
                    }
                    break;
                case MSG_CHECK_GUIDANCE_STATUS:
                    // Each tick adds one and reschedules itself every 1000 ms until the count
                    // reaches 5, about four seconds after the start message, since the first tick
                    // runs at once.
                    retryCount++;
                    if (retryCount >= 5) {
                        handler.removeMessages(MSG_CHECK_GUIDANCE_STATUS);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_CHECK_GUIDANCE_STATUS, 1000L);
                    }
                    break;
                case MSG_START_CHECK_GUIDANCE:
                    retryCount = 0;
                    handler.sendEmptyMessage(MSG_CHECK_GUIDANCE_STATUS);
                    break;
                case MSG_COLLAPSE:
                    AdEventLogger.logEventDetailed("view", -301L, 25, 0, "", "");
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("from", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventLogger.logEventDetailed("view", -3081L, 28, 0, "", extra.toString());
                    if (toutiaoAd != null && !TextUtils.isEmpty(toutiaoAd.actionUrl) && toutiaoAd.actionUrl.startsWith("zhwnl://main/toutiao")) {
                        circleViewRight.setVisibility(View.GONE);
                        settingsManager.setMainPageToutiao(toutiaoAd.id, toutiaoAd.redRemindTime);
                    }
                    switchHeader(false);
                    break;
                case MSG_UPDATE_VIEWS:
                    refreshViews(0);
                    break;
                case MSG_EXPAND:
                    // Posted by onDateSelected when version code 1 needs the day screen after a
                    // month pick.
                    pagerView.snapToScreen(1);
                    break;
                default:
                    break;
            }
        }
    }
}
