/*
 * Shows video channels as tabs over a pager of LifeListFragment pages and logs how long each tab
 * is viewed. On creation it first shows tabs parsed from the history cache if there are any, then
 * fetches them from the network on a background thread, 600 ms later when the cache was used.
 * parseTabs turns either source into a tab list and posts it to the handler, where handlerMessage
 * rebuilds the pages on the main thread. currentTabId picks the starting page and PageRef events
 * can change it. currentPage and pageStartTime hold the running view timer, which switchPage,
 * pauseTracking and resumeTracking close and restart.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.CalendarListFragment.OnCalendarActionListener;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.SetScrollableViewPage;
import cn.zenrilia.calendar.google.data.holder.NameHolder;
import cn.zenrilia.calendar.google.data.holder.PageRef;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.CircleInfo;
import cn.zenrilia.calendar.google.tools.tag.VideoChannelManageActivity;
import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的多个分类Tab页面
 */
public class VideoTabsFragment extends Fragment implements View.OnClickListener, MessageHandler {

    /**
     * Message codes posted to handler: tabs parsed, load failed, and cached tabs shown so the
     * network fetch should start.
     */
    private static final int TAB_LOADED = 1;
    private static final int LOADED_FAIL = 2;
    private static final int LOADED_CACHE = 3;

    private Activity activity;
    /**
     * 加载多个Tab时的进度条页面
     */
    private LoadingView loadingView;
    /**
     * 加载多个Tab时的错误页面
     */
    private LinearLayout emptyLayout;
    /**
     * 加载多个Tab时的错误文案
     */
    private TextView emptyText;
    /**
     * 加载多个Tab时的错误页面[点击重试]
     */
    private TextView retryView;
    private TabPageIndicator tabIndicator;
    private SetScrollableViewPage viewPager;
    /**
     * 频道管理按钮
     */
    private TextView manageView;
    /**
     * setupPages rebuilds pageFragments with one LifeListFragment per tab, in tab order, so a
     * pager index also indexes tabs.
     */
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();
    private SyncSettings userSession;

    /**
     * Replaced as a whole on the main thread by each TAB_LOADED message; tabs whose url is
     * non-empty never enter it.
     */
    private List<CircleInfo> tabs = new ArrayList<CircleInfo>();
    /**
     * Set from parseTabs' saveCacheData, so it is true after network data and false after cached
     * data; setupPages passes it on with cachedJson to the default page.
     */
    private boolean fromCache;
    /**
     * Response JSON handed to the default page in setupPages so that page can show data at once;
     * empty when the cached response was saved for another tab id.
     */
    private String cachedJson = "";
    //当前选中的频道id
    private String currentTabId = "1";
    //是否有数据请求
    private boolean loading = false;
    /**
     * Inflated once in onCreate and returned again by every onCreateView call.
     */
    private View rootView;
    /**
     * Messages sent through it are handled in handlerMessage, which switches on TAB_LOADED,
     * LOADED_FAIL and LOADED_CACHE.
     */
    private WeakHandler handler = new WeakHandler(this);
    //是否使用缓存数据
    private boolean usingCache = false;
    /**
     * Makes setupPages log page_view only on the first tab build; resumeTracking logs only after
     * that has happened.
     */
    private boolean pageViewReported = false;
    /**
     * Holds the last onHiddenChanged value so onPause and onResume skip tracking while hidden,
     * since onHiddenChanged already handled it.
     */
    private boolean hidden = false;
    /**
     * Set by a touch reaching the root layout's listener; onPageSelected acts only while it is
     * set, so page changes made in code with no touch before them are not logged.
     */
    private boolean userScrolling = false;
    /**
     * 当前tab开始展示的时间(ms)
     */
    private long pageStartTime = -1;
    /**
     * 当前的tab位置
     */
    private int currentPage = -1;
    private OnCalendarActionListener listener;

    /**
     * Static, so shared by every instance: setupPages clears it and maps each tab id string to
     * false; clearTabSelections empties it.
     */
    public static HashMap<String, Boolean> tabSelectionCache = new HashMap<String, Boolean>();

    /**
     * Logs channel_exit for the page being left, with its viewing time in milliseconds. Example:
     * currentPage 2 started at 10000 ms, now 13500 ms, gives use_time_ms 3500 and position "-3.3".
     * Returns without logging when no timer runs (a field is -1) or the time is not positive; any
     * exception is caught and printed.
     */
    private void reportChannelExit() {
        try {
            if (currentPage == -1 || pageStartTime == -1) {
                return;
            }
            JSONObject trackingPayload = new JSONObject();
            // nanoTime divided by 1,000,000 gives a monotonic millisecond count, the unit
            // pageStartTime is stored in.
            long duration = System.nanoTime() / 1000000 - pageStartTime;
            if (duration <= 0) {
                return;
            }
            trackingPayload.put("use_time_ms", duration);
            AdEventLogger.logEventDetailed("channel_exit", tabs.get(currentPage).id, 30, 0, "-3." + (currentPage + 1), trackingPayload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the timer for the old page and starts one for position; selecting the page already
     * current does nothing, so its timer keeps running.
     */
    private void switchPage(int position) {
        try {
            if (currentPage != position) {
                reportChannelExit();
                currentPage = position;
                pageStartTime = System.nanoTime() / 1000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the tab list for the given page on a background thread; a call made while a request
     * is running is dropped. The loading view is shown only while usingCache is false, so a
     * refresh behind cached tabs does not cover them.
     */
    private void loadTabs(final int page) {
        if (loading) return;
        if (!usingCache) {
            emptyLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        // Set before the task is queued so a second call before it finishes is ignored; the task
        // clears it on success and on failure.
        loading = true;
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> hashtable = new Hashtable<>();
                    hashtable.put("acctk", userSession.getAccessToken());
                    hashtable.put("up", "android");
                    hashtable.put("platform", "android");
                    hashtable.put("page", page + "");
                    hashtable.put("tab_id", currentTabId);
                    hashtable.put("is_all_tab", "1");
                    if (!TextUtils.isEmpty(searchText)) {
                        hashtable.put("text", searchText);
                    }
                    // The app's versionCode from the package manager, sent as local_svc_version.
                    int localSvcVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    hashtable.put("local_svc_version", localSvcVersion + "");
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);

                    String url = ApiUrls.videosUrl;
                    String data = NetworkManager.getInstance().post(url, hashtable);
                    // parseTabs posts TAB_LOADED or LOADED_FAIL itself; an exception from the
                    // request or the parse is caught below and posts LOADED_FAIL.
                    parseTabs(data, true);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(LOADED_FAIL).sendToTarget();
                    loading = false;
                }
            }
        });
    }

    /**
     * Reads the last saved response (column 2 of the first row under the key parseTabs saves to)
     * and parses it as cached data. If the row was non-empty and parsing did not throw,
     * LOADED_CACHE starts the network fetch 600 ms later; otherwise the fetch starts at once.
     */
    private void loadCachedTabs() {
        try {
            String cachedData = "";
            Cursor cursor = HistoryCacheManager.getInstance(activity).queryHistory("VideoMoreTagsContentFragment");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cachedData = cursor.getString(2);
                }
                cursor.close();
            }
            if (!TextUtils.isEmpty(cachedData)) {
                usingCache = true;
                parseTabs(cachedData, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            usingCache = false;
        }
        if (usingCache) {
            handler.sendEmptyMessageDelayed(LOADED_CACHE, 600);
        } else {
            loadTabs(1);
        }
    }

    /**
     * Looks up views in rootView, so it must run after inflation in onCreate, and sets
     * userSession, which loadTabs reads, so it must also run before loadData. It wires the
     * indicator to the pager and sets the listeners that drive tracking.
     */
    private void initViews() {
        userSession = SyncSettings.getInstance(activity);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.off_line);
        emptyLayout.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.offline_text);
        retryView = (TextView) rootView.findViewById(R.id.offline_retry);
        retryView.setOnClickListener(this);
        ViewUtils.setRoundBackground(retryView, 4);
        loadingView = (LoadingView) rootView.findViewById(R.id.tab_loading);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.tag_tabs);
        tabIndicator.setIsAverageView(false);
        tabIndicator.setIndicatorWidthSelfAdaption(true);
        tabIndicator.setTextSize(16);
        tabIndicator.setSelectTextSize(18);
        // onTabReselected logs tab_change and moves the timer, but only for an in-range position. onTabSelected
        // passes the position to the listener and forces a refresh of the current page.
        tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (tabs != null && tabs.size() > position && position >= 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("category_id", tabs.get(position).id + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventLogger.logEventDetailed("tab_change", tabs.get(position).id, 30, 0, "", jsonObject.toString());
                    switchPage(position);
                }
            }
            @Override
            public void onTabSelected(int position) {
                if (listener != null)
                    listener.onScrolled(position);
                refreshPageSimple(true);
            }
        });
        manageView = (TextView) rootView.findViewById(R.id.manage_tab);
        manageView.setOnClickListener(this);

        viewPager = (SetScrollableViewPage) rootView.findViewById(R.id.view_pager);
        // Child fragment manager, because the pages are fragments nested in this one.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setDataSource(listener);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Only page changes that follow a touch are logged; clearing the flag keeps the
                // next change made in code from being logged.
                if (userScrolling) {
                    userScrolling = false;

                    if (tabs != null && tabs.size() > position && position >= 0) {
                        AdEventLogger.logEventDetailed("page_view", tabs.get(position).id, 30, 0, "", "");
                        switchPage(position);
                    }
                    if (listener != null)
                        listener.onPageSelected(viewPager.getCurrentItem());
                }
            }
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ((RelativeLayout) rootView.findViewById(R.id.root_view)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userScrolling = true;
                // Returning false leaves the touch unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Cache first; loadCachedTabs decides when the network fetch starts.
     */
    private void loadData() {
        loadCachedTabs();
    }

    /**
     * Runs on the background thread for network data and on the caller's thread for cached data.
     * Both write cachedJson, so the method is synchronized. The parsed tabs go with TAB_LOADED and
     * replace tabs on the main thread, where the views and the pager adapter read them. All view
     * work goes through the handler. saveCacheData is true only for network data.
     */
    private synchronized void parseTabs(final String json, boolean saveCacheData) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // Only status 1000 with a data object counts as success; every other path posts
            // LOADED_FAIL.
            if (status == 1000) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    List<CircleInfo> parsedTabs = new ArrayList<CircleInfo>();
                    fromCache = saveCacheData;
                    if (saveCacheData) {
                        // Stamps the requested tab id into the saved copy so a later cache read
                        // can tell whether it belongs to the tab now selected.
                        jsonObject.put("tab_id", currentTabId);
                        cachedJson = jsonObject.toString();
                        HistoryCacheManager.getInstance(activity).saveHistory("VideoMoreTagsContentFragment", jsonObject.toString(), System.currentTimeMillis());
                    } else {
                        String tabId = jsonObject.optString("tab_id", "");
                        // Example: a cache saved with tab_id "5" while currentTabId is "1" gives
                        // an empty cachedJson, so setupPages hands no data to the default page and
                        // it must load its own.
                        if (currentTabId.equals(tabId)) {
                            cachedJson = json;
                        } else {
                            cachedJson = "";
                        }
                    }

                    JSONArray tabArray = dataObject.optJSONArray("tab");
                    if (tabArray != null) {
                        for (int index = 0; index < tabArray.length(); index++) {
                            CircleInfo tabInfo = new CircleInfo();
                            tabInfo.parse(tabArray.optJSONObject(index));
                            // 只保留没有url的tab
                            if (TextUtils.isEmpty(tabInfo.url)) {
                                parsedTabs.add(tabInfo);
                            }
                        }
                    }
                    // Network data posts even an empty list so the empty view appears; cached data
                    // posts only a non-empty list, so an empty cache does not show the empty view
                    // before the network reply.
                    if (saveCacheData) {
                        handler.obtainMessage(TAB_LOADED, parsedTabs).sendToTarget();
                    } else if (parsedTabs.size() > 0) {
                        handler.obtainMessage(TAB_LOADED, parsedTabs).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(LOADED_FAIL).sendToTarget();
                }
            } else {
                handler.obtainMessage(LOADED_FAIL).sendToTarget();
            }
        } else {
            handler.obtainMessage(LOADED_FAIL).sendToTarget();
        }
    }

    /**
     * Empties the shared static map; setupPages refills it on the next tab build.
     */
    public static void clearTabSelections() {
        if (tabSelectionCache != null)
            tabSelectionCache.clear();
    }

    /**
     * Rebuilds every page from tabs, picks the tab whose id equals currentTabId (index 0 when none
     * does), gives it cachedJson, then restarts the view timer on that page. Example: tab ids 1,
     * 7, 9 with currentTabId "9" select index 2. Runs on the main thread because it touches the
     * pager and indicator.
     */
    private void setupPages() {
        try {
            tabSelectionCache.clear();

            pageFragments.clear();
            int tabSize = tabs.size();
            int index = 0;
            int defaultPageIndex = 0;
            for (index = 0; index < tabSize; index++) {
                CircleInfo tabInfo = tabs.get(index);
                tabSelectionCache.put(tabInfo.id + "", false);

                LifeListFragment cardListFragment = LifeListFragment.newInstance(tabInfo.id, index);
                pageFragments.add(cardListFragment);
                if (currentTabId.equals(tabInfo.id + "")) {
                    defaultPageIndex = index;
                }
            }

            if (!TextUtils.isEmpty(cachedJson)) {
                LifeListFragment lifeListFragment = (LifeListFragment) pageFragments.get(defaultPageIndex);
                lifeListFragment.setPendingData(cachedJson, fromCache);
            }
            // Adapter data is replaced before the indicator is told to redraw from it.
            pagerAdapter.setTitles(tabs);
            pagerAdapter.setFragments(pageFragments);
            tabIndicator.notifyDataSetChanged();
            // Resets the timer directly instead of through switchPage, so the page shown before
            // the rebuild gets no channel_exit.
            currentPage = defaultPageIndex;
            pageStartTime = System.nanoTime() / 1000000;
            viewPager.setCurrentItem(defaultPageIndex, true);
            if (!pageViewReported) {
                pageViewReported = true;
                AdEventLogger.logEventDetailed("page_view", tabs.get(defaultPageIndex).id, 30, 0, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the timer on the current pager item when pauseTracking left both fields at -1, then
     * logs page_view for it, but only once setupPages has logged the first one; before tabs load
     * nothing is logged.
     */
    private void resumeTracking() {
        try {
            if (currentPage == -1 && pageStartTime == -1) {
                currentPage = viewPager.getCurrentItem();
                pageStartTime = System.nanoTime() / 1000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageViewReported) {
            int tabCurrIndex = viewPager.getCurrentItem();
            if (tabs != null && tabCurrIndex >= 0 && tabs.size() > tabCurrIndex)
                AdEventLogger.logEventDetailed("page_view", tabs.get(tabCurrIndex).id, 30, 0, "", "");
        }
    }

    private String searchText = "";

    @Override
    public void handlerMessage(Message msg) {
        // A message posted before the fragment was detached is ignored, so no views are touched
        // after detachment.
        if (isDetached()) {
            return;
        }
        switch (msg.what) {
            case TAB_LOADED: {
                // The list was built on the posting thread; it replaces tabs here on the main
                // thread, where the views and adapter read it.
                tabs = (List<CircleInfo>) msg.obj;
                loadingView.setVisibility(View.GONE);
                if (tabs.size() > 0) {
                    searchText = "";
                    emptyLayout.setVisibility(View.GONE);
                    setupPages();
                } else {
                    emptyText.setText(R.string.empty_view_text);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case LOADED_FAIL: {
                loadingView.setVisibility(View.GONE);
                // A failed refresh keeps previously loaded tabs on screen; the offline message
                // shows only when there are no tabs.
                if (tabs.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyText.setText(R.string.offline_text_remind);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Sent 600 ms after cached tabs were parsed; usingCache is true by then, so this fetch
            // keeps the loading view hidden.
            case LOADED_CACHE: {
                loadTabs(1);
                break;
            }
        }
    }

    /**
     * Refreshes the LifeListFragment at the pager's current index and reports its category click;
     * when that index is outside pageFragments nothing happens.
     */
    public void refreshPage(boolean force, boolean containTags) {
        try {
            if (pageFragments.size() > viewPager.getCurrentItem()) {
                LifeListFragment cardListFragment = (LifeListFragment) pageFragments.get(viewPager.getCurrentItem());
                if (cardListFragment != null) {
                    cardListFragment.refresh(force);
                    cardListFragment.reportCategoryClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshPageSimple(boolean force) {
        refreshPage(force, false);
    }

    @Override
    public void onClick(View v) {
        if (v == retryView) {
            loadTabs(1);
        } else if (v == manageView) {
            // Opens channel management for the current tab only when the pager index is within
            // tabs.
            if ((viewPager.getCurrentItem()) < tabs.size()) {
                Intent intent = new Intent(activity, VideoChannelManageActivity.class);
                intent.putExtra("tag_id", tabs.get(viewPager.getCurrentItem()).id);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_static);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated here, before any view is requested, so initViews and loadData can run during
        // creation.
        rootView = activity.getLayoutInflater().inflate(R.layout.tab_more_view, null);
        initViews();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across onCreateView calls; a view may have only one parent, so it is
        // detached from the old one first.
        if ((rootView != null) && (rootView.getParent() != null)) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageRef pageRef) {
        if (pageRef != null) {
            if (pageRef.page != -1) {
                currentTabId = pageRef.page + "";
            }
            if (pageRef.offset == 1) {
                for (int index = 0; index < tabs.size(); index++) {
                    if (tabs.get(index).id == pageRef.page) {
                        viewPager.setCurrentItem(index, true);
                        break;
                    }
                }
            } else {
                loadTabs(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder keyMessage) {
        if ((keyMessage == null)) {
            return;
        }
        // Names starting with footVideoTabSource force a refresh of the current page.
        if (keyMessage.name.startsWith(SourceTags.footVideoTabSource)) {
            refreshPageSimple(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the view timer and showing restarts it.
        this.hidden = hidden;
        if (hidden) {
            pauseTracking();
        } else {
            resumeTracking();
        }
    }

    @Override
    public void onPause() {
        // When hidden, onHiddenChanged already paused tracking, so pausing again is skipped.
        if (!hidden) {
            pauseTracking();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not being viewed, so the timer restarts only when it is shown.
        if (!hidden) {
            resumeTracking();
        }
    }

    /**
     * Logs the running timer and sets both fields to -1, the state resumeTracking checks before
     * starting a new timer.
     */
    private void pauseTracking() {
        reportChannelExit();
        currentPage = -1;
        pageStartTime = -1;
    }

}
