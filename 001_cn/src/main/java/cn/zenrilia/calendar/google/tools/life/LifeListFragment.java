/*
 * Shows one tab's paged feed of life cards in a pull-to-refresh RecyclerView. loadPage fetches
 * each page on a background thread, and parseFeedResponse turns it into ValueHolder rows. The rows
 * are handed to ListHandler as messages, and the handler then updates items, the adapter, the
 * empty view and the loading indicators. The first load waits until the view exists and the tab is
 * visible, and it may parse JSON given through setPendingData instead of going to the network. The
 * fields page, loading, hasMore and increment are shared between the fetch thread and the handler.
 * Scrolling to the last row asks for the next page while hasMore is 1.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.CalendarListFragment.OnCalendarActionListener;
import cn.zenrilia.calendar.google.DividerItemDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ETBaseRecyclerView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeListFragment extends Fragment implements View.OnClickListener {
    protected LifeCardAdapter adapter;
    /**
     * Rows currently shown; the handler replaces them on a first-page result and appends to them
     * on later pages, and the adapter is given this same list.
     */
    protected ArrayList<ValueHolder> items = new ArrayList();
    /**
     * Copied from the response's hasMore; only the value 1 lets a scroll to the end request
     * another page.
     */
    protected int hasMore = 0;
    /**
     * Response's incrby value; after a pull-to-refresh, a value of 0 keeps the old rows and
     * restores the old page number.
     */
    protected int increment = 0;
    /**
     * Set before a background fetch starts and cleared when it ends; while it is true, refreshes
     * and new page requests are ignored.
     */
    protected boolean loading = false;
    protected int lastVisiblePosition = 0;
    /**
     * Page of the latest request; it is incremented before a load-more request and decremented
     * again if that request fails while rows are showing.
     */
    protected int page = 1;
    protected ETBaseRecyclerView recyclerView;
    protected View rootView;
    /**
     * Created with the fragment, so it runs messages on the looper of the thread that constructs
     * the fragment; background fetches post their results here.
     */
    protected ListHandler handler = new ListHandler();
    private LinearLayout emptyView;
    private LoadingView loadingView;
    /**
     * JSON supplied by setPendingData; when it is present, the first visible load parses it
     * instead of requesting page 1.
     */
    private String pendingJson;
    private boolean pendingGiftFlag;
    /**
     * Stays -1 until arguments are read, and loadIfVisible does nothing while it is -1.
     */
    private int tabId = -1;
    private String tabKey;
    private int tabIndex;
    /**
     * viewCreated and visibleToUser must both be true before loadIfVisible loads anything.
     */
    private boolean viewCreated = false;
    private boolean visibleToUser = false;
    /**
     * Marks that the next first-page result comes from a refresh, which makes message 1 apply the
     * incrby check.
     */
    private boolean refreshRequested = false;
    /**
     * Page to go back to when a refresh brings no new rows.
     */
    private int pageBeforeRefresh = 1;
    private PullToRefreshRelativeLayout refreshLayout;
    /**
     * Search text for the next first-page request; it is cleared when that result arrives.
     */
    private String keyword = "";
    private OnCalendarActionListener scrollListener;
    private TextView emptyText;
    protected Activity activity;
    protected SettingsStore locationHelper;
    protected SyncSettings session;


    protected class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean shouldLoadData = true;
            ArrayList items;
            switch (msg.what) {
                case 1: // 加载结束
                    // Because the keyword is cleared here, later load-more requests go out without
                    // the text parameter.
                    keyword = "";
                    if (refreshLayout.isRefreshing())
                        refreshLayout.hideRefreshHeader();
                    loadingView.hideLoading();
                    // Refresh result: with incrby 0 and page 3 before the refresh, page goes back
                    // to 3 and the rows on screen stay as they are; with incrby 5, page stays 1
                    // and the list is replaced.
                    if (refreshRequested) {
                        refreshRequested = false;
                        if (increment > 0) {
                            shouldLoadData = true;
                        } else {
                            shouldLoadData = false;
                            page = pageBeforeRefresh;
                        }
                        adapter.setEmptyCount(increment);
                        // Any pending message 6 is dropped, so the adapter's empty-view animation
                        // runs once, 1.5 seconds after the latest refresh.
                        if (hasMessages(6))
                            removeMessages(6);
                        sendEmptyMessageDelayed(6, 1500);
                    }
                    if (shouldLoadData) {
                        items = (ArrayList) msg.obj;
                        LifeListFragment.this.items.clear();
                        LifeListFragment.this.items.addAll(items);
                        if (LifeListFragment.this.items.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.setItems(LifeListFragment.this.items);
                            adapter.notifyDataSetChanged();
                            // 到底加载提示
                            if (hasMore == 1) {
                                // A hasMore of 1 gives the adapter page size 0; any other value
                                // gives 8.
                                adapter.setPageSize(0);
                            } else {
                                adapter.setPageSize(8);
                            }
                        } else {
                            emptyText.setText(R.string.search_no_result);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Message 4 repeats the padding adjustment half a second after the rows
                    // change.
                    sendEmptyMessageDelayed(4, 500);
                    break;
                case 2: // 加载更多结束
                    // Load-more result: new rows are appended and nothing is cleared, so an empty
                    // page leaves the list unchanged.
                    items = (ArrayList) msg.obj;
                    LifeListFragment.this.items.addAll(items);
                    adapter.setItems(LifeListFragment.this.items);
                    adapter.notifyDataSetChanged();
                    if (hasMore == 1) {
                        adapter.setPageSize(0);
                    } else {
                        adapter.setPageSize(8);
                    }
                    if (refreshLayout.isRefreshing())
                        refreshLayout.hideRefreshHeader();
                    loadingView.hideLoading();
                    emptyView.setVisibility(View.GONE);
                    break;
                case 3: // 加载错误
                    if (refreshLayout.isRefreshing())
                        refreshLayout.hideRefreshHeader();
                    loadingView.hideLoading();
                    // When rows are already shown, the error only causes a toast and a rollback of
                    // the page counter; a failed page 3 sets page to 2, so the next scroll to the
                    // end asks for page 3 again. With no rows, the empty view shows the error
                    // text.
                    if (LifeListFragment.this.items.size() > 0) {
                        ViewUtils.showToast(activity, ApplicationManager.appContext.getString(R.string.network_error));
                        emptyView.setVisibility(View.GONE);
                        if (page > 1)
                            page--;
                    } else {
                        emptyText.setText(R.string.load_error);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    adjustPadding();
                    break;
                case 6:
                    adapter.animateEmptyView();
                    break;
                case 7:
                    // Hides the spinner and shows the load-error text in the empty view.
                    loadingView.hideLoading();
                    emptyText.setText(R.string.load_error);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    items = (ArrayList) msg.obj;
                    LifeListFragment.this.items.clear();
                    LifeListFragment.this.items.addAll(items);
                    loadingView.hideLoading();
                    if (LifeListFragment.this.items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(LifeListFragment.this.items);
                        adapter.notifyDataSetChanged();
                        adapter.setPageSize(8);
                    } else {
                        emptyText.setText(R.string.search_no_result);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    sendEmptyMessageDelayed(4, 500);
                    break;
            }
        }
    }


    /**
     * Turns a raw response into rows and reports the result to the handler: message 1 when page is
     * 1, message 2 otherwise, and message 3 when the text is empty, the status is not 1000 or data
     * is missing. Malformed JSON throws to the caller, which sends message 3. It is synchronized
     * because both the fetch thread and loadIfVisible call it. It also sets hasMore and increment,
     * which the handler reads when the message arrives.
     */
    private synchronized void parseFeedResponse(String raw, boolean includeGift) throws Exception {
        if (!TextUtils.isEmpty(raw)) {
            JSONObject response = new JSONObject(raw);
            if (response.optInt("status") == 1000) {
                ArrayList cards = new ArrayList();
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    JSONArray list = data.optJSONArray("list");
                    hasMore = data.optInt("hasMore");
                    increment = data.optInt("incrby", 0);
                    if (list != null) {
                        for (int idx = 0; idx < list.length(); idx++) {
                            LifeCard card = new LifeCard();

                            card.tabId = tabId;

                            card.parse(list.optJSONObject(idx));

                            // Cards with sdkType giftGold are dropped only when includeGift is
                            // false, which can happen only for pending JSON given with that flag.
                            if (!includeGift && TextUtils.equals(card.sdkType, "giftGold"))
                                continue;
                            ValueHolder holder = new ValueHolder();
                            holder.payload = card;
                            // 非首页时，每个标签只标记第一条符合条件的数据
                            if (page > 1 && card.mark == 1 && card.itemId != 0 && !TextUtils.isEmpty(tabId + ""))
                                if (!VideoTabsFragment.tabSelectionCache.get(tabId + "")) {
                                    // This tab's cache entry is reset to false on every page-1
                                    // load, so only the first matching card across pages 2 and
                                    // later gets needRefresh.
                                    card.needRefresh = true;
                                    VideoTabsFragment.tabSelectionCache.put(tabId + "", true);
                                }
                            // Only view types 119 and 115 are kept, as statuses 20 and 15; every
                            // other view type is dropped before the sdkType check.
                            switch (card.viewType) {
                                case 119:
                                    holder.status = 20;
                                    break;
                                case 115:
                                    holder.status = 15;
                                    break;
                                default:
                                    // 其他类型不展示
                                    continue;
                            }

                            // 当前不再使用广点通
                            if(!card.sdkType.equals("gdt")){
                                cards.add(holder);
                            }
                        }
                    }
                    // cards may be empty, but the message is still sent so the handler hides the
                    // refresh header and the loading view.
                    if (page == 1) {
                        handler.obtainMessage(1, cards).sendToTarget();
                    } else {
                        handler.obtainMessage(2, cards).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(3).sendToTarget();
                }
            } else {
                handler.obtainMessage(3).sendToTarget();
            }
        } else {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * Resets paging so the next scroll to the end asks for page 2, unless a refresh keeps the
     * current rows.
     */
    private void refreshFeed() {
        // The previous page is kept so that a refresh returning incrby 0 can restore it.
        pageBeforeRefresh = page;
        page = 1;
        loadPage(1);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getInt("tab_id");
            // tabKey must equal the keyword of a SourceTags event for onEvent to remove rows from
            // this list.
            tabKey = SourceTags.footVideoTabSource + tabId;
            tabIndex = args.getInt("tab_index");
        }
    }

    /**
     * The ids go into the argument bundle, and readArguments reads them back in onCreate.
     */
    public static LifeListFragment newInstance(int tabId, int index) {
        LifeListFragment fragment = new LifeListFragment();
        Bundle args = new Bundle();
        args.putInt("tab_id", tabId);
        args.putInt("tab_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void refresh(boolean load) {
        refreshWithKeyword("", load);
    }

    protected void initViews() {
        refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.lay_refresh);
        refreshLayout.setTextColorType(0);

        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onRefresh() {
                // A pull during a running fetch is ignored; the header is hidden when that fetch's
                // message arrives.
                if (loading)
                    return;
                refreshRequested = true;
                refreshFeed();
            }
        });

        recyclerView = (ETBaseRecyclerView) rootView.findViewById(R.id.lv_items);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                LinearLayoutManager.VERTICAL, R.drawable.line_horizontal));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops on the last row (for example row 9 of 10 items) and hasMore
                // is 1, page is advanced and the next page is requested; with no rows, any
                // position passes the check against -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adjustPadding();
                    if (lastVisiblePosition >= items.size() - 1) {
                        if (hasMore == 1 && !loading) {
                            loadPage(++page);
                        }
                    }
                }

                // The outer listener hears about every scroll-state change, not only the idle
                // ones.
                if (scrollListener != null) {
                    scrollListener.onChildAttached(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adjust lastVisiblePosition
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        recyclerView.setOnUpDownScrollListener(new ETBaseRecyclerView.OnRecyclerUpDownListener() {
            @Override
            public void onScrollDirection(int Y) {
                if (scrollListener != null) {
                    scrollListener.onDateSelected(Y);
                }
            }
        });

        refreshLayout.setRecyclerView(layoutManager);

        emptyView = (LinearLayout) rootView.findViewById(R.id.mask);
        emptyView.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.im_empty_text);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        loadingView.setAutoAnim(false);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    public LifeCardAdapter createAdapter() {
        return new LifeCardAdapter(activity, tabKey, tabIndex, tabId + "");
    }

    /**
     * Requests one page on a background thread and keeps loading true until the request finishes.
     * It returns at once while a request is running; without a network it shows a toast and sends
     * message 3, leaving loading false. The page argument is sent as given, while
     * parseFeedResponse chooses message 1 or 2 from the page field.
     */
    public void loadPage(final int page) {
        if (loading)
            return;
        else if (!ViewUtils.isNetworkAvailable(activity)) {
            if (refreshLayout.isRefreshing())
                refreshLayout.hideRefreshHeader();
            ViewUtils.showToast(activity, R.string.network_unavailable);
            handler.obtainMessage(3).sendToTarget();
            return;
        }

        if (page == 1) {
            // Starting at page 1 resets this tab's cache entry, so parseFeedResponse may flag one
            // card again on later pages.
            VideoTabsFragment.tabSelectionCache.put(tabId + "", false);
        }

        loading = true;

        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject location = locationHelper.getLocationDetail();
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("acctk", session.getAccessToken());
                    params.put("up", "android");
                    // A missing lat or lon goes into the request as an empty string.
                    params.put("lat", location.optString("lat", ""));
                    params.put("lon", location.optString("lon", ""));
                    params.put("platform", "android");
                    params.put("page", page + "");
                    params.put("tab_id", tabId + "");
                    // The text parameter is sent only while a search keyword is set.
                    if (!TextUtils.isEmpty(keyword))
                        params.put("text", keyword);
                    params.put("is_all_tab", "0");

                    int iHeaderVCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    params.put("local_svc_version", iHeaderVCode + "");

                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String raw = NetworkManager.getInstance().request(ApiUrls.videosUrl, params);
                    parseFeedResponse(raw, true);
                    // loading is cleared only after parseFeedResponse has posted its message, and
                    // it is also cleared in the catch, so a failed request or bad JSON still lets
                    // later loads run.
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                    loading = false;
                }
            }
        });
    }


    /**
     * Runs the first load once the view exists and the tab is visible, whichever of the two
     * happens last, and only while no rows are shown.
     */
    protected void loadIfVisible() {
        if (!viewCreated || !visibleToUser) {
            return;
        }
        if (items.size() > 0) {
            return;
        }
        if (tabId == -1) {
            return;
        }
        // Tab id -200 never makes a request; it shows the error view through message 7.
        if (tabId == -200) {
            handler.obtainMessage(7).sendToTarget();
            return;
        }
        if (TextUtils.isEmpty(pendingJson)) {
            loadingView.showLoading();
            emptyView.setVisibility(View.GONE);
            // The first network load goes through refreshFeed after a 500 ms delay, with the
            // spinner shown in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LifeListFragment.this.refreshFeed();
                }
            }, 500);
        } else {
            // Pending JSON is parsed on the calling thread at the current page, which in a new
            // fragment is 1, so the result arrives as message 1.
            loadingView.hideLoading();
            try {
                parseFeedResponse(pendingJson, pendingGiftFlag);
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(3).sendToTarget();
            }
        }
    }

    /**
     * pendingJson is not cleared after use, so loadIfVisible parses it again whenever it runs with
     * no rows.
     */
    public void setPendingData(String json, boolean hasGift) {
        pendingJson = json;
        pendingGiftFlag = hasGift;
    }

    /**
     * Scrolls to the top, shows the refresh header if load is true, and after 20 ms reloads page 1
     * with the keyword. refreshRequested sends the first-page result through the incrby check, so
     * a refresh with incrby 0 keeps the current rows. Does nothing while a fetch is running.
     */
    public void refreshWithKeyword(final String keyword, boolean load) {
        try {
            if (loading)
                return;
            recyclerView.scrollToPosition(0);
            if (load)
                refreshLayout.startRefresh();
            refreshRequested = true;
            this.keyword = keyword;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LifeListFragment.this.refreshFeed();
                }
            }, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollListener(OnCalendarActionListener listener) {
        this.scrollListener = listener;
    }

    protected void adjustPadding() {
        try {
            // The top offset is the status bar height plus 86 dp converted to pixels, recomputed
            // on each call; exceptions are only logged.
            int paddingTop = ViewUtils.getStatusBarHeight(activity)
                    + ViewUtils.dip2px(activity, 86);
            int minMargin = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(recyclerView, paddingTop, minMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportCategoryClick() {
        // If the put fails, the event is still logged with an empty JSON object as its extra.
        JSONObject extra = new JSONObject();
        try {
            extra.put("category_id", tabId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logEventDetailed("click", -101, 30, 0, "", extra.toString());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreate uses the activity saved here to inflate the view, which relies on onAttach
        // running first in the fragment lifecycle.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the error or no-result view shows the spinner and reloads page 1 through
        // refreshFeed.
        if (v == emptyView) {
            loadingView.showLoading();
            emptyView.setVisibility(View.GONE);
            refreshFeed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built once here rather than in onCreateView, so the rows and the
        // adapter survive the view being detached and attached again.
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_recommend_list, null);

        session = SyncSettings.getInstance(this.activity);
        locationHelper = SettingsStore.getInstance(this.activity);
        readArguments();
        initViews();
        // Stays registered for SourceTags events until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned each time, so it is first removed from any earlier parent,
        // since a view can have only one parent.
        if (rootView != null) {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Marks the view as ready, so loadIfVisible starts the load if the tab is already visible.
        viewCreated = true;
        loadIfVisible();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SourceTags event) {
        // Only events whose keyword equals this tab's tabKey apply; sourceId is a row index, and
        // negative or out-of-range ids are ignored.
        if (!event.keyword.equals(tabKey)) {
            return;
        }

        if (event.sourceId > -1 && items.size() > event.sourceId) {
            items.remove(event.sourceId);
            adapter.notifyDataSetChanged();
            if (event.enabled) {
                ViewUtils.showToast(activity, R.string.removed);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is kept so that a tab that becomes visible before its view exists still loads
        // later, in onCreateView.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            loadIfVisible();
        } else {
            visibleToUser = false;
        }
    }
}
