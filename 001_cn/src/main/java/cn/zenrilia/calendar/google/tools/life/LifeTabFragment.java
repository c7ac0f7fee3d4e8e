/*
 * Shows a row of tabs above a ViewPager of child pages, one per tab, and tracks how long the user
 * stays on each tab. The tab list comes first from a local history row and then from a network
 * POST. parseTabs filters and orders that list, then posts it as message 1, or message 2 on
 * failure, to a WeakHandler. handlerMessage then calls rebuildPages, which reuses or creates a
 * page fragment for each tab id and selects the page matching currentTabId. Hide, pause, resume
 * and visibility callbacks start and stop the timing that feeds the channel_exit and page_view
 * events. EventBus events received on the main thread can select a tab, refetch the list, or
 * change the ad state of pages implementing SlideOutAdController.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;

import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.data.holder.CursorState;
import cn.zenrilia.calendar.google.data.holder.DeferredStub;
import cn.zenrilia.calendar.google.data.holder.NameHolder;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.data.holder.Status;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.JieqiAdDialog;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.CalendarListFragment.OnCalendarActionListener;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.component.widget.SlideOutAdController;
import cn.zenrilia.calendar.google.module.main.fragment.PicFragment;
import cn.zenrilia.calendar.google.module.video.ui.VideoListFragment;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.CircleInfo;
import cn.zenrilia.calendar.google.tools.tag.ChannelManageActivity;
import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LifeTabFragment extends Fragment
        implements View.OnClickListener, MessageHandler {
    /**
     * Used as the request tag that onDestroy cancels.
     */
    private static final String CLASS_NAME = LifeTabFragment.class.getName();

    /**
     * Static, so all three maps are shared by every instance and outlive a recreated fragment;
     * clearStaticCaches empties them, and rebuildPages resets this one to false for every current
     * tab id.
     */
    public static HashMap<String, Boolean> tabLoadedFlags = new HashMap<String, Boolean>();
    /**
     * Keyed by tab id as a string; requestTabs sends the count stored for currentTabId as c_click,
     * or "0" when the id has no entry.
     */
    public static Hashtable<String, Integer> tabClickCounts = new Hashtable<String, Integer>();
    public static Hashtable<String, Integer> tabShowCounts = new Hashtable<String, Integer>();

    private Activity activity;
    private View rootView;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private LoadingView loadingView;
    private TextView manageTabsView;
    private TabFragmentAdapter pagerAdapter;

    /**
     * After rebuildPages this list is index-aligned with tabs, and most methods index into it with
     * the pager's current item.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();
    /**
     * Replaced as a whole, never edited in place: in handlerMessage case 1, or directly in
     * parseTabs when the cached data yields no tabs.
     */
    private List<CircleInfo> tabs = new ArrayList<CircleInfo>();

    private cn.zenrilia.calendar.google.common.SettingsStore calendarSettings;
    private SyncSettings userInfo;
    /**
     * Decides the fate of tab id 32 in parseTabs: kept and moved to the front when non-empty,
     * dropped otherwise; rebuildPages also hands it to that tab's LifeFragment.
     */
    private ArrayList<ValueHolder> extraTabs;

    /**
     * Whole tab-list response handed to the selected LifeFragment as pending data; set to empty
     * when the cached copy was saved for a different tab id.
     */
    private String cachedTabJson = "";
    /**
     * JSON of the form {"from":"<source>"} built by setFromSource and attached to page_view
     * events; it stays null until setFromSource runs.
     */
    private String fromJson;
    /**
     * Compared with CursorState.rowIndex to accept events, reported in channel_exit, and passed
     * into new page fragments.
     */
    private int fromSource;

    private boolean fromNetwork;

    /**
     * Last network response, kept so setExtraTabs can parse it again once the extra tabs arrive;
     * emptied after that re-parse.
     */
    private String pendingResponse;
    /**
     * Sent as the "text" parameter and passed to the selected LifeFragment's search;
     * handlerMessage case 1 clears it after a successful load.
     */
    private String searchText = "";
    /**
     * Tab id as a string: sent as tab_id, stored in the history row, and matched against tab ids
     * to pick the selected page. It defaults to "1".
     */
    private String currentTabId = "1";
    /**
     * Stops a second request while one is running; the background task clears it on both the
     * success and the failure path.
     */
    private boolean isLoading = false;

    private cn.zenrilia.calendar.google.common.AppSettings userConfig;
    private OnCalendarActionListener pageChangeListener;

    /**
     * Built with this fragment as its MessageHandler; code on other threads posts numbered
     * messages here, and handlerMessage acts on them.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * True once cached tab JSON was found; requestTabs then skips the loading view, because the
     * cached tabs are already shown.
     */
    private boolean hasCache = false;
    /**
     * Set when tab 32 arrives but there are no extra tabs; passed to the channel manager as the
     * "hidenTools" extra.
     */
    private boolean hideTools = false;
    /**
     * Makes rebuildPages log its page_view only on the first rebuild of this instance.
     */
    private boolean pageViewReported = false;
    private boolean isHidden = false;
    /**
     * Set by any touch on the tab container and consumed by the indicator's onPageSelected, so
     * only user-started page changes are logged there.
     */
    private boolean userTouched = false;
    private boolean isPaused = false;
    /**
     * Set on the first onBecomeVisible; until then resumeTabTracking logs no page_view.
     */
    private boolean listenerRegistered = false;
    private boolean wasShown = false;
    private boolean isVisibleToUser = false;

    /**
     * The pair (-1, -1) means no tab is being timed. tabStartTime is in milliseconds from
     * System.nanoTime, so changes to the wall clock don't skew durations.
     */
    private int currentTabIndex = -1;
    private long tabStartTime = -1;

    private LifeTabFragment.FragmentCache fragmentCache = null;

    // Keeps tab fragments by tab id so they can be reused when the tabs are rebuilt.
    private class FragmentCache {
        private WeakHashMap<Integer, Fragment> fragments;

        public FragmentCache() {
            this.fragments = new WeakHashMap<Integer, Fragment>();
        }

        public Fragment getFragment(int tagId) {
            return this.fragments.get(tagId);
        }

        /**
         * A second put for the same tab id replaces the earlier fragment.
         */
        public void putFragment(int tagId, Fragment fragment) {
            this.fragments.put(tagId, fragment);
        }
    }

    /**
     * Reselecting the timed index does nothing; any other index first reports the old tab's stay,
     * then starts the clock for pos. Example: on index 2 since 1000 ms, switching at 4500 ms logs
     * channel_exit with use_time_ms 3500 and label "-3.3".
     */
    private void switchToTab(int pos) {
        try {
            if (this.currentTabIndex == pos) {
                return;
            }
            reportTabExit();
            this.currentTabIndex = pos;
            this.tabStartTime = System.nanoTime() / 1000000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportTabExit() {
        try {
            // Nothing is being timed, either before the first rebuild or after pauseTabTracking.
            if (this.currentTabIndex == -1 || this.tabStartTime == -1) {
                return;
            }
            JSONObject extObj = new JSONObject();
            long duration = System.nanoTime() / 1000000 - this.tabStartTime;

            // A zero or negative duration is dropped rather than logged.
            if (duration <= 0) {
                return;
            }

            extObj.put("use_time_ms", duration);
            extObj.put("from", this.fromSource);

            // The label is "-3." plus the 1-based position, so index 0 gives "-3.1". An index past
            // the end of tabs throws, the catch swallows it, and nothing is logged.
            cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed(
                    "channel_exit",
                    tabs.get(this.currentTabIndex).id,
                    28, 0,
                    "-3." + (this.currentTabIndex + 1),
                    extObj.toString()
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearStaticCaches() {
        if (tabLoadedFlags != null) tabLoadedFlags.clear();
        if (tabClickCounts != null) tabClickCounts.clear();
        if (tabShowCounts != null) tabShowCounts.clear();
    }

    private void clearRefreshState() {
    }

    /**
     * Reports the current stay and resets both timing fields to -1, so resumeTabTracking restarts
     * timing on whatever page is then current. isPaused also blocks tryShowTabAlert and
     * notifyCurrentPageShown.
     */
    private void pauseTabTracking() {
        isPaused = true;
        reportTabExit();
        currentTabIndex = -1;
        tabStartTime = -1;
    }

    private void initTabs() {
        loadCachedTabs();
    }

    /**
     * Runs the POST on a background executor and feeds the reply to parseTabs as network data; any
     * exception sends message 2 so the main thread still hides the loading view and rebuilds from
     * the current tabs.
     */
    private void requestTabs(final int page) {
        if (isLoading) {
            return;
        }
        // The spinner is shown only when no cached tabs are on screen.
        if (!hasCache) {
            loadingView.setVisibility(View.VISIBLE);
        }

        isLoading = true;
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashtable rejects null values, so a null access token, uid or other value
                    // throws here, and the catch turns that into message 2.
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("acctk", userInfo.getAccessToken());
                    params.put("up", "android");
                    params.put("auth_token", cn.zenrilia.calendar.google.manager.ViewUtils.getAuthToken());
                    params.put("uid", userInfo.getUid());
                    params.put("device", userInfo.getDeviceId());
                    params.put("platform", "android");
                    params.put("page", page + "");
                    params.put("tab_id", currentTabId);
                    params.put("is_all_tab", "1");
                    params.put("timeline_version", "v3");

                    if (!TextUtils.isEmpty(searchText)) {
                        params.put("text", searchText);
                    }

                    params.put("local_svc_version", "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                    // "full" when the settings version code is 1, "half" for any other value.
                    params.put("cal", calendarSettings.getVersionCode() == 1 ? "full" : "half");

                    final int[] declaredPermission = {1, 4};
                    StringBuilder builder = new StringBuilder();
                    // Each value is appended with a trailing comma and the last comma is then
                    // removed: {1,4} gives "1,4," and then "1,4".
                    for (int perm : declaredPermission) {
                        builder.append(perm).append(",");
                    }

                    if (builder.length() <= 0) {
                        builder.append(0);
                    } else {
                        builder.deleteCharAt(builder.lastIndexOf(","));
                    }
                    params.put("nc", builder.toString());
                    // Sends the number of entries in that cache as c_pv.
                    params.put("c_pv", "" + AdLayoutHelper.getSecondaryStringCache().size());
                    if (tabClickCounts.containsKey(currentTabId)) {
                        params.put("c_click", "" + String.valueOf(tabClickCounts.get(currentTabId)));
                    } else {
                        params.put("c_click", "0");
                    }

                    params.put("carrier", String.valueOf(cn.zenrilia.calendar.google.manager.ViewUtils.getCarrier(ApplicationManager.appContext)));
                    params.put("network", String.valueOf(cn.zenrilia.calendar.google.manager.ViewUtils.getNetworkType(ApplicationManager.appContext)));
                    params.put("sim_count", String.valueOf(cn.zenrilia.calendar.google.manager.ViewUtils.getSimCount(ApplicationManager.appContext)));
                    params.put("root", cn.zenrilia.calendar.google.common.RootDetector.isRooted() ? String.valueOf(1) : String.valueOf(0));
                    params.put("dev_debug", String.valueOf(cn.zenrilia.calendar.google.manager.ViewUtils.isDevDebug()));

                    // Adds the shared request parameters into the same table before it is posted.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);

                    String extra = NetworkManager.getRequestExtra();
                    String response = NetworkManager.getInstance().postJson(ApiUrls.headlineUrl, params, extra);

                    // isLoading is cleared only after parsing returns; a parse exception goes to
                    // the catch, which also clears it.
                    parseTabs(response, true);
                    isLoading = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    messageHandler.obtainMessage(2).sendToTarget();
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Timing restarts only when pauseTabTracking left both fields at -1, so a resume without a
     * pause keeps the running stay. page_view is logged only after the first onBecomeVisible.
     */
    private void resumeTabTracking() {
        isPaused = false;

        try {
            if (currentTabIndex == -1 && tabStartTime == -1) {
                currentTabIndex = viewPager.getCurrentItem();
                tabStartTime = System.nanoTime() / 1000000;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listenerRegistered) {
            int currentIndex = viewPager.getCurrentItem();
            if (tabs != null && currentIndex >= 0 && tabs.size() > currentIndex) {
                cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("page_view", tabs.get(currentIndex).id, 28, 0, "", fromJson);
                Fragment currentFragment = pageFragments.get(currentIndex);
                if (currentFragment instanceof SlideOutAdController) {
                    ((SlideOutAdController) currentFragment).hideAd();
                }
            }
        }
        notifyCurrentPageShown();
        tryShowTabAlert();
    }

    /**
     * Returns true only when an alert dialog was actually shown. It needs the fragment unpaused
     * and visible, a non-empty ad payload for slot 39, and a first item that userConfig does not
     * report as already shown.
     */
    private boolean tryShowTabAlert() {
        if (isPaused || !isVisibleToUser) {
            return false;
        }
        String adContent = PeacockManager.getInstance(activity, StoragePaths.exitPageDir)
                .getCommonADJSONData(activity, 39, "toutiao_tab_alert");

        if (TextUtils.isEmpty(adContent)) {
            return false;
        }
        AdItemList adData = AdItemList.parseAdList(adContent, userConfig);
        if (adData != null && adData.items != null && adData.items.size() > 0) {
            AdDexBean adItem = adData.items.get(0);
            if (adItem != null) {
                // An item whose id userConfig already marks as shown is skipped, so the same alert
                // is not shown again.
                if (userConfig.isHomeImageShow(adItem.id)) {
                    return false;
                }
                return showTabAlertDialog(adItem);
            }
        }

        return false;
    }

    /**
     * Reads column 2 of the first history row stored under the fixed key and closes the cursor
     * whether or not a row exists. Parsed cache data is followed by a network refresh through
     * message 3 after 600 ms; no cache, or a parse exception, requests page 1 at once.
     */
    private void loadCachedTabs() {
        boolean hasCachedData = false;
        try {
            String cacheContent = "";
            Cursor cursor = HistoryCacheManager.getInstance(activity).queryHistory("LifeMoreTagsContentFragment_V5");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cacheContent = cursor.getString(2);
                }
                cursor.close();
            }

            if (!TextUtils.isEmpty(cacheContent)) {
                hasCache = true;
                parseTabs(cacheContent, false);
                hasCachedData = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            hasCache = false;
        }

        if (hasCachedData) {
            messageHandler.sendEmptyMessageDelayed(3, 600);
        } else {
            requestTabs(1);
        }
    }

    /**
     * Needs activity and rootView, which onCreate sets first; it also loads userInfo and
     * calendarSettings, which requestTabs reads.
     */
    private void initViews() {
        userInfo = SyncSettings.getInstance(activity);
        calendarSettings = cn.zenrilia.calendar.google.common.SettingsStore.getInstance(activity);

        loadingView = (LoadingView) rootView.findViewById(R.id.tab_loading_view);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.tab_indicator);
        tabIndicator.setIsAverageView(false);
        tabIndicator.setIndicatorWidthSelfAdaption(true);
        // Unselected tabs use size 16 and the selected tab 18.
        tabIndicator.setTextSize(16);
        tabIndicator.setSelectTextSize(18);

        tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int pos) {
                if (tabs == null || tabs.size() <= pos || pos < 0) {
                    return;
                }

                // Logs tab_change with the same 1-based label format as channel_exit, then moves
                // the timing to pos.
                cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("tab_change", tabs.get(pos).id, 28, 0, "-3." + (pos + 1), "");

                switchToTab(pos);
            }

            @Override
            public void onTabSelected(int pos) {
                // Notifies the outer listener and turns on the ad of the page now current.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(viewPager.getCurrentItem());
                }
                refreshCurrentPage(true);
            }
        });

        manageTabsView = (TextView) rootView.findViewById(R.id.change_tags);
        manageTabsView.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.tab_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    // Runs for every selection, user-made or programmatic, and posts MODE_FOUR
                    // when the page's ad is showing and MODE_THREE otherwise.
                    Fragment fragment = pagerAdapter.getItem(position);
                    if (fragment instanceof SlideOutAdController) {
                        EventBus.getDefault().post(new Status(((SlideOutAdController) fragment).isAdShowing() ? Status.MODE_FOUR : Status.MODE_THREE));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pages are nested in this fragment, so the adapter uses the child fragment manager.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only a page change started by the user's touch is reported.
                if (userTouched) {
                    userTouched = false;
                    if (tabs != null && tabs.size() > position && position >= 0) {
                        cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("page_view", tabs.get(position).id, 28, 0, "", fromJson);
                        // Source 5 gets an extra page_view with id -1 that carries the tab id as
                        // its category.
                        if (fromSource == 5) {
                            try {
                                JSONObject param = new JSONObject();
                                param.put("category", tabs.get(position).id);
                                cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("page_view", -1L, 28, 0, "", param.toString());
                            } catch (Exception ex) {
                                Logger.e(ex.getMessage());
                            }
                        }
                        Fragment currentFragment = pageFragments.get(position);
                        if (currentFragment instanceof SlideOutAdController) {
                            ((SlideOutAdController) currentFragment).hideAd();
                        }
                        switchToTab(position);
                    }

                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        RelativeLayout tabContainer = (RelativeLayout) rootView.findViewById(R.id.tab_container);
        tabContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the children; this listener only sets
                // the flag.
                userTouched = true;
                return false;
            }
        });
    }

    /**
     * Synchronized because it runs on the executor thread from requestTabs and on the calling
     * thread from loadCachedTabs and setExtraTabs. Empty text, a status other than 1000, or no
     * data object all send message 2.
     */
    private synchronized void parseTabs(String response, boolean bNetwork) throws Exception {
        if (TextUtils.isEmpty(response)) {
            messageHandler.obtainMessage(2).sendToTarget();
            return;
        }

        hideTools = false;
        JSONObject json = new JSONObject(response);
        if (json.optInt("status") == 1000) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                final List<CircleInfo> newTabs = new ArrayList<CircleInfo>();
                fromNetwork = bNetwork;
                // Network data is kept for setExtraTabs, stamped with the current tab id, and
                // saved to the same history key that loadCachedTabs reads on the next start.
                if (bNetwork) {
                    pendingResponse = response;

                    json.put("tab_id", currentTabId);
                    cachedTabJson = json.toString();
                    HistoryCacheManager.getInstance(activity).saveHistory("LifeMoreTagsContentFragment_V5", json.toString(), System.currentTimeMillis());
                } else {
                    // Cached data is handed to a page only if it was saved for the same tab id
                    // that is now current.
                    String cachedId = json.optString("tab_id", "");
                    if (currentTabId.equals(cachedId)) {
                        cachedTabJson = response;
                    } else {
                        cachedTabJson = "";
                    }
                }

                JSONArray tabsJson = data.optJSONArray("tab");

                if (tabsJson != null) {
                    for (int i = 0; i < tabsJson.length(); i++) {
                        CircleInfo tab = new CircleInfo();
                        tab.parse(tabsJson.optJSONObject(i));

                        // Tabs whose name matches any of three string resources are dropped.
                        // getString needs an attached fragment, and when it fails on the
                        // background path the exception reaches requestTabs' catch.
                        if (StringUtils.equalsContent(tab.name, getString(R.string.input_comefrom_prefix))
                                || StringUtils.equalsContent(tab.name, getString(R.string.index_recommend))
                                || StringUtils.equalsContent(tab.name, getString(R.string.weikeji_recommend))) {
                            continue;
                        }

                        if (tab.id == 99 || tab.id == 70 || tab.id == 72) {
                            continue;
                        }

                        // Tab 32 goes to the front when extra tabs exist: ids [1, 32, 5] become
                        // [32, 1, 5]; otherwise it is dropped and hideTools is set.
                        if (tab.id == 32) {
                            if (extraTabs == null) {
                                hideTools = true;
                            } else if (extraTabs.size() == 0) {
                                hideTools = true;
                            } else {
                                newTabs.add(0, tab);
                            }
                        } else {
                            newTabs.add(tab);
                        }
                    }
                }

                // Network results are always posted, even when empty, so the pages are rebuilt.
                // Cached results are posted only when non-empty; otherwise tabs is simply set to
                // the empty list.
                if (bNetwork) {
                    Message msg = messageHandler.obtainMessage(1);
                    msg.obj = newTabs;
                    msg.sendToTarget();
                } else if (newTabs.size() > 0) {
                    Message msg = messageHandler.obtainMessage(1);
                    msg.obj = newTabs;
                    msg.sendToTarget();
                } else {
                    tabs = newTabs;
                }
            } else {
                messageHandler.obtainMessage(2).sendToTarget();
            }
        } else {
            messageHandler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Runs from handlerMessage and relies on fragmentCache, which onCreate creates. A cached
     * fragment is reused for a tab id seen before, and a reused LifeFragment is told to skip its
     * load; other ids get a new fragment chosen by id, then by URL, then LifeFragment.
     */
    private void rebuildPages() {
        try {
            tabLoadedFlags.clear();
            pageFragments.clear();

            int selectedIndex = 0;

            for (int i = 0; i < tabs.size(); i++) {

                CircleInfo tab = tabs.get(i);
                tabLoadedFlags.put(tab.id + "", false);

                Fragment fragment = null;
                if (fragmentCache.getFragment(tab.id) != null) {
                    fragment = fragmentCache.getFragment(tab.id);
                    if (fragmentCache.getFragment(tab.id) instanceof LifeFragment) {
                        ((LifeFragment) fragmentCache.getFragment(tab.id)).setSkipLoad(true);
                    }
                } else {

                    if (tab.id == 71) {
                        fragment = Fragment.instantiate(activity, PicFragment.class.getName());
                    } else if (tab.id == 101) {
                        // The video page receives fromSource as its "video_from" argument.
                        fragment = Fragment.instantiate(activity, VideoListFragment.class.getName());
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_from", fromSource);
                            fragment.setArguments(bundle);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(tab.url)) {
                        fragment = WebViewFragment.newInstance(tab.id, tab.url, i);
                    } else {
                        fragment = LifeFragment.newInstance(tab.id, i);

                        if (tab.id == 32) {
                            if (extraTabs != null && extraTabs.size() > 0) {
                                ((LifeFragment) fragment).setCachedItems(extraTabs);
                            }
                        }
                        ((LifeFragment) fragment).setSourceType(fromSource);
                    }

                    fragmentCache.putFragment(tab.id, fragment);
                }
                pageFragments.add(fragment);

                // The loop does not break, so with duplicate ids the last match wins; when no tab
                // matches currentTabId, the first page is selected.
                if (currentTabId.equals(tab.id + "")) {
                    selectedIndex = i;
                }
            }

            // Only the selected page gets the cached JSON, and only if it is a LifeFragment.
            if (!TextUtils.isEmpty(cachedTabJson) && !tabs.isEmpty()) {
                Fragment fragment = pageFragments.get(selectedIndex);
                if (fragment instanceof LifeFragment) {
                    ((LifeFragment) fragment).setPendingData(cachedTabJson, fromNetwork);
                }
            }

            pagerAdapter.setTabs(tabs);
            pagerAdapter.setFragments(pageFragments);
            tabIndicator.notifyDataSetChanged();

            // The clock restarts on the selected page, and the page is shown without a scroll
            // animation.
            currentTabIndex = selectedIndex;
            tabStartTime = System.nanoTime() / 1000000;

            viewPager.setCurrentItem(selectedIndex, false);

            // The first successful rebuild logs one page_view for the selected tab and hides that
            // page's ad.
            if (!pageViewReported && !tabs.isEmpty()) {
                pageViewReported = true;
                cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("page_view", tabs.get(selectedIndex).id, 28, 0, "", fromJson);
                Fragment currentFragment = pageFragments.get(selectedIndex);
                if (currentFragment instanceof SlideOutAdController) {
                    ((SlideOutAdController) currentFragment).hideAd();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportViewEvent() {
        // Logs a "view" event with the fixed id -105.
        cn.zenrilia.calendar.google.common.AdEventLogger.logEventDetailed("view", -105, 28, 0, "", "");
    }

    /**
     * Returns false without showing anything when the activity is missing, the fragment is
     * detached, AppStatus reports ready, or showing throws.
     */
    private boolean showTabAlertDialog(AdDexBean data) {
        try {
            if (activity == null || isDetached()) {
                return false;
            }
            if (AppStatus.getInstance().isReady()) {
                return false;
            }
            new JieqiAdDialog(activity).showAd(data, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Forwards onSplashFinished to every page implementing SlideOutAdController.
     */
    public void refreshPages() {
        try {
            if (pageFragments != null && pageFragments.size() > 0) {
                for (Fragment fragment : pageFragments) {
                    if (fragment instanceof SlideOutAdController) {
                        ((SlideOutAdController) fragment).onSplashFinished();
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    // 1: tabs parsed, 2: load failed, 3: refresh from network after showing the cache.
    @Override
    public void handlerMessage(Message msg) {
        // Messages that arrive after detach, or with no host activity, are dropped. Case 2
        // rebuilds from the existing tabs, so a failed refresh keeps the previous pages.
        if (!isDetached() && getActivity() != null) {
            switch (msg.what) {
                case 1: {
                    if (msg.obj instanceof List) {
                        this.tabs = (List<CircleInfo>) msg.obj;
                    }
                    this.loadingView.hideLoading();
                    this.searchText = "";
                    clearRefreshState();
                    rebuildPages();
                }
                break;
                case 2: {
                    this.loadingView.hideLoading();
                    clearRefreshState();
                    rebuildPages();
                }
                break;
                case 3:
                    requestTabs(1);
                    break;
            }
        }
    }

    /**
     * Redraws the tab strip, then calls onAdClicked on every ad-capable page.
     */
    public void refreshIndicator() {
        tabIndicator.notifyDataSetChanged();
        if (pageFragments != null && pageFragments.size() > 0) {
            for (Fragment fragment : pageFragments) {
                if (fragment instanceof SlideOutAdController) {
                    ((SlideOutAdController) fragment).onAdClicked();
                }
            }
        }
    }

    public void notifyPagesVisibility(boolean visible) {
        if (pageFragments != null) {
            int count = pageFragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = pageFragments.get(i);
                // Pages not yet added to the fragment manager are skipped.
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof SlideOutAdController) {
                        (((SlideOutAdController) fragment)).setAdClickable(visible);
                    }
                }
            }
        }
    }

    /**
     * Passes the flag to the current page's ad; an empty page list is skipped by the size check.
     */
    public void refreshCurrentPage(boolean bClickable) {
        try {
            if (pageFragments.size() > viewPager.getCurrentItem()) {
                Fragment currentFragment = pageFragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof SlideOutAdController) {
                    ((SlideOutAdController) currentFragment).setAdVisible(bClickable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies only when the current tab's id is 1; that page is cast to LifeFragment, and a failed
     * cast is caught.
     */
    public void updateFeedPage(boolean bStackFromEnd) {
        if (viewPager == null || pageFragments == null) {
            return;
        }
        try {
            int index = viewPager.getCurrentItem();
            if (tabs != null && index >= 0 && index < tabs.size() && index < pageFragments.size() && tabs.get(index).id == 1) {
                LifeFragment fragment = (LifeFragment) pageFragments.get(index);
                if (fragment != null) {
                    fragment.setStackFromEnd(bStackFromEnd);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Example: source 5 gives fromJson {"from":"5"}, with the value stored as a string. A JSON
     * failure leaves the previous fromJson.
     */
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
        try {
            JSONObject json = new JSONObject();
            json.put("from", String.valueOf(fromSource));
            this.fromJson = json.toString();
        } catch (Exception ignore) {
        }
    }

    /**
     * Parses the stored network response again so tab 32 is kept or dropped using the new extras.
     * The finally block empties pendingResponse, so each response is re-parsed at most once here.
     */
    public void setExtraTabs(ArrayList<ValueHolder> extraTabs) {
        this.extraTabs = extraTabs;
        if (!TextUtils.isEmpty(pendingResponse)) {
            try {
                parseTabs(pendingResponse, true);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            } finally {
                pendingResponse = "";
            }
        }
    }

    /**
     * Stores the id and search text first, so a later rebuildPages also selects this tab; with no
     * matching tab the first page is used. A search casts the page to LifeFragment, and a failed
     * cast lands in the outer catch.
     */
    public void selectTab(String tagId, String text, boolean calendarV) {
        try {
            searchText = text;
            currentTabId = tagId;
            int selectedIndex = 0;
            if (tabs != null && tabs.size() > 0) {
                for (int j = 0; j < tabs.size(); j++) {
                    CircleInfo tab = tabs.get(j);
                    if (currentTabId.equals(tab.id + "")) {
                        selectedIndex = j;
                        break;
                    }
                }
            }

            if (viewPager != null) {
                viewPager.setCurrentItem(selectedIndex, false);
            }

            if (!TextUtils.isEmpty(searchText)) {
                if (pageFragments.size() > selectedIndex && pageFragments.get(selectedIndex) != null) {
                    LifeFragment currentFragment = (LifeFragment) pageFragments.get(selectedIndex);
                    if (currentFragment != null) {
                        currentFragment.search(searchText, false);
                    }
                }
            }

            if (pageFragments.size() > selectedIndex) {
                Fragment currentFragment = pageFragments.get(selectedIndex);

                try {
                    // A video page only receives the visibility flag; the date handling below is
                    // skipped.
                    if (currentFragment instanceof VideoListFragment) {
                        VideoListFragment videoFragment = (VideoListFragment) currentFragment;
                        videoFragment.onVisibilityChanged(calendarV);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!(currentFragment instanceof LifeFragment)) {
                    return;
                }
                LifeFragment lifeFragment = (LifeFragment) currentFragment;
                // Tab "99" takes year, month and date from the host intent and applies them only
                // when year is non-zero. Tab "73" needs a positive month and day, which
                // getIndexByMonthDay turns into an item index.
                if (tagId.equals("99")) {
                    int year = activity.getIntent().getIntExtra("year", 0);
                    int month = activity.getIntent().getIntExtra("month", 0);
                    int day = activity.getIntent().getIntExtra("date", 0);
                    if (year != 0) {
                        lifeFragment.setAlmanacDate(year, month, day);
                    }
                } else if (tagId.equals("73")) {
                    int month = activity.getIntent().getIntExtra("month", 0);
                    int day = activity.getIntent().getIntExtra("date", 0);
                    if (month > 0 && day > 0) {
                        lifeFragment.updateItem(cn.zenrilia.calendar.google.manager.ViewUtils.getIndexByMonthDay(month, day));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeated calls while visible do nothing. The outer listener's onScrollStart fires only on
     * the first call, then every ad page shows its ad and a view event is logged.
     */
    public void onBecomeVisible() {
        if (isVisibleToUser) {
            return;
        }

        isVisibleToUser = true;
        tryShowTabAlert();
        if (!listenerRegistered) {
            listenerRegistered = true;
            if (pageChangeListener != null) {
                pageChangeListener.onScrollStart();
            }
        }
        if (pageFragments != null) {
            int count = pageFragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = pageFragments.get(i);
                if (fragment instanceof SlideOutAdController) {
                    (((SlideOutAdController) fragment)).showAd();
                }
            }
        }
        reportViewEvent();
    }

    /**
     * Clears the flag so the next onBecomeVisible runs again.
     */
    public void onBecomeHidden() {
        if (!isVisibleToUser) {
            return;
        }
        isVisibleToUser = false;
        if (!wasShown) {
            wasShown = true;
        }
    }

    /**
     * Asks the current page to report exposure, but only when it is the id-1 LifeFragment and
     * tracking is not paused.
     */
    public void notifyCurrentPageShown() {
        try {
            if (isPaused) {
                return;
            }
            int index = viewPager.getCurrentItem();
            if (tabs != null && index >= 0 && index < tabs.size() && index < pageFragments.size() && tabs.get(index).id == 1) {
                LifeFragment fragment = (LifeFragment) pageFragments.get(index);
                if (fragment != null) {
                    fragment.reportExposure();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == manageTabsView) {
            // The index check also prevents opening the channel manager when there are no tabs.
            if (viewPager.getCurrentItem() < tabs.size()) {
                Intent intent = new Intent(activity, ChannelManageActivity.class);
                intent.putExtra("tag_id", tabs.get(viewPager.getCurrentItem()).id);
                intent.putExtra("hidenTools", hideTools);
                intent.putExtra("from", fromSource);
                activity.startActivity(intent);

                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pageFragments != null) {
            int count = pageFragments.size();
            for (int i = 0; i < count; i++) {
                // Calls onAdClosed on every ad-capable page when the configuration changes.
                Fragment fragment = pageFragments.get(i);
                if (fragment instanceof SlideOutAdController) {
                    (((SlideOutAdController) fragment)).onAdClosed();
                }
            }
        }
    }

    /**
     * The root view is inflated here with no parent, so it survives view destruction and is
     * reused. A blank or missing intent "tab_id" becomes "1". initViews must run before initTabs,
     * because loading uses the views; fragmentCache is created last, and rebuildPages reads it
     * through handler messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootView = activity.getLayoutInflater().inflate(R.layout.frag_tabs_layout, null);
        userConfig = cn.zenrilia.calendar.google.common.AppSettings.getInstance(activity);

        Intent intent = activity.getIntent();
        if (intent != null) {
            currentTabId = intent.getStringExtra("tab_id");
        }

        if (StringUtils.isBlank(currentTabId)) {
            currentTabId = "1";
        }

        initViews();
        initTabs();

        fragmentCache = new LifeTabFragment.FragmentCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent;
        // A view can have only one parent, so the retained root is removed from its old container
        // before it is returned again.
        if (rootView != null && (parent = (ViewGroup) rootView.getParent()) != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and cancels the HTTP requests tagged with this class name.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cn.zenrilia.calendar.google.common.callback.HttpRequests.cancelRequest(CLASS_NAME, activity);
    }

    /**
     * Ignored unless rowIndex matches fromSource. selectedIndex is used as a tab id. offset 1 only
     * moves to that tab in the current list, doing nothing if it is absent; any other offset
     * refetches the list for the new tab id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CursorState data) {
        if (data == null) {
            return;
        }
        if (data.rowIndex != fromSource) {
            return;
        }
        if (data.selectedIndex != -1) {
            this.currentTabId = data.selectedIndex + "";
        }
        if (data.offset == 1) {
            for (int i = 0; i < this.tabs.size(); i++) {
                if (this.tabs.get(i).id == data.selectedIndex) {
                    this.viewPager.setCurrentItem(i, false);
                    return;
                }
            }
            return;
        }

        requestTabs(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeferredStub event) {
        if (event == null) {
            return;
        }
        // Any DeferredStub event retries the tab alert.
        tryShowTabAlert();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder event) {
        if (event == null) {
            return;
        }
        // Every name except those starting with the foot video tab source turns on the current
        // page's ad.
        if (!event.name.startsWith(SourceTags.footVideoTabSource)) {
            refreshCurrentPage(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        // Hiding closes the current stay and stops timing; showing restarts it and may log
        // page_view and show the alert.
        if (hidden) {
            pauseTabTracking();
        } else {
            resumeTabTracking();
        }
    }

    @Override
    public void onPause() {
        // A hidden fragment was already paused in onHiddenChanged, so it is not paused again here.
        if (!isHidden) {
            pauseTabTracking();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing resumes only when the fragment is not hidden; onHiddenChanged handles the hidden
        // case.
        if (!isHidden) {
            resumeTabTracking();
        }
    }

    /**
     * initViews hands the listener to the pager adapter only once, so a listener set after
     * onCreate reaches this fragment's own callbacks but not the adapter.
     */
    public void setPageChangeListener(OnCalendarActionListener listener) {
        this.pageChangeListener = listener;
    }
}
