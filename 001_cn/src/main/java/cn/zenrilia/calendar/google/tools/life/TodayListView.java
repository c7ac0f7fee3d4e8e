/*
 * Runs a single "today" page. A list's header shows the clock, date, almanac text, year progress,
 * today's upcoming events, weather, a fortune block or question view, shortcut icons and a gallery
 * picture, and its rows are a paged feed fetched from a network API. The constructors inflate the
 * views, bind each header part, set up the list and register both a broadcast receiver and an
 * EventBus subscriber; refreshAll then fills the header from year, month and day. Background work
 * and network callbacks hand their results to uiHandler on the main looper, which updates
 * listItems and the adapter. The host must forward onResume, onPause and onDestroy, and onDestroy
 * undoes both registrations.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;
import app.support.StringUtils;

import com.android.volley.VolleyError;
import anim.view.helper.PageTransformUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.charging.ChargingActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneQuestionView;
import cn.zenrilia.calendar.google.remind.DailyRemindActivity;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.almanac.LifeCardAdapter;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.cycle.LifeTimeGalleryDetailActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日页视图：时间、黄历、天气、运势及信息流列表
 */
public class TodayListView implements View.OnClickListener, LifeRecVideoCard.StatusListener {

    /**
     * Also passed as the request tag to HttpRequests.requestString in loadFeed, besides being the
     * log tag.
     */
    private static final String TAG = "TodayListView";

    /**
     * The receiver reacts to this action even while the page is paused, and then reloads the
     * weather.
     */
    private static final String ACTION_WEATHER_HAS_UPDATE = "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE";

    /**
     * Message codes read by uiHandler.handleMessage; each code's case decides what the message's
     * obj must hold.
     */
    private static final int ACTION_LOAD_FEED_SUCCESS_REFRESH = 1002;
    private static final int ACTION_LOAD_FEED_SUCCESS_MORE = 1003;
    private static final int ACTION_SCROLL_TO_FIRST = 1004;
    private static final int ACTION_LOAD_WEATHER_DONE = 1005;
    private static final int ACTION_SCROLL_TO_TOP = 1006;
    private static final int ACTION_REFRESH = 1007;

    /**
     * Stays 18 unless the three-argument constructor sets it. It is passed to every setAdBase and
     * AdEventLogger call, and a value of 34 changes the bound that resetListPosition uses.
     */
    private int pageId = 18;

    private Activity activity;

    private View rootView;
    private FrameLayout questionContainer;
    private FortuneQuestionView questionView;
    /**
     * settings and adConfig are filled in initRootView, before any method that reads them runs.
     */
    private SettingsStore settings = null;
    private AppSettings adConfig = null;
    private ListView listView;
    private RecyclerView shortcutList;
    private ETADLayout remindLayout;

    private ApplicationManager appManager;
    /**
     * Feed rows shown by timelineAdapter. A successful first page replaces the contents, later
     * pages append, and uiHandler passes the list to the adapter through setItems.
     */
    private ArrayList<LifeCard> listItems = new ArrayList<>();
    private LifeCardAdapter timelineAdapter;
    /**
     * Written by onScroll as firstVisibleItem + visibleItemCount, so it counts the header row; the
     * idle handler compares it with listItems.size() to decide when to fetch the next page.
     */
    private int lastVisibleIndex = 0;
    /**
     * Starts at 1. It is incremented just before a next-page request and reset to 1 by a refresh
     * or by an empty-list load.
     */
    private int pageIndex = 1;
    /**
     * Only the value 1 lets the idle scroll handler fetch more pages and makes uiHandler show the
     * loading footer; any other value hides the footer.
     */
    private int loadMode = 1;
    /**
     * True from the moment loadFeed sends a request until its onError or onResponse callback runs;
     * while it is true, every other feed request is skipped.
     */
    private boolean loading = false;
    /**
     * Set by loadFeed from its argument; scrollToFirstItem only scrolls when it is true, so only
     * the refresh button path moves the list.
     */
    private boolean refreshable = false;

    private LoadingViewBottom loadingFooter;
    private Button bottomButton;
    /**
     * loadWeather returns at once while this is false; setWeatherVisible writes it.
     */
    private boolean weatherEnabled = true;
    /**
     * refreshGallery does nothing while this is false; setCalendarVisible writes it.
     */
    private boolean calendarVisible = false;
    private ETADLayout dailyRemindLayout;
    private TextView weatherDescText;
    private ImageView weatherIcon;
    private TextView weatherTempText;
    private TextView weatherInfoText;
    private TextView weatherEmptyText;
    private ETADLayout galleryLayout;
    private ETNetworkImageView lifeGalleryImage;
    private TextView galleryTitleText;
    private View calendarSettingsEntry;
    /**
     * Day of year of the last gallery load. It starts at 0, which no DAY_OF_YEAR value equals, so
     * the first visible call always loads.
     */
    private int lastDayOfYear;

    /**
     * Date the header was built for, written by initDate. month is 1-based, unlike
     * java.util.Calendar.
     */
    private int year, month, day;
    private LinearLayout progressContainer;
    private TextView yearProgressText, daysLeftText;
    private TextView ganzhiText;
    private TextView lunarDateText;
    private ImageView progressBar;
    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;

    private LinearLayout todayEventsContainer;
    private ETADLayout todayEventsLayout;

    private View fortuneEntry;
    private TextView scoreLabel;
    private TextView scoreText;
    private TextView fortuneText;
    private TextView negativeEnergyText;
    private TextView birthdayText;
    private View loginHint;

    private View headerView;
    private ImageView backgroundImage;
    private ImageView headerImage;
    private ImageView closeButton;
    private View refreshButton;
    private View chargingEntry;
    private View chargingView;

    /**
     * Set to true by refreshAll, so it tells whether the header has been filled at least once.
     */
    public boolean started = false;
    /**
     * The time receiver ignores every action except the weather update while this is false.
     */
    private boolean resumed = false;
    /**
     * Adapter position (header row included) of the video card now playing, or -1 when none plays;
     * playVisibleCard uses it to avoid restarting the same card.
     */
    private int playingIndex = -1;
    private LifeRecVideoCard currentVideoCard;
    private View.OnClickListener externalClickListener;
    /**
     * Created on the first tap on an event row and reused for later taps.
     */
    private CalendarItemActions itemActions;

    /**
     * Order matters: EventBus registration and the root inflation come first, initRootView finds
     * views in rootView and binds the header, and only then can refreshAll write to the header
     * views. This constructor always fills the header.
     */
    public TodayListView(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.life_center_module, null);
        initRootView();
        // 初始化数据
        refreshAll();
    }

    /**
     * pageId is assigned before initRootView because the bind methods pass it to setAdBase. With
     * initData false the header stays empty until refreshOnDateChange or a date broadcast calls
     * refreshAll.
     */
    public TodayListView(Activity activity, int pageId, boolean initData) {
        this.pageId = pageId;
        this.activity = activity;
        EventBus.getDefault().register(this);
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.life_center_module, null);
        initRootView();
        // 初始化数据
        if (initData) {
            refreshAll();
        }
    }

    /**
     * A null or empty list makes the grid INVISIBLE, so it keeps its space in the header.
     * Otherwise a 4-column grid gets a new IconAdapter over adItems.items, which must be non-null.
     */
    private void showShortcuts(AdItemList adItems) {
        if (adItems == null || adItems.items.size() == 0) {
            shortcutList.setVisibility(View.INVISIBLE);
        } else {
            shortcutList.setVisibility(View.VISIBLE);
            // appManager serves as the Context for the grid layout manager.
            shortcutList.setLayoutManager(new GridLayoutManager(appManager, 4));
            shortcutList.setAdapter(new IconAdapter(adItems.items));
        }
    }

    /**
     * Scans the on-screen rows for the first one that is fully visible and tagged with a
     * LifeRecVideoCard and plays it. If that row already plays, nothing changes. When no such row
     * is found, the current video is stopped. All errors are logged and swallowed.
     */
    private void playVisibleCard() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            boolean hasVideoVisible = false;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // getChildAt takes indices relative to the first visible row, so child i is adapter
            // position firstVisiblePosition + i. With first 3 and last 6, four children are
            // checked, and child 1 is position 4.
            int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
            for (int i = 0; i < visibleCount; i++) {
                View rowView = listView.getChildAt(i);
                if (rowView == null) {
                    continue;
                }
                Rect rect = new Rect();
                rowView.getLocalVisibleRect(rect);
                int height = rowView.getHeight();
                // A local visible rect running from 0 to the full height means the row is not
                // clipped at either edge, so half-shown video rows are never started.
                if (rect.top == 0 && rect.bottom == height && rowView.getTag() != null && rowView.getTag() instanceof LifeRecVideoCard) {
                    int position = firstVisiblePosition + i;
                    // The card at this position is already playing, so it is left alone and
                    // counted as visible.
                    if (playingIndex == position) {
                        hasVideoVisible = true;
                        break;
                    }
                    LifeRecVideoCard videoCard = (LifeRecVideoCard) rowView.getTag();
                    if (videoCard != null) {
                        currentVideoCard = videoCard;
                        currentVideoCard.setStatusListener(this);
                        // playingIndex changes only when playback starts. hasVideoVisible is set
                        // either way, so a failed start does not stop another card through
                        // stopVideo.
                        if (currentVideoCard.playFirstVideo()) {
                            playingIndex = position;
                        }
                        hasVideoVisible = true;
                        break;
                    }
                }
            }
            // No fully visible video row is on screen, so any running player is released.
            if (!hasVideoVisible) {
                stopVideo();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 获取指定日期在一年中的周数
     */
    private int getWeekOfYear(int year, int month, int day) {
        int result = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            // 按设置决定一周从周日还是周一开始
            calendar.setFirstDayOfWeek(SettingsStore.getInstance(activity).getWeekStart()
                    == 0 ?
                    Calendar.SUNDAY : Calendar.MONDAY);
            // 一年中，在第一个星期里面必须包含的天数。必须是正数的。
            calendar.setMinimalDaysInFirstWeek(1);
            // month is stored 1-based, while Calendar.set expects a 0-based month.
            calendar.set(year, month - 1, day);
            result = calendar.get(Calendar.WEEK_OF_YEAR);// 该方法依据上面两个设置进行一个周数的判定
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the locally cached icon JSON when present and shows it at once. Otherwise it fetches
     * the JSON on a background thread and posts the parsed list back to uiHandler, because
     * showShortcuts touches views and must run on the main thread.
     */
    private void loadAlmanacIcons() {
        final PeacockManager mPeacockManager = PeacockManager.getInstance(appManager, StoragePaths.exitPageDir);
        String data = mPeacockManager.getCommonADJSONData(appManager, 65, "almanac_icons");
        if (TextUtils.isEmpty(data)) {
            appManager.executeBackground(new Runnable() {
                @Override
                public void run() {
                    String netData = mPeacockManager.getCommonADJSONDataNet(appManager, 65, "almanac_icons");
                    final AdItemList adItems = AdItemList.parseAdList(netData, adConfig);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showShortcuts(adItems);
                        }
                    });
                }
            });
        } else {
            AdItemList adItems = AdItemList.parseAdList(data, adConfig);
            showShortcuts(adItems);
        }
    }

    /**
     * initDate must run before updateAlmanac, loadTodayEvents and updateYearProgress, since they
     * read year, month and day. updateClock and the weather and fortune loads do not depend on
     * those fields.
     */
    private void refreshAll() {
        started = true;
        updateClock();
        initDate();
        updateAlmanac();
        loadTodayEvents(false);
        loadFortune();
        loadWeather();
        updateYearProgress();
    }

    /**
     * Takes today's date from the device clock; month gets + 1 to match the 1-based convention
     * used by the other header methods.
     */
    private void initDate() {
        Calendar time = Calendar.getInstance();
        year = time.get(Calendar.YEAR);
        month = time.get(Calendar.MONTH) + 1;
        day = time.get(Calendar.DATE);
        time.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Finds the fortune, question and shortcut views inside headerView; of these, only
     * fortuneEntry gets this class as its click listener.
     */
    private void bindHeaderViews() {
        loginHint = headerView.findViewById(R.id.view);
        birthdayText = headerView.findViewById(R.id.birtheday_txt);
        scoreLabel = headerView.findViewById(R.id.fortune_par_txt);
        scoreText = headerView.findViewById(R.id.fortune_score_txt);
        fortuneText = headerView.findViewById(R.id.fortune_general_txt);
        negativeEnergyText = headerView.findViewById(R.id.fortune_negative_energy_txt);
        fortuneEntry = headerView.findViewById(R.id.fl_fortuen_detail);
        questionContainer = headerView.findViewById(R.id.fl_question);
        shortcutList = headerView.findViewById(R.id.list_ads);

        fortuneEntry.setOnClickListener(this);
    }

    /**
     * The header and footer are added before setAdapter, because on older Android ListView header
     * and footer views must be added before the adapter is set.
     */
    private void setupList() {
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                if (headerView != null) {
                    int[] localVisibleRect = new int[2];
                    // The header's y position in the window becomes negative as the header scrolls
                    // above the top edge.
                    headerView.getLocationInWindow(localVisibleRect);
                    // The alpha of the colored background follows the scroll. If the header is
                    // dragged 50dp up, alpha is 50/100 = 0.5; at 10dp the value 0.1 is under 0.15
                    // and becomes 0; once the header is no longer the first visible item, alpha is
                    // 1.
                    float alpha = 0;
                    if (localVisibleRect[1] <= 0) {
                        int topLength = Math.abs(localVisibleRect[1]);
                        if (firstVisibleItem <= 0) {
                            alpha = topLength * 1.0f / ViewUtils.dip2px(activity, 100);
                            if (alpha > 1f) {
                                alpha = 1f;
                            }
                            if (alpha < 0.15f) {
                                alpha = 0f;
                            }
                        } else {
                            alpha = 1f;
                        }
                    }
                    // Fades in the colored bar behind the top controls; initRootView starts it at
                    // 0.
                    PageTransformUtils.setAlpha(backgroundImage, alpha);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This work runs once each time a fling or drag ends.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Runs on every idle state, so the ad views are re-measured after each scroll.
                    resetListPosition();
                    playVisibleCard();
                    // lastVisibleIndex includes the header row, so it reaches listItems.size()
                    // once the last feed rows come into view. pageIndex is advanced before the
                    // call, and only while no other load is running.
                    if (listItems.size() > 0 && lastVisibleIndex >= listItems.size()) {
                        if (loadMode == 1 && !loading) {
                            loadFeed(++pageIndex, false);
                        }
                    }
                    // True once the first visible position is past the header rows. The view event
                    // is logged only on the switch from hidden to visible, not on every idle
                    // state.
                    boolean showRefresh = listView.getFirstVisiblePosition() >= listView.getHeaderViewsCount();
                    if (showRefresh) {
                        if (refreshButton.getVisibility() != View.VISIBLE) {
                            refreshButton.setVisibility(View.VISIBLE);
                            AdEventLogger.logEventDetailed("view", -308L, pageId, 0, "", "");
                        }
                    } else {
                        refreshButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 加载本地导航图标
        loadAlmanacIcons();

        // The footer starts hidden; uiHandler shows it after the first page succeeds when loadMode
        // is 1.
        loadingFooter = new LoadingViewBottom(activity);
        loadingFooter.setLoadingVisibility(View.GONE);
        listView.addFooterView(loadingFooter);

        // Every row returned by the base adapter gets the same background resource, which replaces
        // whatever background super.getView set.
        timelineAdapter = new LifeCardAdapter(activity, pageId, "-1.") {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setBackgroundResource(R.color.color_level_2);
                return v;
            }
        };
        listView.setAdapter(timelineAdapter);
    }

    /**
     * ganzhiText uses the iconfont.ttf asset, so the glyph strings that updateAlmanac writes
     * render from that font.
     */
    private void bindRemindViews() {
        remindLayout = headerView.findViewById(R.id.ll_dakalayout);
        remindLayout.setOnClickListener(this);
        remindLayout.setAdBase(-302L, pageId, 0);
        ganzhiText = headerView.findViewById(R.id.today_fortune_ganzhi_txt);
        ganzhiText.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "iconfont.ttf"));
        lunarDateText = headerView.findViewById(R.id.today_fortune_date_txt);
        yearProgressText = headerView.findViewById(R.id.year_progress_txt);
        daysLeftText = headerView.findViewById(R.id.days_left_txt);
        progressContainer = headerView.findViewById(R.id.ll_progress_layout);
        progressBar = headerView.findViewById(R.id.progress_layout_iv);
    }

    /**
     * Binds the block for today's events; loadTodayEvents fills todayEventsContainer and hides the
     * block when it ends up empty.
     */
    private void bindScheduleViews() {
        todayEventsLayout = headerView.findViewById(R.id.ll_today_titles);
        todayEventsLayout.setAdBase(-304L, pageId, 0);
        todayEventsContainer = headerView.findViewById(R.id.ll_today_event_titles);
    }

    /**
     * The gallery image is tinted with a color filter. Taps on it and on the settings entry reach
     * onClick, where they are told apart by identity.
     */
    private void bindGalleryViews() {
        galleryLayout = headerView.findViewById(R.id.rl_today_gallery);
        lifeGalleryImage = headerView.findViewById(R.id.iv_life_gallery);
        lifeGalleryImage.setColorFilter(ContextCompat.getColor(activity, R.color.color_level_3));
        galleryTitleText = headerView.findViewById(R.id.today_gallery_title_txt);
        calendarSettingsEntry = headerView.findViewById(R.id.today_back_calendar_layout);

        lifeGalleryImage.setOnClickListener(this);
        calendarSettingsEntry.setOnClickListener(this);
        galleryLayout.setAdBase(-301L, pageId, 0);
    }

    /**
     * Hour and minute share one Typeface loaded from the etouch_light.ttf asset; the date line
     * keeps the layout's font.
     */
    private void bindTimeViews() {
        hourText = headerView.findViewById(R.id.time_hour_txt);
        minuteText = headerView.findViewById(R.id.time_minute_txt);
        Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(), "etouch_light.ttf");
        hourText.setTypeface(typeface);
        minuteText.setTypeface(typeface);
        dateText = headerView.findViewById(R.id.year_month_day_of_week_txt);
    }

    /**
     * The first pattern always gives 16 characters, "yyyy-MM-dd HH:mm", so characters 11 and 12
     * are the two hour digits and the text from index 14 on is the two minute digits. The second
     * pattern gives month, day and weekday name in the default locale.
     */
    private void updateClock() {
        //更新时间
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dateTimeString = sdf.format(now);
        hourText.setText(dateTimeString.substring(11, 13));
        minuteText.setText(dateTimeString.substring(14));
        sdf.applyPattern("MM月dd日  E");
        dateTimeString = sdf.format(now);
        dateText.setText(dateTimeString);
    }

    /**
     * The text is URL-encoded as UTF-8 into the content query of the deep link. A blank question
     * sends the link without a query and logs a different event. UTF-8 is a charset Java must
     * support, so the catch leaves question empty only in theory. The host activity is finished
     * after the launch.
     */
    private void askQuestion(String questionText) {
        Intent intent = new Intent(activity, ECalendar.class);
        intent.putExtra(SplashView.startActivityWhenFinishExtra, 15);
        if (!StringUtils.isBlank(questionText)) {
            String question = "";
            try {
                question = URLEncoder.encode(questionText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String requestUri = "zhwnl://goodLuck/askQuestion?content=" + question;
            intent.putExtra(SplashView.startActivityDataExtra, requestUri);
            AdEventLogger.logEventWithArgs("click", -3000L, pageId, AdEventLogger.toJsonString("ID", questionText));
        } else {
            intent.putExtra(SplashView.startActivityDataExtra, "zhwnl://goodLuck/askQuestion");
            AdEventLogger.logEvent("click", -3001L, pageId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The field named dailyRemindLayout holds the weather block; taps on it open ECalendar with
     * start value 1. chargingEntry is the weather detail row that showWeatherInfo toggles against
     * weatherEmptyText.
     */
    private void bindWeatherViews() {
        dailyRemindLayout = headerView.findViewById(R.id.ll_weather_info);
        dailyRemindLayout.setAdBase(-303L, pageId, 0);
        chargingEntry = headerView.findViewById(R.id.fl_charging_card);
        weatherDescText = headerView.findViewById(R.id.today_weather_trend_txt);
        weatherIcon = headerView.findViewById(R.id.weather_onset_iv);
        weatherTempText = headerView.findViewById(R.id.today_weather_tmp_txt);
        weatherInfoText = headerView.findViewById(R.id.today_aqi_wind_txt);
        weatherEmptyText = headerView.findViewById(R.id.no_weather_txt);
        dailyRemindLayout.setOnClickListener(this);
    }

    /**
     * Compares the sum year + month + day kept by initDate with the same sum for the current time,
     * both turned into strings. For example, a stored month 3 and day 31 gives Y + 34, and the
     * next day, month 4 day 1, gives Y + 5, so they differ. The stored fields change only through
     * initDate.
     */
    private boolean isDateChanged() {
        Calendar calendar = Calendar.getInstance();
        int oldDate = year + month + day;
        int newDate = calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + 1 + calendar.get(Calendar.DATE);
        String oldDateStr = String.valueOf(oldDate);
        String newDateStr = String.valueOf(newDate);
        return !TextUtils.equals(oldDateStr, newDateStr);
    }

    /**
     * Null-safe because the question view exists only after showQuestionView has built it.
     */
    private void setQuestion(QuestionMainBean questionInfo) {
        if (questionView != null) {
            questionView.setQuestionInfo(questionInfo);
        }
    }

    private void hideQuestion() {
        if (questionView != null) {
            questionView.reset();
        }
    }

    /**
     * Only acts while the host activity is alive. It releases the player and clears playingIndex
     * and currentVideoCard, so the next playVisibleCard starts a card fresh.
     */
    private void stopVideo() {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (currentVideoCard != null) {
                    currentVideoCard.releasePlayer();
                    playingIndex = -1;
                    currentVideoCard = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user is read once and captured by the callback. onEmpty shows the question view when no
     * user exists, and otherwise only hides the login hint. onData without a today block falls
     * back to onEmpty. Exceptions thrown while starting the load are logged.
     */
    private void loadFortune() {
        try {
            FortuneManager fortuneManager = new FortuneManager();
            FortuneUserBean user = fortuneManager.getCurrentUser();
            fortuneManager.loadFortuneDetail(user, new FortuneDataCallback() {
                @Override
                public void onEmpty() {
                    if (user == null) {
                        showQuestionView();
                    } else {
                        loginHint.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onData(FortuneDataBean fortuneBean) {
                    if (fortuneBean != null && fortuneBean.today != null) {
                        // Real fortune data replaces the question view with the fortune entry.
                        questionContainer.setVisibility(View.GONE);
                        fortuneEntry.setVisibility(View.VISIBLE);
                        fortuneText.setText(StringUtils.emptyIfNull(fortuneBean.today.generalComment));
                        negativeEnergyText.setText(fortuneBean.today.negative_energy_title);
                        setBirthdayText(fortuneBean.today.tag, user);
                        // The score and its label appear only when an overall score exists;
                        // otherwise scoreText keeps its previous visibility, which onClick reads
                        // for the bottom button event.
                        if (fortuneBean.today.getAllScore() != null) {
                            scoreText.setText(String.valueOf(fortuneBean.today.getAllScore().score));
                            scoreLabel.setText(ViewUtils.isFortuneOpen() ?
                                    R.string.fortune_item_sunshine_title :
                                    R.string.fortune_item_par_title);
                            scoreText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onEmpty();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * All header views are bound before setupList, because setupList adds headerView to the list
     * and loadAlmanacIcons fills shortcutList. The receiver is registered last, after every view
     * it updates exists.
     */
    private void initRootView() {
        String[] constellations = activity.getResources().getStringArray(R.array.date_list);

        settings = SettingsStore.getInstance(activity);
        adConfig = AppSettings.getInstance(activity);
        appManager = ApplicationManager.getInstance();
        new FortuneRepository(activity);

        chargingView = rootView.findViewById(R.id.fl_under_event_bus_event);
        // The charging strip is visible only when the host is a ChargingActivity; tapping it moves
        // that activity's pager to page 0.
        if (activity instanceof ChargingActivity) {
            chargingView.setVisibility(View.VISIBLE);
        } else {
            chargingView.setVisibility(View.GONE);
        }
        chargingView.setOnClickListener(this);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        // The background bar is sized to the header height reported by ViewUtils.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getHeaderHeight(activity));
        backgroundImage.setLayoutParams(layoutParams);
        backgroundImage.setBackgroundColor(StoragePaths.secondaryColor);
        PageTransformUtils.setAlpha(backgroundImage, 0);
        closeButton = rootView.findViewById(R.id.recent_use_expand_arrow);
        closeButton.setOnClickListener(this);
        listView = rootView.findViewById(R.id.recommend_list);
        bottomButton = rootView.findViewById(R.id.find_button);
        bottomButton.setOnClickListener(this);
        bottomButton.setBackgroundColor(StoragePaths.secondaryColor);
        refreshButton = rootView.findViewById(R.id.button);
        refreshButton.setOnClickListener(this);
        headerImage = rootView.findViewById(R.id.iv_au_img);
        headerImage.setColorFilter(ContextCompat.getColor(activity, R.color.color_level_6));
        // Inflated without a parent; setupList adds it to the list as a header row.
        headerView = LayoutInflater.from(activity).inflate(R.layout.life_header_view, null);
        bindTimeViews();
        bindRemindViews();
        bindHeaderViews();
        bindScheduleViews();
        bindWeatherViews();
        bindGalleryViews();
        setupList();
        registerTimeReceiver();
    }

    /**
     * Passes 0 and a height bound to AdLayoutHelper: the full maxCount when pageId is 34, and
     * maxCount minus 50dp for any other page.
     */
    private void resetListPosition() {
        AdLayoutHelper.updateAllAdViews(listView, 0, pageId == 34 ?
                StoragePaths.maxCount : StoragePaths.maxCount - ViewUtils.dip2px(activity, 50));
    }

    /**
     * The rotation restarts only when no animation runs or the last one has ended, so repeated
     * taps do not restart a spin midway. The load asks for page 1 with refreshable true so the
     * list scrolls to the first feed row. Both feed callbacks clear the animation.
     */
    private void onRefreshClick() {
        if (refreshButton.getAnimation() == null || refreshButton.getAnimation().hasEnded()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
            refreshButton.startAnimation(animation);
        }
        if (!loading) {
            pageIndex = 1;
            loadFeed(pageIndex, true);
        }
    }

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered at runtime, which is why this
     * receiver is registered from code; onDestroy unregisters it.
     */
    private void registerTimeReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_TIME_CHANGED); // 设置了系统时间
        intent.addAction(Intent.ACTION_TIME_TICK); // 每一分钟变化
        intent.addAction(Intent.ACTION_TIMEZONE_CHANGED); // 设置了系统时区的action
        intent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.addAction(ACTION_WEATHER_HAS_UPDATE);
        activity.registerReceiver(timeReceiver, intent);
    }

    /**
     * A null action is ignored. While paused, only the weather update goes through. A time change
     * always rebuilds the header and gallery, while the minute tick updates the clock and rebuilds
     * only when isDateChanged reports a new date. Actions without a case fall through the switch
     * doing nothing.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (!resumed && !action.equals(ACTION_WEATHER_HAS_UPDATE)) {
                return;
            }
            switch (action) {
                case Intent.ACTION_TIME_CHANGED:
                    refreshOnDateChange();
                    refreshGallery();
                    break;
                case Intent.ACTION_TIME_TICK:
                    updateClock();
                    if (isDateChanged()) {
                        refreshOnDateChange();
                        refreshGallery();
                    }
                    break;
                case ACTION_WEATHER_HAS_UPDATE:
                    loadWeather();
                    break;
            }
        }
    };

    /**
     * Position 1 is the first row after the single header. From API 19 the list smooth-scrolls so
     * the row stops below the header height over 300 ms; on older APIs it uses the plain smooth
     * scroll.
     */
    private void scrollToFirstItem() {
        if (refreshable) {
            if (Build.VERSION.SDK_INT >= 19) {
                listView.smoothScrollToPositionFromTop(1, ViewUtils.getHeaderHeight(appManager), 300);
            } else {
                listView.smoothScrollToPosition(1);
            }
        }
    }

    /**
     * Any earlier question view is removed and replaced. The new one starts disabled with its
     * disabled state shown. A cached overview is displayed at once, then loadQuestion requests a
     * fresh one.
     */
    private void showQuestionView() {
        loginHint.setVisibility(View.VISIBLE);
        questionContainer.setVisibility(View.VISIBLE);
        fortuneEntry.setVisibility(View.GONE);
        questionContainer.removeAllViews();
        questionView = new FortuneQuestionView(activity);
        questionView.setEnabled(false);
        questionView.setClickable(false);
        questionView.showDisabledState();
        questionView.setYunShiEnable(ViewUtils.isFortuneOpen());
        questionView.setOnQuestionClickListener(questionText -> {
            askQuestion(questionText);
        });
        questionContainer.addView(questionView);
        QuestionMainBean cachedQuestion = FortuneManager.getCachedOverview();
        if (cachedQuestion != null) {
            setQuestion(cachedQuestion);
        }
        loadQuestion();
    }

    /**
     * Worked example for a 365-day year: on January 1 leftDays is 365 and the progress 0 is raised
     * to 1. On the 183rd day leftDays is 183 and progress is 182 * 100 / 365 = 49 by integer
     * division. With a bar width of 900px, the image becomes 441px wide.
     */
    private void updateYearProgress() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Clearing milliseconds makes the time differences whole seconds, so dividing by a
            // day's milliseconds gives whole days, with integer division truncating any remainder.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(year, 0, 1, 0, 0, 0);
            long st = calendar.getTimeInMillis();
            // After this line the calendar holds the first day of the next year, so nextYear is the
            // year named in the "days left" text.
            calendar.add(Calendar.YEAR, 1);
            long et = calendar.getTimeInMillis();
            int nextYear = calendar.get(Calendar.YEAR);
            // Days in the year: 365 or 366 depending on the year.
            int days = (int) ((et - st) / (1000 * 60 * 60 * 24));

            // Moves the calendar to today at midnight, so leftDays counts today as not yet passed.
            calendar.set(year, month - 1, day, 0, 0, 0);
            long nt = calendar.getTimeInMillis();
            int leftDays = (int) ((et - nt) / (1000 * 60 * 60 * 24));

            int prgo = (days - leftDays) * 100 / days;
            if (prgo <= 0) {
                prgo = 1;
            }

            yearProgressText.setText(year + "已过" + prgo + "%");
            daysLeftText.setText("距" + nextYear + "还有" + leftDays + "天");

            //进度条调整
            int maxW = StoragePaths.minCount - ViewUtils.dip2px(activity, 30);
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = maxW * prgo / 100;
            progressBar.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two texts from the array returned by calGongliToNongli. Elements 1 and 2, minus 1,
     * index glyphSetA and glyphSetD, element 6 adds a prefix glyph when it equals 1, and elements
     * 3 and 4 go through cyclicalm. Any failure, such as an index out of range, hides
     * remindLayout.
     */
    public void updateAlmanac() {
        try {
            CnNongLiManager manager = new CnNongLiManager();
            long[] nongliYear = manager.calGongliToNongli(year, month, day);
            StringBuilder sbNongli = new StringBuilder();
            sbNongli.append(nongliYear[6] == 1 ? "\ue699" : "");
            sbNongli.append(IconGlyphs.glyphSetA[(int) nongliYear[1] - 1]);
            sbNongli.append(IconGlyphs.glyphSetD[(int) nongliYear[2] - 1]);
            String ganzhi = sbNongli.toString();
            ganzhiText.setText(ganzhi);

            StringBuilder sb = new StringBuilder();

            String showdate = "";
            sb.append(activity.getString(R.string.fortune_date_first_dec));
            // The week number comes from getWeekOfYear and is padded to two digits with
            // StringUtils.padTwo.
            sb.append(StringUtils.padTwo(getWeekOfYear(year, month, day))).append(activity.getString(R.string.fortune_date_week));
            sb.append(" ");
            sb.append(manager.cyclicalm((int) nongliYear[3])).append(activity.getString(R.string.fortune_date_year));
            sb.append(" ");
            sb.append(manager.cyclicalm((int) nongliYear[4])).append(activity.getString(R.string.fortune_date_month));
            // Each month owns two entries in manager.jieqi, at (month - 1) * 2 and the next index.
            // For month 3, indices 4 and 5 are checked, and the name is appended only when today's
            // day equals the day returned for one of them.
            int jieqiDay = manager.getJieqi(year, (month - 1) * 2);
            int jieqi2Day = manager.getJieqi(year, (month - 1) * 2 + 1);
            if (this.day == jieqiDay) {
                showdate = manager.jieqi[(this.month - 1) * 2];
            } else if (this.day == jieqi2Day) {
                showdate = manager.jieqi[(this.month - 1) * 2 + 1];
            }
            if (!TextUtils.isEmpty(showdate)) {
                sb.append(" ").append(showdate);
            }

            lunarDateText.setText(sb);
        } catch (Exception e) {
            e.printStackTrace();
            remindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener runs through uiHandler. It rebuilds the container from scratch, sorts the
     * events with TimeComparator, and adds a row only for events starting strictly after the
     * current minute. At 14:30 (870 minutes), a 15:00 event (900) is listed while a 14:30 event is
     * not. A null result throws inside the try and hides the block.
     */
    private void loadTodayEvents(boolean forceRefresh) {
        appManager.loadDayEventsCached(year, month, day, false, forceRefresh,
                new ApplicationManager.OnDayLoadedListener() {
                    @Override
                    public void onDayLoaded(DayEventList dayEventList, boolean fromCache) {
                        try {
                            todayEventsContainer.removeAllViews();
                            ArrayList<EcalendarTableDataBean> eventList = dayEventList.eventList;
                            if (eventList != null && eventList.size() > 0) {
                                // The list is locked while it is sorted and read.
                                synchronized (eventList) {
                                    todayEventsLayout.setVisibility(View.VISIBLE);
                                    Collections.sort(eventList, new TimeComparator());
                                    Calendar calendar = Calendar.getInstance();
                                    for (int i = 0; i < eventList.size(); i++) {
                                        EcalendarTableDataBean event = eventList.get(i);
                                        String title;
                                        // lineType 0 and 2 use the event title, or the category
                                        // name when the title is blank; every other type takes the
                                        // first field returned by ReminderUtils.parseNoteFields.
                                        switch (event.lineType) {
                                            case 2:
                                            case 0:
                                                title = event.title;
                                                if (TextUtils.isEmpty(title.trim())) {
                                                    title = ViewUtils.getCategoryName(activity, event.subCatId);
                                                }
                                                break;
                                            default:
                                                title = ReminderUtils.parseNoteFields(activity, event, null)[0];
                                        }

                                        int min = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                                        int startMin = event.startHour * 60 + event.startMinute;

                                        if (min < startMin) {
                                            String startTime = StringUtils.padTwo(event.startHour) + ":" + StringUtils.padTwo(event.startMinute);

                                            TextView tvDate = new TextView(activity);
                                            tvDate.setSingleLine(true);
                                            tvDate.setTextColor(ContextCompat.getColor(activity, R.color.Text_Color_Clock_Base));
                                            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                                            tvDate.setText(String.valueOf("• " + startTime + "  " + title));
                                            // The event is stored as the tag so onClick can
                                            // recognize the row and open its detail.
                                            tvDate.setTag(event);
                                            tvDate.setOnClickListener(TodayListView.this);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // Only rows after the first get the 6dp top margin.
                                            if (todayEventsContainer.getChildCount() != 0) {
                                                params.topMargin = ViewUtils.dip2px(activity, 6);
                                            }
                                            todayEventsContainer.addView(tvDate, params);
                                        }
                                    }
                                }
                            }
                            // Hides the block when every event has already started or none exist.
                            todayEventsLayout.setVisibility(todayEventsContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            todayEventsLayout.setVisibility(View.GONE);
                        }
                    }
                }, uiHandler);
    }

    /**
     * A user whose own birthday is today sees the birthday string; in every other case, including
     * no user, the tag from the fortune data is shown.
     */
    private void setBirthdayText(String tag, FortuneUserBean user) {
        if (user == null) {
            birthdayText.setText(tag);
        } else {
            if (user.isSelfBirDay()) {
                birthdayText.setText(R.string.fortune_my_birthday);
            } else {
                birthdayText.setText(tag);
            }
        }
    }

    /**
     * Orders events by startHour and then startMinute; equal times return 0, and because
     * Collections.sort is stable, ties keep their original order.
     */
    public class TimeComparator implements Comparator<EcalendarTableDataBean> {

        @Override
        public int compare(EcalendarTableDataBean object1, EcalendarTableDataBean object2) {
            if (object1.startHour > object2.startHour) {
                return 1;
            } else if (object1.startHour < object2.startHour) {
                return -1;
            }
            if (object1.startMinute > object2.startMinute) {
                return 1;
            } else if (object1.startMinute < object2.startMinute) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Sends one page request when none is running. The pageIndex argument shadows the field. Only
     * a status of 1000 with a data object posts a message, so any other reply leaves the list
     * unchanged. Page 1 goes to the refresh case and any other page to the append case.
     */
    private void loadFeed(final int pageIndex, boolean refreshable) {
        if (!loading) {
            loading = true;
            setRefreshable(refreshable);
            // Runs before the request using the refreshable value just stored, so only the refresh
            // button path scrolls.
            scrollToFirstItem();

            HashMap<String, String> args = new HashMap<>();
            JSONObject l = settings.getLocationDetail();
            args.put("up", "android");
            args.put("platform", "android");
            // lat and lon fall back to empty strings when the stored location lacks them.
            args.put("lat", l.optString("lat", ""));
            args.put("lon", l.optString("lon", ""));
            args.put("page", "" + pageIndex);
            args.put("tab_id", "1");
            args.put("is_all_tab", "0");
            args.put("timeline_version", "v3");
            // Sends "full" only when the stored version code is 1, and "half" otherwise.
            args.put("cal", settings.getVersionCode() == 1 ? "full" : "half");
            args.put("nc", "1,4");
            NetworkManager.addCommonParams(appManager, args);

            HttpRequests.requestString(TAG, appManager, ApiUrls.previewsUrl, args, new HttpRequests.StringCallback() {
                @Override
                public void onSuccess(String url) {

                }

                @Override
                public void onError(VolleyError info) {
                    loading = false;
                    refreshButton.clearAnimation();
                }

                @Override
                public void onResponse(String response) {
                    refreshButton.clearAnimation();
                    // loading is cleared before parsing, so an empty or malformed reply still lets
                    // the next request start.
                    loading = false;
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject job = new JSONObject(response);
                        int status = job.optInt("status");
                        if (status == 1000) {
                            ArrayList<LifeCard> data = new ArrayList<>();
                            JSONObject jdata = job.optJSONObject("data");
                            if (jdata != null) {
                                JSONArray jlist = jdata.optJSONArray("list");
                                if (jlist != null) {
                                    int n = jlist.length();
                                    for (int i = 0; i < n; i++) {
                                        JSONObject jitem = jlist.optJSONObject(i);
                                        LifeCard item = new LifeCard();

                                        item.parse(jitem);
                                        // Every parsed item gets sortIndex 0.
                                        item.sortIndex = 0;

                                        // Maps the server's layout to the adapter row type.
                                        // Several layouts share row type 11. Items with an
                                        // unknown layout are skipped by continue and never
                                        // reach data.
                                        switch (item.layout) {
                                            case 100:
                                                item.viewType = 11;
                                                break;
                                            case 101:
                                                item.viewType = 7;
                                                break;
                                            case 102:
                                                item.viewType = 8;
                                                break;
                                            case 111:
                                            case 112:
                                                item.viewType = 11;
                                                break;
                                            case 114:
                                                item.viewType = 17;
                                                break;
                                            case 116:
                                                item.viewType = 10;
                                                break;
                                            case 121:
                                                item.viewType = 23;
                                                break;
                                            default:
                                                continue;
                                        }

                                        // Items whose sdkType is "gdt" are dropped, even after
                                        // their layout was mapped.
                                        if (!item.sdkType.equals("gdt")) {
                                            data.add(item);
                                        }
                                    }
                                }
                                if (pageIndex == 1) {
                                    uiHandler.obtainMessage(ACTION_LOAD_FEED_SUCCESS_REFRESH, data).sendToTarget();
                                } else {
                                    uiHandler.obtainMessage(ACTION_LOAD_FEED_SUCCESS_MORE, data).sendToTarget();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing while the gallery is hidden or already loaded today. lastDayOfYear is stored
     * before the data is read, so each day makes one attempt even if no item matches. The first
     * enabled item whose start and end times enclose now supplies the title and image, and the
     * loop stops there.
     */
    public void refreshGallery() {
        if (!calendarVisible) {
            return;
        }
        Calendar c = Calendar.getInstance();
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        if (dayOfYear == lastDayOfYear) {
            return;
        }
        Log.i(TAG, "加载新的时光图册");
        lastDayOfYear = dayOfYear;
        // 展示时光图册
        PeacockManager peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        String data = peacockManager.getCommonADJSONData(ApplicationManager.appContext, 28, "drop_screen", false);
        AdItemList adItems = AdItemList.parseAdList(data, adConfig);
        if (adItems != null && adItems.items.size() > 0) {
            long millis = c.getTimeInMillis();
            for (int i = 0; i < adItems.items.size(); i++) {
                AdDexBean item = adItems.items.get(i);
                if (item.startTime <= millis && item.endTime >= millis && item.isEnabled()) {
                    if (lifeGalleryImage != null) {
                        galleryTitleText.setText(item.title);
                        lifeGalleryImage.loadUrl(item.iconUrl, R.mipmap.wordpress_bg);
                    }
                    return;
                }
            }

        }
    }

    /**
     * The listener receives the overview object through onError, which caches it in FortuneManager
     * and shows it; onCancel and onMessage reset the question view, and onNext is ignored.
     */
    public void loadQuestion() {
        final FortuneManager fortuneManager = new FortuneManager();
        fortuneManager.requestFortuneOverview(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object object) {
                if (object != null) {
                    QuestionMainBean questionInfo = (QuestionMainBean) object;
                    fortuneManager.cacheOverview(questionInfo);
                    setQuestion(questionInfo);
                }
            }

            @Override
            public void onCancel(Object object) {
                hideQuestion();
            }

            @Override
            public void onMessage(String msg, int code) {
                hideQuestion();
            }

            @Override
            public void onNext(Object data) {
            }

        });
    }

    /**
     * After 300 ms uiHandler runs resetListPosition through the ACTION_SCROLL_TO_TOP case.
     */
    public void scheduleListRefresh() {
        if (uiHandler != null) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(ACTION_SCROLL_TO_TOP), 300);
        }
    }

    public Handler getHandler() {
        return uiHandler;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Runs on a background thread. A saved city name and code are both required. With location
     * enabled, fresh weather is fetched, otherwise the cached copy is used, and an exception also
     * falls back to the cache. The finally block posts the result, even null, so the header always
     * leaves its waiting state.
     */
    public void loadWeather() {
        if (!weatherEnabled) {
            return;
        }
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                WeatherData2 data2 = null;
                String cityName = SettingsStore.getInstance(activity).getCurrentCityName();
                String cityCode = SettingsStore.getInstance(activity).getCurrentCityCode();
                if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
                    try {
                        if (ViewUtils.isLocationEnabled(activity)) {
                            data2 = WeatherRepository.getWeather(activity, cityName, cityCode);
                        } else {
                            data2 = WeatherRepository.getCachedWeather(activity, cityCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data2 = WeatherRepository.getCachedWeather(activity, cityCode);
                    } finally {
                        uiHandler.obtainMessage(ACTION_LOAD_WEATHER_DONE, data2).sendToTarget();
                    }
                } else {
                    // Without a city the message carries a null obj, so showWeatherInfo shows the
                    // empty-weather text.
                    uiHandler.sendEmptyMessage(ACTION_LOAD_WEATHER_DONE);
                }
            }
        });
    }

    /**
     * Requests page 1 only when no load is running and the list has no rows yet, the same check
     * onResume makes.
     */
    public void loadMoreIfNeeded() {
        if (!loading && listItems.size() <= 0) {
            pageIndex = 1;
            loadFeed(1, false);
        }
    }

    public void hideBottomButton() {
        bottomButton.setVisibility(View.GONE);
    }

    /**
     * Call once per instance: unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        activity.unregisterReceiver(timeReceiver);
    }

    /**
     * Re-measures the ad views and logs a view event for this page.
     */
    public void onRetry() {
        resetListPosition();
        AdEventLogger.logEventDetailed("view", -307L, pageId, 0, "", "");
    }

    /**
     * Rebuilds the header for the current date through refreshAll.
     */
    public void refreshOnDateChange() {
        refreshAll();
    }

    /**
     * Called by the video card whose status listener playVisibleCard set; clearing both fields
     * lets the next idle scroll start a card again.
     */
    @Override
    public void onPlayerReleased() {
        playingIndex = -1;
        currentVideoCard = null;
    }

    /**
     * The day's forecast comes from indexOfTodayWeather. Index 0 or 1 takes wind from the
     * top-level fields, later indices take day or night wind from the forecast. AQI is added only
     * when present. An out-of-range index shows the empty text, while null weathers keep the
     * detail row showing only the city. An exception hides the whole block.
     */
    public void showWeatherInfo(WeatherData2 data2) {
        try {
            if (data2 != null) {
                chargingEntry.setVisibility(View.VISIBLE);
                weatherEmptyText.setVisibility(View.GONE);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(data2.city + " ");
                if (data2.weathers != null) {
                    int index = data2.indexOfTodayWeather();
                    if (index > -1 && index < data2.weathers.size()) {
                        WeatherForecast weather = data2.weathers.get(index);
                        boolean dayTime = ViewUtils.isDaytime(weather);
                        if (index < 2) {
                            sb.append(data2.windDirection).append(data2.windPower);
                        } else {
                            if (dayTime) {
                                sb.append(weather.dayWind).append(weather.dayWindLevel);
                            } else {
                                sb.append(weather.nightWind).append(weather.nightWindLevel);
                            }
                        }
                        // 风和AQI之间的空格
                        sb.append(" ");
                        if (!StringUtils.isBlank(weather.aqi)) {
                            String aqiLevel = WeatherResourceUtils.getAqiLevelText(activity, weather.aqi);
                            sb.append(activity.getString(R.string.aqi_title1))
                                    .append(weather.aqi)
                                    .append(aqiLevel);
                        }
                        weatherTempText.setText(weather.high + activity.getString(R.string.degrees_centi)
                                + "/" + weather.low + activity.getString(R.string.degrees_centi));
                        // Different day and night types are joined as "day转night"; equal ones show
                        // a single type.
                        if (!StringUtils.equalsContent(weather.dayType, weather.nightType)) {
                            String weatherDesc = weather.dayType + "转" + weather.nightType;
                            weatherDescText.setText(weatherDesc);
                        } else {
                            weatherDescText.setText(weather.dayType);
                        }
                        // The icon uses day or night fields according to ViewUtils.isDaytime, and
                        // the returned id indexes weatherIconIdsC.
                        int weatherIconId = WeatherResourceUtils.getWeatherIconId(dayTime ? weather.dayIcon : weather.nightIcon,
                                dayTime ? weather.dayType : weather.nightType, dayTime);
                        weatherIcon.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherIconId]);
                    } else {
                        chargingEntry.setVisibility(View.GONE);
                        weatherEmptyText.setVisibility(View.VISIBLE);
                    }
                }
                weatherInfoText.setText(sb);
            } else {
                chargingEntry.setVisibility(View.GONE);
                weatherEmptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dailyRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also controls loading: while false, loadWeather returns before starting work.
     */
    public void setWeatherVisible(boolean visible) {
        weatherEnabled = visible;
        if (dailyRemindLayout != null) {
            dailyRemindLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also controls refreshGallery, which skips all work while the gallery is hidden.
     */
    public void setCalendarVisible(boolean visible) {
        calendarVisible = visible;
        if (galleryLayout != null) {
            galleryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing resumed makes the time receiver ignore ticks until onResume, and any playing video
     * is released.
     */
    public void onPause() {
        resumed = false;
        stopVideo();
    }

    /**
     * A null bitmap hides the image; a non-null bitmap is set without changing visibility.
     */
    public void setHeaderImage(Bitmap bitmap) {
        headerImage.setImageBitmap(bitmap);
        if (bitmap == null) {
            headerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread; reloads today's events with forceRefresh true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemCell calendarItemEvent) {
        loadTodayEvents(true);
    }

    /**
     * Delivered on the main thread; reloads the fortune block.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpiryFlag reloadDataFlag) {
        loadFortune();
    }

    /**
     * Event rows are handled before the fast-click check, so they open on every tap; the identity
     * checks after it match only the fixed views. Each branch starts its screen with
     * FLAG_ACTIVITY_NEW_TASK where set, and some finish the host activity. Every exception is
     * printed and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            Object tag = v.getTag();
            if (tag instanceof EcalendarTableDataBean) {
                EcalendarTableDataBean dataBean = (EcalendarTableDataBean) tag;
                if (itemActions == null) {
                    itemActions = new CalendarItemActions(activity);
                }
                itemActions.showDetail(dataBean);
                AdEventLogger.logEvent("click", -304L, pageId);
            }
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            if (v == remindLayout) {
                Intent intent = new Intent(ApplicationManager.appContext, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 17);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                activity.startActivity(intent);
                remindLayout.reportPendingEvent();
            } else if (v == dailyRemindLayout) {
                Intent intent = new Intent(ApplicationManager.appContext, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ECalendar.fromClassNameKey, DailyRemindActivity.class.getName());
                activity.startActivity(intent);
                dailyRemindLayout.reportPendingEvent();
            } else if (v == bottomButton) {
                Intent intent = new Intent(activity, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 16);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // The event's type is "have" when the score is showing and "none" otherwise.
                AdEventLogger.logEventDetailed("click", -309L, pageId, 0, "", AdEventLogger.toJsonString("type", scoreText.getVisibility() == View.VISIBLE ? "have" : "none"));
                activity.finish();
            } else if (v == fortuneEntry) {
                // With fortune enabled, the deep link opens the fortune detail; otherwise
                // ECalendar starts with the same value the bottom button uses.
                if (ViewUtils.isFortuneOpen()) {
                    Intent intent = new Intent(activity, ECalendar.class);
                    intent.putExtra(SplashView.startActivityWhenFinishExtra, 15);
                    intent.putExtra(SplashView.startActivityDataExtra, "zhwnl://goodLuck/fortuneDetail");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ECalendar.class);
                    intent.putExtra(SplashView.startActivityWhenFinishExtra, 16);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                AdEventLogger.logEventDetailed("click", -309L, pageId, 0, "", AdEventLogger.toJsonString("type", "have"));
                activity.finish();
            } else if (v == closeButton) {
                // A listener set through setExternalClickListener takes over the close action;
                // without one, the activity finishes.
                if (externalClickListener != null) {
                    externalClickListener.onClick(v);
                } else {
                    activity.finish();
                }
            } else if (v == refreshButton) {
                AdEventLogger.logEvent("click", -308L, pageId);
                onRefreshClick();
            } else if (v == calendarSettingsEntry) {
                AdEventLogger.logEvent("click", -3011L, pageId);
                Intent intent = new Intent();
                ViewUtils.startMainActivity(activity, intent, true);
            } else if (v == lifeGalleryImage) {
                galleryLayout.reportPendingEvent();
                Intent intent = new Intent(activity, LifeTimeGalleryDetailActivity.class);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_bottom_in, 0);
            } else if (v == chargingView) {
                if (activity instanceof ChargingActivity) {
                    ((ChargingActivity) activity).getPager().setCurrentItem(0, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExternalClickListener(View.OnClickListener clickListener) {
        this.externalClickListener = clickListener;
    }

    /**
     * Logs the page view, loads page 1 when the list is empty, and redraws the clock at once,
     * because ticks were ignored while paused.
     */
    public void onResume() {
        resumed = true;
        AdEventLogger.logEventDetailed("page_view", -3L, pageId, 1, "", "");
        if (!loading && listItems.size() <= 0) {
            pageIndex = 1;
            loadFeed(1, false);
        }
        updateClock();
    }

    /**
     * As a field initializer this is created before any constructor body runs, so initRootView and
     * refreshAll can already post to it. It handles every message on the main looper and swallows
     * exceptions.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case ACTION_LOAD_FEED_SUCCESS_REFRESH:
                        ArrayList<LifeCard> items = (ArrayList<LifeCard>) msg.obj;
                        // An empty first page leaves the existing rows in place. A non-empty one
                        // replaces them, and the first-row reset is scheduled 500 ms later.
                        if (items.size() > 0) {
                            listItems.clear();
                            listItems.addAll(items);
                            if (activity != null && !activity.isFinishing()) {
                                // Already on the main thread, so runOnUiThread runs the adapter
                                // update immediately.
                                activity.runOnUiThread(() -> refreshAdapter());
                            }
                            if (loadMode == 1) {
                                loadingFooter.setLoadingVisibility(View.VISIBLE);
                            } else {
                                loadingFooter.setLoadingVisibility(View.GONE);
                            }
                            uiHandler.sendEmptyMessageDelayed(ACTION_SCROLL_TO_FIRST, 500);
                        }
                        break;
                    case ACTION_LOAD_FEED_SUCCESS_MORE:
                        ArrayList<LifeCard> moreItems = (ArrayList<LifeCard>) msg.obj;
                        // Appends even an empty page; the adapter is still refreshed and the
                        // footer state reapplied.
                        listItems.addAll(moreItems);
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(() -> refreshAdapterAfterAppend());
                        }
                        if (loadMode == 1) {
                            loadingFooter.setLoadingVisibility(View.VISIBLE);
                        } else {
                            loadingFooter.setLoadingVisibility(View.GONE);
                        }
                        break;
                    case ACTION_LOAD_WEATHER_DONE:
                        WeatherData2 data2 = (WeatherData2) msg.obj;
                        showWeatherInfo(data2);
                        break;
                    case ACTION_SCROLL_TO_FIRST:
                        resetListPosition();
                        break;
                    case ACTION_SCROLL_TO_TOP:
                        resetListPosition();
                        break;
                    case ACTION_REFRESH:
                        refreshOnDateChange();
                        refreshGallery();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hands the shared listItems list to the adapter and redraws every row.
        private void refreshAdapter() {
            timelineAdapter.setItems(listItems);
            timelineAdapter.notifyDataSetChanged();
        }

        private void refreshAdapterAfterAppend() {
            timelineAdapter.setItems(listItems);
            timelineAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Each icon cell is an ETADLayout inflated from shortcut_item without a parent, so the grid
     * layout manager supplies its layout params.
     */
    class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

        private ArrayList<AdDexBean> items;

        IconAdapter(ArrayList<AdDexBean> answers) {
            this.items = answers;
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ETADLayout itemLayout = (ETADLayout) View.inflate(parent.getContext(), R.layout.shortcut_item, null);
            IconViewHolder viewHolder = new IconViewHolder(itemLayout);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * The constructor sets the fixed sizes in pixels converted from dp: a 45dp square icon, a 12dp
     * title with a 3dp top margin, and 20dp top and 15dp bottom padding. A tap launches the bound
     * item through its ETADLayout, and nothing happens before bind has run.
     */
    class IconViewHolder extends RecyclerView.ViewHolder {

        private AdDexBean item;
        private ETNetworkImageView iconImage;
        private TextView titleText;
        private ETADLayout layout;

        IconViewHolder(ETADLayout itemView) {
            super(itemView);

            layout = itemView;
            iconImage = itemView.findViewById(R.id.iv_img);
            titleText = itemView.findViewById(R.id.tv_name);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            params.width = params.height = ViewUtils.dip2px(activity, 45);
            ((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).topMargin = ViewUtils.dip2px(activity, 3);

            View imageLayout = itemView.findViewById(R.id.new_rl);
            int padding = ViewUtils.dip2px(activity, 20);
            int paddingBottom = ViewUtils.dip2px(activity, 15);
            imageLayout.setPadding(imageLayout.getPaddingLeft(), padding, imageLayout.getPaddingRight(), paddingBottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        layout.launch(item);
                    }
                }
            });
        }

        /**
         * The position is stored 1-based in the setTongjiInfo string, so the third icon gets
         * "-1.1.3". setAdBase uses the item's own id and anchorFlag with this page's pageId.
         */
        public void bind(AdDexBean item, int position) {
            this.item = item;
            iconImage.loadUrl(item.iconUrl, R.mipmap.icon);
            titleText.setText(item.title);
            layout.setAdBase(item.id, pageId, item.anchorFlag);
            layout.setTongjiInfo("", "-1.1." + (position + 1), "");
        }
    }
}
