/*
 * Shows a user's content statistics: per-category counts, a time index, a two-hourly time
 * histogram and a category pie chart, plus a manual sync through a bound sync service. Statistics
 * JSON comes first from the history cache and then from a network POST on a background thread.
 * StatsData parses it, computeStats derives totals, peaks and buckets, and messageHandler
 * (what=1000) caches the response and calls refreshStatsView on the main thread. A sync starts
 * from pull-to-refresh or a tap on the sync-time text. The service reports progress and results
 * back through messageHandler via a Messenger. Scrolling fades in the title bar and starts the
 * histogram animation once.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ShowNotSyncDataActivity;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.NotchStub;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 * <p>
 * 展示用户信息、UGC统计数据（笔记/活动/节日/待办/提醒）、
 * 时间心智指数、时间分布柱状图、UGC分布饼图等可视化内容。
 */
public class UserInfoCenterActivity extends EFragmentActivity implements View.OnClickListener, PullToRefreshRelativeLayout.PullToRefreshListener, ObservableScrollView.ScrollViewListener {

    // =========================================================
    // UI 控件
    // =========================================================
    private RelativeLayout titleLayout;
    private ETIconButtonTextView backButton;
    private ETIconButtonTextView shareButton;
    private TextView titleText;
    private TextView badgeText;
    private ETNetworkImageView avatarImage;
    private TextView nameText;
    private TextView noteCountText;
    private TextView eventCountText;
    private TextView festivalCountText;
    private TextView todoCountText;
    private TextView alertCountText;
    private TextView syncTimeText;              // 被点击刷新
    private TextView timeIndexText;
    private TextView syncTimeSummaryText;
    private TextView timeIndexLabel;
    private TextView peakCategoryLabel;
    private TextView indexHintText;
    private TextView timeDescText;
    private TextView ugcDescText;
    private TextView sumTimeText;
    private TextView sumTimeLabel;
    private TextView peakLabelText;
    private TextView peakCategoryText;
    private TextView topPeriodText;
    /**
     * Empty until refreshStatsView first runs with data; it then adds the lazily created
     * PercentageView and HistogramView here.
     */
    private FrameLayout percentageContainer;
    private FrameLayout histogramContainer;
    private RelativeLayout shareLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout titleBarLayout;
    private FrameLayout contentContainer;
    private LinearLayout statsLayout;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;
    private PullToRefreshRelativeLayout refreshLayout;
    private ObservableScrollView scrollView;
    /**
     * Fed the parsed timeIndex as an int; its animation is stopped in onDestroy.
     */
    private TimeMindView timeMindView;
    private ClockView clockView;
    private PercentageView percentageView;      // UGC 分布饼图
    private HistogramView histogramView;        // 时间分布柱状图
    private LoadingView loadingView;
    private RelativeLayout statusPaddingLayout; // 状态栏占位

    // =========================================================
    // 用户与同步数据
    // =========================================================
    private AccountPrefs userProfile;           // 用户信息
    /**
     * Supplies the uid, device id and access token for the statistics request and the last sync
     * time shown on screen. A successful sync result (what=1002) updates that time.
     */
    private SyncSettings syncPreferences;

    // =========================================================
    // UGC 统计数据容器
    // =========================================================
    private class StatsData {
        /**
         * Keys are hours of the day taken from the JSON object keys, and values are counts;
         * computeStats folds them into two-hour buckets.
         */
        public HashMap<Integer, Integer> timeCounts = new HashMap<>();
        public HashMap<String, Integer> ugcCounts = new HashMap<>();
        public int sumTime;
        public String timeIndex;
        public String timeDesc;
        public String timeOrder;

        /**
         * Only a response whose status is 1000 changes anything: the two maps are cleared and
         * refilled, and the scalars are overwritten from "data". Any other status leaves every
         * previous value in place. It is synchronized on this instance, which is the same lock
         * computeStats takes, so a background parse cannot change the maps while they are being
         * summed.
         */
        public synchronized void parseStats(String json) throws JSONException {
            JSONObject root = new JSONObject(json);
            if (root.optInt("status") == 1000) {
                timeCounts.clear();
                ugcCounts.clear();
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    // optInt and optString give 0 and "" for missing keys, so after a status-1000
                    // parse timeIndex and timeDesc are never null.
                    sumTime = data.optInt("sumTime");
                    timeIndex = data.optString("timeIndex");
                    timeDesc = data.optString("timeDesc");
                    timeOrder = data.optString("timeOrder");
                    // 时间分布
                    JSONObject timeStats = data.optJSONObject("timeStats");
                    if (timeStats != null) {
                        Iterator<?> keys = timeStats.keys();
                        while (keys.hasNext()) {
                            // Each key must be a decimal integer. A key such as "13" with value 4
                            // stores 13 -> 4, but a non-numeric key throws NumberFormatException
                            // and leaves the maps partly filled. Callers catch it as a plain
                            // Exception.
                            String key = (String) keys.next();
                            // Despite its name, this value is the count stored for that hour, not
                            // the hour itself.
                            int hour = timeStats.optInt(key);
                            timeCounts.put(Integer.parseInt(key), hour);
                        }
                    }
                    // UGC 分类计数
                    JSONObject ugcStats = data.optJSONObject("ugcStats");
                    if (ugcStats != null) {
                        Iterator<?> ugcKeys = ugcStats.keys();
                        while (ugcKeys.hasNext()) {
                            String ugcType = (String) ugcKeys.next();
                            int count = ugcStats.optInt(ugcType);
                            ugcCounts.put(ugcType, count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Created in initViews and shared by the fetch threads and the main thread; parse and compute
     * both lock on this object.
     */
    private StatsData statsData;

    // =========================================================
    // 可视化数值
    // =========================================================
    private int[] categoryCounts;               // 各UGC分类数量：笔记、活动、节日、待办、提醒
    /**
     * Zero routes refreshStatsView to the empty state and makes onClick refuse to share.
     */
    private int totalCount;                     // UGC总数量
    private int peakCategoryIndex;              // 时间分布峰值所在的时间段索引
    private int peakCount;                      // UGC最大分类的数量
    /**
     * Index into categoryCounts (0 to 4); refreshStatsView uses it to pick the periodLabels entry
     * shown in topPeriodText.
     */
    private int peakIndex;                      // UGC最大分类索引
    private int[] histogramBuckets;             // 12个时间段（每两小时）的统计数
    /**
     * Passed to HistogramView as the scale maximum; zero also hides the peak text views in
     * refreshStatsView.
     */
    private int peakValue;                      // 时间段统计的最大值

    // =========================================================
    // 其他状态
    // =========================================================
    private int badgeCount = 0;
    /**
     * RGB channels of StoragePaths.secondaryColor, recombined in onScrolled with an alpha that
     * follows the scroll position.
     */
    private int colorRed;
    private int colorGreen;
    private int colorBlue;
    /**
     * Set from bindService's return value in onStart and again in onServiceConnected; onStop
     * clears it after unbinding.
     */
    private boolean serviceBound;               // 同步服务绑定状态
    private int scrollStartY;                   // 标题背景开始变色的起始Y
    private int scrollFadeRange;                // 标题背景渐变距离
    private HistoryCacheManager cacheDb;
    private ShareDialog shareDialog;
    /**
     * Never reset, so the animated histogram fill plays at most once per activity instance.
     */
    private boolean histogramAnimated = false;          // 柱状图动画是否已播放
    /**
     * Added on top of the linear term, so the title bar jumps to about 50 alpha right past the
     * start point instead of rising from 0.
     */
    private int fadeAlphaBase = 50;                     // 滚动渐变底部始透明度
    private String[] periodLabels;
    private String[] categoryLabels;

    /**
     * Written by the fetch thread and read by the what=1000 handler. Only a non-empty value is
     * stored in the cache, so failed or non-1000 responses are cleared to "" here.
     */
    private String responseJson;                        // 响应到数据

    /**
     * 从本地缓存加载 UGC 统计数据并渲染
     */
    private void loadStatsFromCache() {
        // The cached row's column 2 holds the stored JSON. On a hit, the data is rendered at once
        // and fetchStats(false) refreshes it in the background without the loading overlay. On a
        // miss, fetchStats(true) shows the overlay. If parsing the cached JSON throws, the
        // exception is only printed and no fetch starts.
        Cursor cursor = null;
        try {
            cursor = cacheDb.queryHistory("UserInfoCenterActivity_Info");
            if (cursor != null && cursor.moveToNext()) {
                String json = cursor.getString(2);
                statsData.parseStats(json);
                computeStats();
                // responseJson is still null here, so the what=1000 handler renders without saving
                // the cache again.
                messageHandler.sendEmptyMessage(1000);
                fetchStats(false);
            } else {
                fetchStats(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released on the hit, miss and exception
            // paths alike.
            if (cursor != null) cursor.close();
        }
    }

    private int ugcCount(String key) {
        Integer count = statsData.ugcCounts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * 根据解析好的统计数据计算各项可视化数值
     */
    private void computeStats() {
        // Holds the statsData lock for the whole computation, so a concurrent parseStats from
        // another fetch thread cannot swap the maps midway.
        synchronized (statsData) {
        // UGC 分类计数
        totalCount = 0;
        peakCount = 0;
        peakIndex = 0;
        // A key missing from the parsed ugcStats counts as 0.
        categoryCounts[0] = ugcCount("NOTE");        // 笔记
        categoryCounts[1] = ugcCount("EVENT");       // 活动
        categoryCounts[2] = ugcCount("FESTIVAL");    // 节日
        categoryCounts[3] = ugcCount("TODO");        // 待办
        categoryCounts[4] = ugcCount("ALERT");       // 提醒
        // The highest count wins, and only the event category (i == 1) takes over on a tie. Counts
        // {3,3,1,0,0} give peakIndex 1, but {3,1,3,0,0} keep peakIndex 0. With all zeros, i == 1
        // ties at 0, so peakIndex ends as 1.
        for (int i = 0; i < categoryCounts.length; i++) {
            totalCount += categoryCounts[i];
            if (categoryCounts[i] > peakCount) {
                peakCount = categoryCounts[i];
                peakIndex = i;
            } else if (categoryCounts[i] == peakCount) {
                // 相等时优先活动分类
                if (i == 1) {
                    peakCount = categoryCounts[1];
                    peakIndex = 1;
                }
            }
        }

        // 时间分布分桶（每两个小时一个桶）
        peakValue = 0;
        peakCategoryIndex = 0;
        for (int i = 0; i < histogramBuckets.length; i++) {
            histogramBuckets[i] = 0;
        }
        // Hour h lands in bucket h / 2. For example, 12 -> 2 and 13 -> 5 make bucket 6 equal 7.
        // Keys outside 0 to 23 match no case and are dropped.
        for (Map.Entry<Integer, Integer> entry : statsData.timeCounts.entrySet()) {
            switch (entry.getKey()) {
                case 0:
                case 1:
                    histogramBuckets[0] += entry.getValue();
                    break;
                case 2:
                case 3:
                    histogramBuckets[1] += entry.getValue();
                    break;
                case 4:
                case 5:
                    histogramBuckets[2] += entry.getValue();
                    break;
                case 6:
                case 7:
                    histogramBuckets[3] += entry.getValue();
                    break;
                case 8:
                case 9:
                    histogramBuckets[4] += entry.getValue();
                    break;
                case 10:
                case 11:
                    histogramBuckets[5] += entry.getValue();
                    break;
                case 12:
                case 13:
                    histogramBuckets[6] += entry.getValue();
                    break;
                case 14:
                case 15:
                    histogramBuckets[7] += entry.getValue();
                    break;
                case 16:
                case 17:
                    histogramBuckets[8] += entry.getValue();
                    break;
                case 18:
                case 19:
                    histogramBuckets[9] += entry.getValue();
                    break;
                case 20:
                case 21:
                    histogramBuckets[10] += entry.getValue();
                    break;
                case 22:
                case 23:
                    histogramBuckets[11] += entry.getValue();
                    break;
            }
        }
        // A strict > keeps the first bucket among equal maxima. If all buckets are 0, the result
        // stays index 0 with peakValue 0.
        for (int i = 0; i < histogramBuckets.length; i++) {
            if (histogramBuckets[i] > peakValue) {
                peakCategoryIndex = i;
                peakValue = histogramBuckets[i];
            }
        }
        }
    }

    /**
     * 从服务器请求最新 UGC 统计数据
     *
     * @param isLocalFirst 无本地缓存时为 true，请求期间显示加载提示
     */
    private void fetchStats(final boolean isLocalFirst) {
        // Each call starts a new thread, so a pull-to-refresh can overlap a cache-triggered fetch.
        // Their parse and compute steps are serialized only by the statsData lock.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (isLocalFirst) {
                        // Message 3 is queued before 1, so the content area is stretched before
                        // the loading view appears; the handler runs both on the main thread in
                        // that order.
                        messageHandler.sendEmptyMessage(3);     // 内容区域撑满屏幕
                        messageHandler.sendEmptyMessage(1);     // 显示加载中提示
                    }
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("uid", syncPreferences.getUid());
                    params.put("up", "ANDROID");
                    params.put("device", syncPreferences.getDeviceId());
                    params.put("acctk", syncPreferences.getAccessToken());
                    // NetworkManager adds its shared request parameters on top of the five set
                    // here, then the table is posted to the statistics URL.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    NetworkManager manager = NetworkManager.getInstance();
                    responseJson = manager.post(ApiUrls.ugcStatsV2Url, params);

                    // Parsing runs before the status check. With a non-1000 status, the previous
                    // stats survive, responseJson is cleared so nothing is cached, and the UI is
                    // still recomputed and redrawn from the old data.
                    statsData.parseStats(responseJson);
                    if (new JSONObject(responseJson).optInt("status") != 1000) {
                        responseJson = "";
                    }
                    computeStats();
                    messageHandler.sendEmptyMessage(1000);
                } catch (Exception e) {
                    // On any exception (network, JSON, bad hour key), no what=1000 message is
                    // sent, so the screen keeps whatever it already shows.
                    responseJson = "";
                    e.printStackTrace();
                } finally {
                    // The overlay shown for a cache miss is hidden one second after the request
                    // ends, whether it succeeded or failed.
                    if (isLocalFirst) {
                        messageHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                }
            }
        }.start();
    }

    /**
     * 初始化所有UI控件并设置初始状态
     */
    private void initViews() {
        colorRed = Color.red(StoragePaths.secondaryColor);
        colorGreen = Color.green(StoragePaths.secondaryColor);
        colorBlue = Color.blue(StoragePaths.secondaryColor);
        cacheDb = HistoryCacheManager.getInstance(this);
        // statsData and both arrays must exist before loadStatsFromCache runs at the end of this
        // method. The sizes are fixed: five categories and twelve two-hour buckets.
        statsData = new StatsData();
        categoryCounts = new int[5];
        histogramBuckets = new int[12];

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        statusPaddingLayout = (RelativeLayout) findViewById(R.id.status_padding_layout);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        contentContainer = (FrameLayout) findViewById(R.id.frame_content);
        statsLayout = (LinearLayout) findViewById(R.id.stats_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        percentageContainer = (FrameLayout) findViewById(R.id.frame_percentage);
        histogramContainer = (FrameLayout) findViewById(R.id.frame_histogram);
        avatarImage = (ETNetworkImageView) findViewById(R.id.userinfocenter_iv_user_logo_header);
        titleText = (TextView) findViewById(R.id.userinfocenter_tv_title);
        noteCountText = (TextView) findViewById(R.id.tv_unread);
        eventCountText = (TextView) findViewById(R.id.tv_daka_tubes);
        festivalCountText = (TextView) findViewById(R.id.festival_tv_daka_tubes);
        alertCountText = (TextView) findViewById(R.id.tx_daka_tubes);
        todoCountText = (TextView) findViewById(R.id.todo_tv_daka_tubes);
        clockView = (ClockView) findViewById(R.id.dest_sport_clock);
        timeMindView = (TimeMindView) findViewById(R.id.time_mind_view);
        nameText = (TextView) findViewById(R.id.userinfocenter_tv_user_name_header);
        badgeText = (TextView) findViewById(R.id.tv_daka_header);
        syncTimeText = (TextView) findViewById(R.id.tv_register_days);
        timeIndexText = (TextView) findViewById(R.id.userinfocenter_tv_timeindex);
        topPeriodText = (TextView) findViewById(R.id.tv_time_ugc_summary);
        timeIndexLabel = (TextView) findViewById(R.id.tx_daka_time);
        timeDescText = (TextView) findViewById(R.id.tx_daka_ugc);
        indexHintText = (TextView) findViewById(R.id.userinfocenter_tv_timedesc);
        sumTimeText = (TextView) findViewById(R.id.sport_time);
        ugcDescText = (TextView) findViewById(R.id.userinfocenter_tv_ugcdesc);
        sumTimeLabel = (TextView) findViewById(R.id.tx_daka_time_data);
        peakCategoryText = (TextView) findViewById(R.id.userinfocenter_tv_ugc_name);
        peakLabelText = (TextView) findViewById(R.id.tx_dayinfo_title);
        peakCategoryLabel = (TextView) findViewById(R.id.userinfocenter_tv_time_value);
        syncTimeSummaryText = (TextView) findViewById(R.id.userinfocenter_tv_timedesc_header);
        shareLayout = (RelativeLayout) findViewById(R.id.shared_info);
        backButton = (ETIconButtonTextView) findViewById(R.id.etibtn_back);
        shareButton = (ETIconButtonTextView) findViewById(R.id.etibtn_share);

        // These views all route to onClick, which tells them apart by view id.
        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        syncTimeText.setOnClickListener(this);

        // Both panels stay hidden until the first refreshStatsView chooses the empty state or the
        // stats panel.
        emptyLayout.setVisibility(View.GONE);
        statsLayout.setVisibility(View.GONE);
        // On API 11 and above, the title starts fully transparent so onScrolled can fade it in;
        // older versions just hide it.
        if (Build.VERSION.SDK_INT < 11) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setAlpha(0f);
        }
        // 状态栏填充
        if (pendingFitWindows) {
            // Both bars share this one LayoutParams, with height equal to the status bar plus
            // 46dp, so the title bar covers the status bar area.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StoragePaths.minCount, ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 46.0F));
            statusPaddingLayout.setLayoutParams(params);
            titleBarLayout.setLayoutParams(params);
        }
        ViewUtils.applyStatusBarMargin(shareLayout);

        refreshLayout.setScrollView(scrollView);
        scrollView.setScrollViewListener(this);
        refreshLayout.setRefreshTexts(getResources().getString(R.string.pull_to_refresh_pull_label), getResources().getString(R.string.pull_to_refresh_release_label), getResources().getString(R.string.pull_to_refresh_refreshing_label));
        refreshLayout.setTextColorType(1);
        refreshLayout.setOnRefreshListener(this);
        setTheme(titleLayout);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        // badgeCount starts at 0, so the badge is visible only when a positive count has been set.
        if (badgeCount <= 0) {
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(getResources().getString(R.string.usercenter_tv_unread, badgeCount));
        }

        // A last sync time of 0 means no sync yet. Otherwise both labels show it as yyyy-MM-dd
        // HH:mm, the same way refreshSyncTime formats it.
        long lastSyncTime = syncPreferences.getLastSynTime();
        if (lastSyncTime == 0) {
            syncTimeText.setText(getResources().getString(R.string.register_days_zero));
            syncTimeSummaryText.setText(getResources().getString(R.string.register_days_zero));
        } else {
            Date syncDate = new Date(lastSyncTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            syncTimeText.setText(getResources().getString(R.string.register_days_prefix) + formatter.format(syncDate));
            syncTimeSummaryText.setText(formatter.format(syncDate) + " " + getResources().getString(R.string.register_days_suffix));
        }

        // Runs last because it needs cacheDb and statsData and may post what=1000, which touches
        // the views looked up above.
        loadStatsFromCache();
    }

    /**
     * 根据 {@link #statsData} 中的数据刷新整个统计页面UI
     */
    private void refreshStatsView() {
        // 恢复 WRAP_CONTENT 高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // Undoes the full-height white container set by message 3 once real content arrives.
        if (params != null && params.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentContainer.setLayoutParams(params);
            contentContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (totalCount <= 0) {
            // 无数据：显示空状态
            FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
            // The empty view's height is StoragePaths.maxCount minus the header and status bar
            // heights. The return skips chart creation entirely when there is no data.
            emptyParams.height = StoragePaths.maxCount - headerLayout.getHeight() - ViewUtils.getStatusBarHeight(getApplicationContext());
            emptyLayout.setLayoutParams(emptyParams);
            emptyLayout.setVisibility(View.VISIBLE);
            statsLayout.setVisibility(View.GONE);
            return;
        }

        // 有数据：显示统计面板
        emptyLayout.setVisibility(View.GONE);
        statsLayout.setVisibility(View.VISIBLE);
        clockView.start();
        // Picks the periodLabels entry at peakIndex, the top UGC category index computed in
        // computeStats.
        topPeriodText.setText(periodLabels[peakIndex]);

        // 初始化并添加饼图
        if (percentageView == null) {
            percentageView = new PercentageView(getApplicationContext());
            percentageView.setSize(ViewUtils.dip2px(getApplicationContext(), 160.0F), ViewUtils.dip2px(getApplicationContext(), 208.0F));
        }
        percentageView.setData(categoryCounts, totalCount);
        if (percentageContainer.getChildCount() == 0) {
            percentageContainer.addView(percentageView);
        }

        // 初始化并添加柱状图
        if (histogramView == null) {
            histogramView = new HistogramView(getApplicationContext());
            histogramView.computeLayout(StoragePaths.minCount, ViewUtils.dip2px(getApplicationContext(), 180.0F));
        }
        // Drawn without animation here; onScrolled calls setData again with animation the first
        // time the histogram scrolls into view.
        histogramView.setData(histogramBuckets, peakValue, false);
        if (histogramContainer.getChildCount() == 0) {
            histogramContainer.addView(histogramView);
        }

        // 填充文字数据
        noteCountText.setText("" + categoryCounts[0]);
        eventCountText.setText("" + categoryCounts[1]);
        festivalCountText.setText("" + categoryCounts[2]);
        todoCountText.setText("" + categoryCounts[3]);
        alertCountText.setText("" + categoryCounts[4]);
        timeIndexText.setText(statsData.timeIndex);
        // A timeIndex that is not an integer (including "") throws here; the exception is printed
        // and the time-mind animation is skipped.
        try {
            timeMindView.setData(Integer.parseInt(statsData.timeIndex));
            timeMindView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String timeIndex = statsData.timeIndex;
        // An empty or "0" index counts as no index: the order label and hint are hidden, and the
        // registration-style description is used instead.
        if (timeIndex.equals("") || timeIndex.equals("0")) {
            timeIndexLabel.setVisibility(View.GONE);
            indexHintText.setVisibility(View.GONE);
            timeDescText.setText(String.format(getString(R.string.register_time_desc), statsData.timeDesc));
        } else {
            timeIndexLabel.setVisibility(View.VISIBLE);
            indexHintText.setVisibility(View.VISIBLE);
            timeDescText.setText(String.format(getString(R.string.userinfocenter_time_ugc_desc), statsData.timeDesc));
            timeIndexLabel.setText(statsData.timeOrder);
        }

        // A sumTime of 0 hides the numeric total and switches ugcDescText to the no-data wording.
        if (statsData.sumTime == 0) {
            sumTimeText.setVisibility(View.GONE);
            sumTimeLabel.setVisibility(View.GONE);
            ugcDescText.setText(String.format(getString(R.string.usercenter_tv_no_ugc_data), statsData.timeDesc));
        } else {
            sumTimeText.setVisibility(View.VISIBLE);
            sumTimeLabel.setVisibility(View.VISIBLE);
            ugcDescText.setText(String.format(getString(R.string.usercenter_tv_today_ugc_data), statsData.timeDesc));
            sumTimeText.setText("" + statsData.sumTime);
        }

        // peakValue is 0 when no hour counts fell into any bucket; the peak category views are
        // then hidden.
        if (peakValue == 0) {
            peakCategoryText.setVisibility(View.GONE);
            peakCategoryLabel.setVisibility(View.GONE);
            peakLabelText.setText(String.format(getString(R.string.userinfocenter_tx_dayinfo_title), statsData.timeDesc));
        } else {
            peakCategoryText.setVisibility(View.VISIBLE);
            peakCategoryLabel.setVisibility(View.VISIBLE);
            peakLabelText.setText(String.format(getString(R.string.userinfocenter_tx_today_info_title), statsData.timeDesc));
            // Picks the categoryLabels entry at peakCategoryIndex, the top two-hour bucket index
            // (0 to 11).
            peakCategoryText.setText(categoryLabels[peakCategoryIndex]);
        }
    }

    /**
     * UI消息处理Handler
     * <p>
     * - what=1: 显示加载中
     * - what=2: 隐藏加载中
     * - what=3: 内容容器撑满屏幕并设为白色背景
     * - what=1000: 刷新统计视图，持久化保存响应结果
     * - what=1001: 更新同步进度条
     * - what=1002: 处理同步结果弹窗（成功/失败提示）
     */
    private Handler messageHandler = new Handler() {
        // The handler is built during construction on the main thread, so it runs on the main
        // looper; background threads and the sync service post to it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingView.setVisibility(View.GONE);
                    break;
                case 3:
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                    if (params != null) {
                        // The container gets the same height as the empty view and a white
                        // background, so the loading view has space before any data exists.
                        params.height = StoragePaths.maxCount - headerLayout.getHeight() - ViewUtils.getStatusBarHeight(getApplicationContext());
                        contentContainer.setLayoutParams(params);
                        contentContainer.setBackgroundColor(Color.WHITE);
                    }
                    break;
                case 1000:
                    // Only a fresh, valid network response is cached; a cache-loaded render
                    // (responseJson null) or a failed one ("") is not saved.
                    if (!TextUtils.isEmpty(responseJson)) {
                        cacheDb.saveHistory("UserInfoCenterActivity_Info", responseJson, System.currentTimeMillis());
                    }
                    refreshStatsView();
                    break;
                case 1001:
                    // 同步进度更新
                    progressBar.setVisibility(View.VISIBLE);
                    int progress = 0;
                    // Percent done is arg1 * 100 / arg2, using integer division: arg1 = 3 and arg2
                    // = 4 give 75. A zero arg2 is treated as complete instead of dividing by zero.
                    if (msg.arg2 != 0) {
                        progress = msg.arg1 * 100 / msg.arg2;
                    } else {
                        progress = 100;
                    }
                    progressBar.setProgress(progress);
                    break;
                case 1002:
                    // 同步结果处理
                    progressBar.setVisibility(View.GONE);
                    Bundle result = msg.getData();
                    String sendResult = "";
                    // Result codes arrive as strings in the message Bundle and are compared by
                    // string value.
                    String resultCode = result.getString("resultCode");
                    int failCount = 0;
                    int downloadCount = 0;
                    if (resultCode.equals("1000")) {
                        failCount = result.getInt("fail");
                        int uploadCount = result.getInt("upload");
                        downloadCount = result.getInt("download");
                        // A partial failure shows upload, download and failure counts. Otherwise
                        // any transfer shows upload and download counts, and no transfer shows the
                        // no-data text.
                        if (failCount > 0) {
                            sendResult = String.format(getResources().getString(R.string.sync_success_part), uploadCount, downloadCount, failCount);
                        } else if (uploadCount + downloadCount > 0) {
                            sendResult = String.format(getResources().getString(R.string.sync_success_upload_all), uploadCount, downloadCount);
                        } else {
                            sendResult = getResources().getString(R.string.sync_success_no_data);
                        }
                        // The last sync time is updated only for result 1000, and refreshSyncTime
                        // shows it at the end of this case.
                        syncPreferences.setLastSynTime(System.currentTimeMillis());
                    } else if (resultCode.equals("2001")) {
                        sendResult = getResources().getString(R.string.syncerror_banned);
                    } else if (resultCode.equals("2002")) {
                        sendResult = getResources().getString(R.string.syncerror_db_update);
                    } else if (resultCode.equals("2003")) {
                        // Result 2003 leaves the text empty, so neither a dialog nor a toast is
                        // shown.
                        sendResult = "";
                    } else {
                        sendResult = getResources().getString(R.string.sync_fail_unknow);
                    }
                    // Only a 1000 result with failures opens the dialog; confirming it opens
                    // ShowNotSyncDataActivity. Any other non-empty result is shown as a toast.
                    if (failCount > 0 && resultCode.equals("1000")) {
                        MessageDialog dialog = new MessageDialog(UserInfoCenterActivity.this);
                        dialog.setTitle(R.string.notice);
                        dialog.setMessage(sendResult);
                        dialog.setFirstButton(R.string.cancel, null);
                        dialog.setSecondButton(R.string.queren, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getApplicationContext(), ShowNotSyncDataActivity.class));
                            }
                        });
                        dialog.show();
                    } else if (!TextUtils.isEmpty(sendResult)) {
                        ViewUtils.showToast(getApplicationContext(), sendResult);
                    }
                    // The broadcast is sent only when at least one item was downloaded.
                    if (downloadCount > 0) {
                        IntentUtils.sendAction(UserInfoCenterActivity.this, "cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
                    }
                    // Also collapses the pull-to-refresh header that started this sync.
                    refreshSyncTime();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 滚动监听回调：根据滚动位置动态调整标题栏背景透明度
     *
     * @param scrollX 横向滚动位置
     * @param scrollY 纵向滚动位置（核心判断依据）
     * @param oldX    之前的横向位置
     * @param oldY    之前的纵向位置
     */
    @Override
    public void onScrolled(View view, int scrollX, int scrollY, int oldX, int oldY) {
        int alpha;
        // Up to scrollStartY (60dp), the bar and title stay fully transparent.
        if (scrollY <= scrollStartY) {
            alpha = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setAlpha(0f);
            }
        } else {
            // 线性渐变：50 → 255
            alpha = (int) (255f / scrollFadeRange * (scrollY - scrollStartY)) + fadeAlphaBase;
            if (alpha > 255) {
                alpha = 255;
            }
            // 文字渐变：API 11+ 通过 setAlpha 实现
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                titleText.setVisibility(View.GONE);
            } else {
                if (alpha == 0) {
                    titleText.setAlpha(0f);
                } else {
                    float textAlpha = alpha * 1.0f / 255;
                    titleText.setAlpha(textAlpha);
                }
            }
        }
        titleBarLayout.setBackgroundColor(Color.argb(alpha, colorRed, colorGreen, colorBlue));

        // 柱状图入场动画：当柱状图进入视口时触发一次
        if (histogramContainer.getChildCount() > 0) {
            int[] location = new int[2];
            histogramContainer.getLocationOnScreen(location);
            if (location[1] < StoragePaths.maxCount && !histogramAnimated) {
                histogramAnimated = true;
                histogramView.setData(histogramBuckets, peakValue, true);
            }
        }
    }

    @Override
    public void onScrollIdle(boolean l, int t) {
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh sends the sync request and also refetches the statistics.
        requestSync();
    }

    @Override
    public void onRefreshCancel() {
    }

    @Override
    public boolean supportsSkinBackground() {
        return false;
    }

    /**
     * 请求同步服务并刷新统计数据
     */
    public void requestSync() {
        // Sends message -1 with replyTo set to clientMessenger so the service can answer into
        // messageHandler (what 1001 and 1002). Without a connected service, only the statistics
        // are refetched.
        if (syncService != null) {
            Message message = android.os.Message.obtain(null, -1, 0, 0);
            message.replyTo = clientMessenger;
            try {
                syncService.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fetchStats(false);
    }

    /**
     * 刷新同步时间显示
     */
    public void refreshSyncTime() {
        // Collapses the pull header if this refresh was started by pulling; a tap-started sync
        // leaves no header to hide.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.hideRefreshHeader();
        }
        long lastSyncTime = syncPreferences.getLastSynTime();
        if (lastSyncTime == 0) {
            syncTimeText.setText(getResources().getString(R.string.register_days_zero));
            syncTimeSummaryText.setText(getResources().getString(R.string.register_days_zero));
        } else {
            Date syncDate = new Date(lastSyncTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            syncTimeText.setText(getResources().getString(R.string.register_days_prefix) + formatter.format(syncDate));
            syncTimeSummaryText.setText(formatter.format(syncDate) + " " + getResources().getString(R.string.register_days_suffix));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etibtn_back:
                finish();
                break;
            case R.id.etibtn_share:
            case R.id.shared_info:
                // Sharing is refused with a toast while there is no content to show.
                if (totalCount <= 0) {
                    ViewUtils.showToast(getApplicationContext(), R.string.usercenter_tv_no_ugc_data1);
                    return;
                }
                // The dialog and its text are built only on the first share. The text uses
                // timeOrder at that moment, and later data refreshes do not change it.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                    shareDialog.markAllShareTypesEnabled();
                    String shareText = String.format(getString(R.string.userinfocenter_activity_sharedesc), statsData.timeOrder);
                    shareDialog.setShareContent("", shareText, StoragePaths.tempDir + "shot.jpg", "");
                    shareDialog.setLifeCircleMode(true);
                }
                shareDialog.show();
                // Runs 100ms later. The header is painted with secondaryColor only while
                // ScreenshotHelper captures the scroll view, then set back to transparent, so the
                // captured image has a solid header.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerLayout.setBackgroundColor(StoragePaths.secondaryColor);
                        ScreenshotHelper.saveWithFooter(scrollView);
                        headerLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 100);
                break;
            case R.id.tv_register_days:
                requestSync();
                break;
            case R.id.userinfocenter_iv_user_logo_header:
            case R.id.userinfocenter_tv_user_name_header:
                startActivity(new Intent(getApplicationContext(), UserInfoSettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_center);
        // Preferences, label arrays and fade distances are set before initViews, which reads
        // syncPreferences and starts the cache load.
        userProfile = AccountPrefs.getInstance(getApplicationContext());
        syncPreferences = SyncSettings.getInstance(getApplicationContext());
        periodLabels = getResources().getStringArray(R.array.period_labels);
        categoryLabels = getResources().getStringArray(R.array.ugc_names);
        scrollStartY = ViewUtils.dip2px(this, 60.0F);
        scrollFadeRange = ViewUtils.dip2px(this, 120.0F);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call at the end of onCreate; the clock and
        // time-mind animations are also stopped.
        EventBus.getDefault().unregister(this);
        clockView.stop();
        timeMindView.stopAnimation();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NotchStub event) {
        // A NotchStub event closes this screen. With POSTING mode, finish runs on whatever thread
        // posted the event.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar and nickname are filled only when a uid exists. The order is remote logo URL,
        // then a local logo resource, then the default profile drawable.
        if (!TextUtils.isEmpty(syncPreferences.getUid())) {
            if (TextUtils.isEmpty(userProfile.getUserLogo())) {
                if (userProfile.getLocalUserLogoRes() != -1) {
                    avatarImage.setImageResource(userProfile.getLocalUserLogoRes());
                } else {
                    avatarImage.setImageResource(R.drawable.profile_head);
                }
            } else {
                avatarImage.loadUrl(userProfile.getUserLogo(), R.drawable.avatar_loading);
            }
            nameText.setText(userProfile.getUserNick());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // serviceBound is set once bindService succeeds and cleared in onStop.
        if (!serviceBound) {
            // bindService reports whether the bind was started; the flag stops onStart from
            // binding again.
            serviceBound = bindService(new Intent(getApplicationContext(), SynService.class), syncServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Message -2 is sent with no replyTo while the Messenger is still connected, before
        // unbinding below.
        if (syncService != null) {
            try {
                Message message = android.os.Message.obtain(null, -2, 0, 0);
                syncService.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unbinds if the bind succeeded. Otherwise the service is stopped by intent.
        if (serviceBound) {
            unbindService(syncServiceConnection);
            serviceBound = false;
        } else {
            stopService(new Intent(getApplicationContext(), SynService.class));
        }
        super.onStop();
    }

    // =========================================================
    // 同步服务绑定
    // =========================================================
    private ServiceConnection syncServiceConnection = new ServiceConnection() {
        // clientMessenger wraps messageHandler, so replies to the -1 request land in handleMessage
        // on the main thread.
        public void onServiceConnected(ComponentName className, IBinder binder) {
            syncService = new Messenger(binder);
            clientMessenger = new Messenger(messageHandler);
            serviceBound = true;
        }

        public void onServiceDisconnected(ComponentName name) {
            // Once these are null, requestSync and onStop skip sending to the service.
            syncService = null;
            clientMessenger = null;
        }
    };
    private Messenger syncService = null;
    private Messenger clientMessenger = null;
}
