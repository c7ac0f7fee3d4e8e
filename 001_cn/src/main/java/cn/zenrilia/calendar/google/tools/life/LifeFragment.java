/*
 * Shows a paged feed of cards in a RecyclerView with pull-to-refresh, an empty or loading state
 * and one auto-playing video card at a time. loadPage builds a parameter table on a background
 * thread and posts it to the headline URL. parseResponse turns the JSON into ValueHolder rows,
 * choosing each row's status from the card layout. It hands the rows to LifeHandler, where message
 * 1 replaces the list, 2 appends a page, 3 reports failure or no data, and 8 shows cached rows.
 * Loading starts from loadIfReady once the view exists and the tab is visible, and continues when
 * scrolling stops at the last row. EventBus events remove rows or update a card's counters.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.RecyclerView;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.DividerItemDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ETBaseRecyclerView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MyLinearLayoutManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.core.fortune.xm.model.AngleRange;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.data.holder.SpacerStub;
import cn.zenrilia.calendar.google.data.holder.Status;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.WindowAdClosedCallback;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the empty layout, as the window-ad callback and as the listener
 * that the current video card reports player release to.
 */
public class LifeFragment extends Fragment implements WindowAdClosedCallback, View.OnClickListener, LifeRecVideoCard.StatusListener {
    protected View rootView;
    protected ETBaseRecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter by setItems, so handler messages and event
     * handlers that change it must notify the adapter afterwards.
     */
    protected ArrayList<ValueHolder> items = new ArrayList<>();
    protected Activity activity;
    protected LifeCardAdapter adapter;

    /**
     * When true, loadIfReady loads again even if rows are already shown, and then clears the flag
     * so it works only once.
     */
    boolean skipLoad;

    /**
     * The server's hasMore value; 1 shows the load-more footer and lets an idle scroll at the last
     * row request the next page.
     */
    protected int hasMore = 0;
    /**
     * The server's incrby value, given to the adapter's empty count when a pull or search refresh
     * finishes.
     */
    protected int increment = 0;
    /**
     * Lets only one request run at a time: set before the background work starts and cleared after
     * parsing or on failure; refresh entry points return early while it is set.
     */
    protected boolean loading = false;
    /**
     * Updated on every scroll, so an idle scroll can tell whether the last row is on screen.
     */
    protected int lastItemPosition = 0;
    /**
     * The page of the last request; reset to 1 by reloadFirstPage, raised before a
     * scroll-triggered load, and lowered again by message 3 when rows exist.
     */
    protected int page = 1;
    /**
     * Created with Handler's no-argument constructor, so it runs messages on the looper of the
     * thread that constructs the fragment; parse results reach the views only through it.
     */
    protected LifeHandler handler = new LifeHandler();
    protected SettingsStore calendarSettings;
    /**
     * Stays -1 until readArguments runs, and loadIfReady does nothing while it is -1; tab 32 is
     * special, tabs 99, 73 and 72 set tabMode, and tab 1 has extra refresh reporting.
     */
    private int tabId = -1;
    private int tabIndex;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private CalendarListFragment.OnCalendarActionListener callback;
    /**
     * Time of the last first-page response from the network, read by reportExposure; 0 until the
     * first one.
     */
    private long lastRefreshTime = 0L;
    /**
     * Set by a pull or search refresh and consumed by message 1, which then applies the incrby
     * count and schedules the empty-view animation.
     */
    private boolean pendingRefresh = false;
    /**
     * Sends is_cus_tag=1 on the next request of tab 1, after which loadPage clears it.
     */
    private boolean refreshRequested = false;
    /**
     * 0 by default; tabs 99, 73 and 72 give 1, 3 and 4. A non-zero mode puts a header row at index
     * 0 of a first page and stops messages 1 and 3 from showing the empty layout.
     */
    private int tabMode = 0;
    /**
     * Sent as the text parameter when non-empty; message 1 clears it, so the following next-page
     * requests go without it.
     */
    private String keyword = "";
    /**
     * Adapter position of the video card that is playing, or -1; checkVisibleVideoCard returns
     * early when the same position is found again.
     */
    private int playingPosition = -1;
    private LifeRecVideoCard currentVideoCard;
    private MyLinearLayoutManager layoutManager;
    private String fromKey;
    private int sourceType;
    /**
     * True only for tab 32: loadIfReady shows cachedItems instead of requesting, and pull or
     * search refreshes only hide the header.
     */
    private boolean isSpecialTab = false;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LoadingView loadingView;
    /**
     * Rows shown by message 8 on the special tab; filled through setCachedItems and shortened by
     * SourceTags events.
     */
    private ArrayList<ValueHolder> cachedItems;
    /**
     * A response given by setPendingData; when non-empty, loadIfReady parses it in place of a
     * network request.
     */
    private String pendingData;
    private boolean pendingFlag;
    /**
     * From the can_pull_refresh argument, default true. When false, the adapter header count is 0,
     * emptyHint acts as a back-to-top hint and loadIfReady only refreshes the adapter.
     */
    private boolean canPullRefresh = true;
    private PullToRefreshRelativeLayout pullRefreshLayout;
    protected TextView emptyHint;

    /**
     * Runs on the handler's looper, so all view changes that follow a background load happen
     * there.
     */
    protected class LifeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Clears the search text once the first page arrives, so later next-page
                    // requests are sent without it.
                    keyword = "";
                    if (pullRefreshLayout.isRefreshing()) {
                        pullRefreshLayout.hideRefreshHeader();
                    }
                    loadingView.hideLoading();
                    // Only a pull or search refresh sets pendingRefresh; any queued animation
                    // message 6 is removed first, so two quick refreshes leave a single animation
                    // 1500 ms after the last one.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        adapter.setEmptyCount(increment);
                        if (hasMessages(6)) {
                            removeMessages(6);
                        }
                        sendEmptyMessageDelayed(6, 1500);
                    }
                    // A null payload keeps the current rows and only refreshes the views;
                    // parseResponse always sends a list, which may be empty.
                    ArrayList<ValueHolder> data = (ArrayList<ValueHolder>) msg.obj;
                    if (data != null) {
                        items.clear();
                        items.addAll(data);
                    }

                    if (items.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // The visibility constant is passed to the adapter's footer, so hasMore 1
                        // shows the load-more row and any other value hides it.
                        if (hasMore == 1) {
                            adapter.setPageSize(View.VISIBLE);
                        } else {
                            adapter.setPageSize(View.GONE);
                        }
                        adapter.updateLoadMore();
                    } else {
                        // With a non-zero tabMode the list keeps its header row and no empty
                        // layout is shown.
                        if (tabMode == 0) {
                            emptyText.setText(R.string.blank_content);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Padding is set again 500 ms later, after the new rows have been laid out.
                    this.sendEmptyMessageDelayed(4, 500);

                    break;
                case 2:
                    // Next-page rows are appended to the current list; the empty layout is hidden
                    // because rows exist.
                    ArrayList<ValueHolder> data1 = (ArrayList<ValueHolder>) msg.obj;
                    items.addAll(data1);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    if (hasMore == 1) {
                        adapter.setPageSize(View.VISIBLE);
                    } else {
                        adapter.setPageSize(View.GONE);
                    }
                    if (pullRefreshLayout.isRefreshing()) {
                        pullRefreshLayout.hideRefreshHeader();
                    }
                    loadingView.hideLoading();
                    adapter.updateLoadMore();
                    emptyLayout.setVisibility(View.GONE);
                    break;
                // Sent on failure, no network, bad status or missing data. With rows already shown
                // it only toasts and rolls the page back, so scrolling again asks for the same
                // page: if loading page 3 fails, page returns to 2 and the next scroll requests 3
                // again.
                case 3:
                    if (pullRefreshLayout.isRefreshing()) {
                        pullRefreshLayout.hideRefreshHeader();
                    }
                    loadingView.hideLoading();
                    if (items.size() > 0) {
                        ViewUtils.showToast(activity, ApplicationManager.appContext.getString(R.string.no_more_news));
                        emptyLayout.setVisibility(View.GONE);
                        if (page > 1) {
                            page = page - 1;
                        }
                    } else {
                        // With no rows, a tab in mode 0 shows the empty layout with its own text,
                        // different from the one message 1 uses.
                        if (tabMode == 0) {
                            emptyText.setText(R.string.blank_content_anyway);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 4:
                    applyRecyclerPadding();
                    break;
                case 6:
                    adapter.animateEmptyView();
                    break;
                // Shows the special tab's cached rows; the footer is always hidden, and the empty
                // layout is shown for an empty list whatever the tabMode.
                case 8:
                    // The local list hides the field of the same name, so the fragment's list is
                    // reached through LifeFragment.this.
                    ArrayList<ValueHolder> items = (ArrayList<ValueHolder>) msg.obj;
                    LifeFragment.this.items.clear();
                    LifeFragment.this.items.addAll(items);
                    loadingView.hideLoading();
                    if (LifeFragment.this.items.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setItems(LifeFragment.this.items);
                        adapter.notifyDataSetChanged();
                        adapter.setPageSize(View.GONE);
                    } else {
                        emptyText.setText(R.string.blank_content);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    sendEmptyMessageDelayed(4, 500);
                    break;
            }
        }
    }

    /**
     * Top padding is the status bar height plus 86 dp converted to pixels; the bottom value comes
     * from StoragePaths.maxCount. Any exception is printed and ignored, so a failed lookup leaves
     * the ad views as they were.
     */
    private void applyRecyclerPadding() {
        try {
            int topPadding = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 86.0F);
            int bottomPadding = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(this.recyclerView, topPadding, bottomPadding);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up a stored count by the item id as a string; only a count above 0 replaces the value
     * parsed from the server.
     */
    private void fillPlayCount(LifeCard data) {
        int count = CalendarDatabase.getInstance(activity).getReadCount("" + data.itemId);
        if (count > 0) {
            data.readCount = count;
        }
    }

    /**
     * Leaves the list empty, or holding just the header row when tabMode is non-zero, so the
     * adapter starts with the same shape a first page will have.
     */
    private void resetItems() {
        ArrayList<ValueHolder> initial = new ArrayList<>();
        if (tabMode != 0) {
            initial.add(0, createHeaderHolder());
        }
        items.clear();
        items.addAll(initial);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Triggers a refresh with an empty keyword and no pull animation, through setAdVisible(false),
     * search and refreshWithKeyword.
     */
    private void onEmptyViewClick(View view) {
        setAdVisible(false);
    }

    private void refreshAdapter() {
        if (adapter != null)
            adapter.releaseViews();
    }

    /**
     * Row status 22 is the header row the adapter draws at the top in non-zero tab modes; it has
     * no payload.
     */
    private ValueHolder createHeaderHolder() {
        ValueHolder item = new ValueHolder();
        item.status = 22;
        return item;
    }

    /**
     * tabId becomes tab_id and tabIndex becomes tab_index; "from" and "can_pull_refresh" are left
     * to their defaults.
     */
    public static LifeFragment newInstance(int tabId, int tabIndex) {
        LifeFragment fragment = new LifeFragment();
        Bundle args = new Bundle();
        args.putInt("tab_id", tabId);
        args.putInt("tab_index", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the background thread in loadPage and from the main thread in loadIfReady, hence
     * synchronized. A normal return posts exactly one handler message: 1 or 2 with status 1000 and
     * a data object, otherwise 3. A thrown exception posts nothing here, and both callers then
     * send 3. shouldRequest marks a live response: when false, the refresh time is not recorded
     * and two action types are dropped.
     */
    private synchronized void parseResponse(String response, boolean shouldRequest) throws Exception {
        if (!TextUtils.isEmpty(response)) {
            JSONObject responseJson = new JSONObject(response);
            int status = responseJson.optInt("status");
            if (status == 1000) {
                ArrayList<ValueHolder> items = new ArrayList<>();
                JSONObject dataJson = responseJson.optJSONObject("data");
                if (dataJson != null) {
                    // Only the first page of a live response records the refresh time, which
                    // reportExposure later compares against one minute.
                    if (page == 1 && shouldRequest) {
                        lastRefreshTime = System.currentTimeMillis();
                        if (tabId == 1) {
                            Status status1 = new Status();
                            status1.mode = Status.MODE_NONE;
                            EventBus.getDefault().post(status1);
                        }
                    }
                    JSONArray listArray = dataJson.optJSONArray("list");
                    // hasMore and increment are set before the message is posted, so the handler
                    // reads this page's values.
                    hasMore = dataJson.optInt("hasMore");
                    increment = dataJson.optInt("incrby", 0);
                    // The same contact_scheme string is copied into every card of this response.
                    String adUrl = dataJson.optString("contact_scheme");
                    if (shouldRequest) {
                        dataJson.optInt("cus_tag_layout");
                    }
                    if (listArray != null) {
                        for (int i = 0; i < listArray.length(); i++) {
                            LifeCard data = new LifeCard();
                            data.tabId = this.tabId;
                            data.contactScheme = adUrl;
                            JSONObject item = listArray.optJSONObject(i);
                            data.parse(item);
                            if (!shouldRequest) {
                                if (TextUtils.equals(data.actionType, "giftGold") || TextUtils.equals(data.actionType, "small_video_region")) {
                                    continue;
                                }
                            }
                            ValueHolder content = new ValueHolder();
                            content.payload = data;
                            // Beyond page 1, only the first card with mark 1 and a non-zero itemId
                            // gets needRefresh, because the tab's flag is then set to TRUE;
                            // loadPage(1) sets it back to FALSE. If page 2 has two such cards,
                            // only the first is flagged.
                            if (page > 1
                                    && data.mark == 1 && data.itemId != 0L
                                    && !TextUtils.isEmpty("" + tabId)
                                    && !LifeTabFragment.tabLoadedFlags.get("" + tabId).booleanValue()) {
                                data.needRefresh = true;
                                LifeTabFragment.tabLoadedFlags.put("" + tabId, Boolean.TRUE);
                            }

                            // Maps the server's layout to the adapter's row status. Any layout
                            // not listed skips the card, because continue applies to the enclosing
                            // loop.
                            switch (data.layout) {
                                // Layout 105 also takes its read count from the local database.
                                case 105:
                                    content.status = 9;
                                    fillPlayCount(data);
                                    break;
                                case 121:
                                    content.status = 23;
                                    break;
                                case 111:
                                    content.status = 6;
                                    break;
                                case 112:
                                case 100:
                                    content.status = 11;
                                    break;
                                case 101:
                                    content.status = 7;
                                    // A layout 101 card of the ad action type becomes status 21
                                    // when its sdkType contains one of three listed names;
                                    // otherwise it stays 7.
                                    if (data.actionType.equals("gdt") && (data.sdkType.contains("kuaima")
                                            || data.sdkType.contains("toutiao")
                                            || data.sdkType.contains("baidu"))) {
                                        content.status = 21;
                                    }
                                    break;
                                case 102:
                                    content.status = 8;
                                    break;
                                case 114:
                                    content.status = 17;
                                    break;
                                case 115:
                                    content.status = 15;
                                    break;
                                case 116:
                                    content.status = 10;
                                    break;
                                case 117:
                                    content.status = 18;
                                    break;
                                default:
                                    continue;
                            }
                            // advert items are not listed, they only trigger an ad refresh
                            if (data.actionType.equals("gdt")) {
                                ViewUtils.skipGdtItem();
                            } else {
                                items.add(content);
                            }
                        }
                    }
                    // An empty first page still sends message 1, which then shows the empty layout
                    // for tab mode 0.
                    if (page == 1) {
                        if (tabMode != 0) {
                            items.add(0, createHeaderHolder());
                        }
                        handler.obtainMessage(1, items).sendToTarget();
                    } else {
                        handler.obtainMessage(2, items).sendToTarget();
                    }
                } else {
                    // A success status without a data object is handled like a failure.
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
     * A null cache becomes an empty list, so message 8 shows the empty layout instead of failing.
     */
    private void sendCachedItems() {
        if (cachedItems == null) {
            cachedItems = new ArrayList<>();
        }
        handler.obtainMessage(8, cachedItems).sendToTarget();
    }

    /**
     * Returns at once when pull-to-refresh is on. Without it the adapter header count is 0, so the
     * hint shows once position 1 is the first visible row and hides again at position 0.
     */
    private void updateBackToTop() {
        if (canPullRefresh) {
            return;
        }
        // Only fragments without pull-to-refresh show emptyHint. It appears once
        // layoutManager.findFirstVisibleItemPosition() reaches the header count plus one.
        if (layoutManager.findFirstVisibleItemPosition() >= adapter.getHeaderCount() + 1) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.INVISIBLE);
        }
    }

    // Picks the first fully visible video card and binds it as the current one
    private void checkVisibleVideoCard() {
        if (isAdded() && getActivity() != null) {
            try {
                int first = layoutManager.findFirstVisibleItemPosition();
                // Number of visible rows; children are read by index among the recycler's attached
                // views.
                int count = layoutManager.findLastVisibleItemPosition() - first + 1;
                boolean found = false;
                for (int i = 0; i < count; i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child != null) {
                        Rect rect = new Rect();
                        child.getLocalVisibleRect(rect);
                        int height = child.getHeight();
                        // A rect from 0 to the full height means the child is fully visible; only
                        // children tagged with a LifeRecVideoCard count.
                        if (rect.top == 0 && rect.bottom == height && child.getTag() != null
                                && child.getTag() instanceof LifeRecVideoCard) {
                            int position = recyclerView.getChildViewHolder(child).getAdapterPosition();
                            // The card already playing is still fully visible, so it keeps playing
                            // and nothing is released.
                            if (playingPosition == position) {
                                return;
                            }
                            LifeRecVideoCard card = (LifeRecVideoCard) child.getTag();
                            if (card != null) {
                                currentVideoCard = card;
                                card.setStatusListener(this);
                                // playingPosition is recorded only when the card reports that
                                // playback started, but the card stays current either way.
                                if (currentVideoCard.playFirstVideo()) {
                                    playingPosition = position;
                                }
                                found = true;
                                break;
                            }
                            found = true;
                        }
                    }
                }
                // No fully visible video card was found, so the current one is stopped.
                if (!found) {
                    releaseVideoCard();
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * Does nothing when the fragment is detached; clearing playingPosition lets the same card
     * start again when it is next fully visible.
     */
    private void releaseVideoCard() {
        try {
            if (isAdded() && getActivity() != null) {
                LifeRecVideoCard card = currentVideoCard;
                if (card != null) {
                    card.releasePlayer();
                    playingPosition = -1;
                    currentVideoCard = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * page is set before loadPage, so it is 1 even when loadPage returns early because a load is
     * running.
     */
    private void reloadFirstPage() {
        page = 1;
        loadPage(1);
    }

    @Override
    public boolean isAdShowing() {
        return tabMode == 0;
    }

    @Override
    public void setAdVisible(boolean show) {
        search("", show);
    }

    @Override
    public void setAdClickable(boolean clickable) {
        if (items == null || items.isEmpty()) {
            return;
        }

        if (clickable) {
            List<ValueHolder> adItems = new ArrayList<>();
            for (ValueHolder item : items) {
                if (item == null) {
                    continue;
                }
                if (item.payload instanceof LifeCard) {
                    LifeCard data = (LifeCard) item.payload;
                    if (StringUtils.equalsContent("gdt", data.actionType)) {
                        adItems.add(item);
                    }
                }
            }
            if (!adItems.isEmpty()) {
                items.removeAll(adItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            reloadFirstPage();
        }
    }

    @Override
    public void onAdClosed() {
        if (adapter != null) {
            adapter.reportPageView();
        }
    }

    @Override
    public void onSplashFinished() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            releaseVideoCard();
        }
    }

    @Override
    public void onPlayerStarted() {
    }

    @Override
    public void onPlayerReleased() {
        playingPosition = -1;
        currentVideoCard = null;
    }

    @Override
    public void onAdClicked() {
        if (adapter != null) {
            adapter.refreshAlmanac();
        }
    }

    @Override
    public void onAdClosed1() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.refreshAstroView();
        }
    }

    public void scanVideoItems() {
        try {
            for (int i = 0; i < items.size(); i++) {
                ValueHolder item = items.get(i);
                if (item.status == 6) {
                    LifeCard data = (LifeCard) item.payload;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called once from initViews, after readArguments has set the tab values it passes in; the tab
     * id is passed as a string.
     */
    public LifeCardAdapter createAdapter() {
        return new LifeCardAdapter(activity, this, fromKey, tabIndex, "" + tabId, tabMode, sourceType);
    }

    public void loadPage(final int pageNo) {
        if (loading) {
            return;
        }
        // Without a network the request is skipped and the failure path runs at once.
        if (!ViewUtils.isNetworkAvailable(activity)) {
            if (pullRefreshLayout.isRefreshing()) {
                pullRefreshLayout.hideRefreshHeader();
            }
            EventBus.getDefault().post(new SpacerStub());
            handler.obtainMessage(3).sendToTarget();
            loading = false;
            return;
        }
        // A first-page load resets this tab's flag so the first marked card of page 2 can get
        // needRefresh.
        if (pageNo == 1) {
            LifeTabFragment.tabLoadedFlags.put("" + tabId, Boolean.FALSE);
        }
        // Set before the background task starts, so a second call during the request returns at
        // the guard.
        loading = true;
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Latitude and longitude default to empty strings when the stored location
                    // lacks them.
                    JSONObject location = calendarSettings.getLocationDetail();
                    calendarSettings.getCurrentCityCode();
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", "" + System.currentTimeMillis());
                    params.put("acctk", userSession.getAccessToken());
                    params.put("up", "android");
                    params.put("auth_token", ViewUtils.getAuthToken());
                    params.put("uid", userSession.getUid());
                    params.put("device", userSession.getDeviceId());
                    params.put("lat", location.optString("lat", ""));
                    params.put("lon", location.optString("lon", ""));
                    params.put("platform", "android");
                    params.put("page", "" + pageNo);
                    // Tabs 99 and 72 are requested as tab 6; any other id is sent as it is, e.g.
                    // 73 goes as 73.
                    params.put("tab_id", (tabId != 99 && tabId != 72 ? tabId : 6) + "");
                    if (!TextUtils.isEmpty(keyword)) {
                        params.put("text", keyword);
                    }
                    params.put("is_all_tab", "0");
                    params.put("timeline_version", "v3");
                    // The app's own versionCode is read from the package manager, which can throw
                    // and so ends in the failure path.
                    params.put("local_svc_version", "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                    params.put("cal", calendarSettings.getVersionCode() == 1 ? "full" : "half");
                    // Builds "1,4," and deletes the last comma, giving "1,4"; the length is never
                    // zero here, so the other branch does not run.
                    StringBuilder typesBuffer = new StringBuilder();
                    typesBuffer.append("1");
                    typesBuffer.append(",");
                    typesBuffer.append("4");
                    typesBuffer.append(",");
                    if (typesBuffer.length() <= 0) {
                        typesBuffer.append("0");
                    } else {
                        typesBuffer.deleteCharAt(typesBuffer.lastIndexOf(","));
                    }
                    params.put("nc", typesBuffer.toString());
                    // The refresh marker is sent and cleared only on tab 1; other tabs leave it
                    // set.
                    if (tabId == 1 && refreshRequested) {
                        params.put("is_cus_tag", "1");
                        refreshRequested = false;
                    }
                    // c_pv is the size of the ad helper's secondary cache, and c_click is this
                    // tab's click count or 0 when the tab has no entry.
                    params.put("c_pv", "" + AdLayoutHelper.getSecondaryStringCache().size());
                    if (LifeTabFragment.tabClickCounts.containsKey("" + tabId)) {
                        params.put("c_click", "" + String.valueOf(LifeTabFragment.tabClickCounts.get("" + tabId)));
                    } else {
                        params.put("c_click", "0");
                    }
                    params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
                    params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
                    params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
                    params.put("root", RootDetector.isRooted() ? String.valueOf(1) : String.valueOf(0));
                    params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
                    // Common parameters are added last, then the request is posted with the extra
                    // value from getRequestExtra.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String signKey = NetworkManager.getRequestExtra();
                    String result = NetworkManager.getInstance().postJson(ApiUrls.headlineUrl, params, signKey);
                    // SpacerStub is posted after every attempt, including offline and failed ones.
                    EventBus.getDefault().post(new SpacerStub());
                    Logger.d("get life content result : " + result);
                    // loading is cleared only after parsing, by which time the handler message for
                    // this response is already queued.
                    parseResponse(result, true);
                    loading = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    EventBus.getDefault().post(new SpacerStub());
                    handler.obtainMessage(3).sendToTarget();
                    loading = false;
                }
            }
        });
    }

    /**
     * Needs the values set by readArguments, since it reads canPullRefresh and creates the adapter
     * with the tab values; onCreate calls it right after.
     */
    protected void initViews() {
        pullRefreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.calendar_list_pull_refresh);
        pullRefreshLayout.setTextColorType(0);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is ignored; the header is hidden when that load's
                // message 1, 2 or 3 arrives.
                if (loading) return;
                if (isSpecialTab) {
                    if (pullRefreshLayout.isRefreshing()) {
                        pullRefreshLayout.hideRefreshHeader();
                    }
                } else {
                    // Marks this load as a user refresh, so message 1 applies the incrby count and
                    // tab 1 sends is_cus_tag.
                    pendingRefresh = true;
                    refreshRequested = true;
                    reloadFirstPage();
                }
            }

            @Override
            public void onRefreshCancel() {

            }
        });
        pullRefreshLayout.setIsCanPullToRefresh(canPullRefresh);

        emptyHint = (TextView) rootView.findViewById(R.id.call_me_hint);
        emptyHint.setOnClickListener((view) -> onEmptyViewClick(view));

        recyclerView = (ETBaseRecyclerView) rootView.findViewById(R.id.calendar_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, R.drawable.transparent_line));
        layoutManager = new MyLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, padding and the video card are rechecked, and reaching the
                // last item loads the next page when hasMore is 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    applyRecyclerPadding();
                    checkVisibleVideoCard();
                    // lastItemPosition at or past size minus one means the last row is on screen;
                    // with 20 rows, a last visible position of 19 raises page and requests the
                    // next one.
                    if (lastItemPosition >= items.size() - 1) {
                        if (hasMore == 1) {
                            refreshRequested = true;
                            loadPage(++page);
                        }
                    }
                    updateBackToTop();
                    // The adapter releases its views 500 ms after each stop, once the scroll has
                    // settled.
                    handler.postDelayed(() -> releaseAdapterViews(), 500L);
                }
                // The listener receives every scroll state, not only the idle one.
                if (callback != null) {
                    callback.onChildAttached(recyclerView, newState);
                }
            }

            private void releaseAdapterViews() {
                if (adapter != null) {
                    adapter.releaseViews();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setOnUpDownScrollListener(new ETBaseRecyclerView.OnRecyclerUpDownListener() {
            @Override
            public void onScrollDirection(int direction) {
                if (callback != null) {
                    callback.onDateSelected(direction);
                }
            }
        });
        pullRefreshLayout.setRecyclerView(layoutManager);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.calendar_list_empty);
        emptyLayout.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.calendar_empty_text);
        loadingView = (LoadingView) rootView.findViewById(R.id.calendar_list_loading);
        loadingView.setAutoAnim(false);
        // Without pull-to-refresh the loading view starts hidden.
        if (!canPullRefresh) {
            loadingView.hideLoading();
        }

        adapter = createAdapter();
        // One header with pull-to-refresh and none without; updateBackToTop and refreshWithKeyword
        // add 1 to this count when scrolling.
        adapter.setHeaderCount(canPullRefresh ? 1 : 0);
        recyclerView.setAdapter(adapter);

        // Gives the new adapter its starting rows before any data arrives.
        resetItems();
    }

    public void scanVisibleVideos() {
        try {
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                if (i > -1 && i < items.size()) {
                    ValueHolder item = items.get(i);
                    if (item.status == 6) {
                        LifeCard data = (LifeCard) item.payload;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns while a load runs. With pull-to-refresh the list scrolls to the top; without it, to
     * the first row after the header with a 40 dp offset, and the hint is hidden. The special tab
     * only hides the header after 200 ms; others store the keyword and flags, then start the pull
     * animation or reload directly.
     */
    public void refreshWithKeyword(String keyword, boolean shouldRefresh, boolean pendingRefresh) {
        try {
            if (loading) {
                return;
            }

            if (canPullRefresh) {
                recyclerView.scrollToPosition(0);
            } else {
                layoutManager.scrollToPositionWithOffset(adapter.getHeaderCount() + 1, ViewUtils.dip2px(getActivity(), 40.0F));
                emptyHint.setVisibility(View.INVISIBLE);
            }
            if (isSpecialTab) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefreshLayout.isRefreshing()) {
                            pullRefreshLayout.hideRefreshHeader();
                        }
                        EventBus.getDefault().post(new SpacerStub());
                    }
                }, 200);
            } else {
                this.pendingRefresh = pendingRefresh;
                refreshRequested = true;
                this.keyword = keyword;
                if (shouldRefresh) {
                    pullRefreshLayout.startRefresh();
                } else {
                    reloadFirstPage();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always passes true for pendingRefresh, so the finished search applies the incrby count and
     * animates.
     */
    public void search(String keyword, boolean shouldRefresh) {
        refreshWithKeyword(keyword, shouldRefresh, true);
    }

    /**
     * Posts a Status only while the view exists and the tab is visible; setUserVisibleHint calls
     * it each time the tab becomes visible.
     */
    public void reportExposure() {
        if (viewCreated && userVisible) {
            Status status = new Status();
            if (lastRefreshTime > 0L && tabId == 1) {
                // On tab 1, 60000 ms (one minute) or more since the last first-page refresh
                // reports MODE_ONE. Before any refresh, and on other tabs, the mode is
                // MODE_NONE.
                if (System.currentTimeMillis() - lastRefreshTime >= 60000L) {
                    status.mode = Status.MODE_ONE;
                } else {
                    status.mode = Status.MODE_NONE;
                }
            } else {
                status.mode = Status.MODE_NONE;
            }
            EventBus.getDefault().post(status);
        }
    }

    /**
     * Exceptions are printed and ignored, so a call before initViews leaves the adapter unchanged.
     */
    public void updateItem(int position) {
        try {
            onSplashFinished();
            adapter.setAstroIndex(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAlmanacDate(final int year, final int month, final int day) {
        try {
            onSplashFinished();
            adapter.setAlmanacDate(year, month, day);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Copies the elements into the fragment's own list, so later changes to the caller's list do
     * not reach it.
     */
    public void setCachedItems(ArrayList<ValueHolder> cachedItems) {
        if (this.cachedItems == null) {
            this.cachedItems = new ArrayList<>();
        }
        this.cachedItems.clear();
        this.cachedItems.addAll(cachedItems);
    }

    public void setStackFromEnd(boolean value) {
        if (layoutManager != null) {
            layoutManager.setStackFromEnd(value);
        }
    }

    public void setSkipLoad(boolean skipLoad) {
        this.skipLoad = skipLoad;
    }

    /**
     * pendingFlag is later passed to parseResponse as shouldRequest.
     */
    public void setPendingData(String pendingData, boolean shouldRequest) {
        this.pendingData = pendingData;
        this.pendingFlag = shouldRequest;
    }

    /**
     * Needs a created view, a visible tab and a tab id; onCreateView and setUserVisibleHint both
     * call it, so whichever comes last starts the load. A list of more than one row counts as
     * loaded unless skipLoad is set; a lone header row does not.
     */
    protected void loadIfReady() {
        if (viewCreated && userVisible && tabId != -1) {
            if (!canPullRefresh) {
                handler.postDelayed(() -> refreshAdapter(), 500);
                return;
            }
            if (!skipLoad) {
                if (items.size() > 1) {
                    return;
                }
            } else {
                skipLoad = false;
            }
            if (isSpecialTab) {
                sendCachedItems();
            } else {
                if (TextUtils.isEmpty(pendingData)) {
                    if (canPullRefresh) {
                        loadingView.showLoading();
                    } else {
                        loadingView.hideLoading();
                    }
                    emptyLayout.setVisibility(View.GONE);
                    // The first page is requested 400 ms later, after the loading view has been
                    // shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideLoading();
                            emptyLayout.setVisibility(View.GONE);
                            reloadFirstPage();
                        }
                    }, 400);
                } else {
                    loadingView.hideLoading();
                    try {
                        // A pending response is parsed on the calling thread, and the result still
                        // reaches the views through the handler.
                        parseResponse(pendingData, pendingFlag);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.obtainMessage(3).sendToTarget();
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is passed on to the adapter.
        if (requestCode == 0) {
            adapter.updateAlmanacSelection(requestCode, resultCode);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        // Tapping the empty layout retries the first page, except on the special tab, whose rows
        // come only from the cache.
        if (view == emptyLayout) {
            if (!isSpecialTab) {
                loadingView.showLoading();
                emptyLayout.setVisibility(View.GONE);
                reloadFirstPage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once in onCreate, so onCreateView returns the same view each time.
        rootView = LayoutInflater.from(activity).inflate(R.layout.calendar_list_fragment, null);
        userSession = SyncSettings.getInstance(activity);
        calendarSettings = SettingsStore.getInstance(activity);
        readArguments();
        initViews();
        // Registered here and unregistered in onDestroy, so the subscriber methods run for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    protected SyncSettings userSession;

    /**
     * Without arguments every field keeps its default, so tabId stays -1 and loadIfReady never
     * loads.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabId = arguments.getInt("tab_id");
            fromKey = arguments.getString("from");
            if (StringUtils.isBlank(fromKey)) {
                // A blank from key becomes the main data source prefix plus the tab id; SourceTags
                // events are matched against it.
                fromKey = SourceTags.mainDataSource + tabId;
            }
            tabIndex = arguments.getInt("tab_index");
            isSpecialTab = tabId == 32;
            if (tabId == 99) {
                tabMode = 1;
            } else if (tabId == 73) {
                tabMode = 3;
            } else if (tabId == 72) {
                tabMode = 4;
            }
            canPullRefresh = arguments.getBoolean("can_pull_refresh", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the reused view from its old parent before it is returned again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        viewCreated = true;
        loadIfReady();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.stopAstro();
        }
        scanVideoItems();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SourceTags sourceTags) {
        if (!sourceTags.keyword.equals(fromKey)) {
            return;
        }
        if (isSpecialTab) {
            if (cachedItems != null && sourceTags.sourceId > -1) {
                if (cachedItems.size() > sourceTags.sourceId) {
                    cachedItems.remove(sourceTags.sourceId);
                    if (cachedItems.size() <= 0) {
                        emptyText.setText(R.string.blank_content);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (sourceTags.sourceId > -1) {
            if (items.size() > sourceTags.sourceId) {
                items.remove(sourceTags.sourceId);
                adapter.notifyDataSetChanged();
                if (sourceTags.enabled) {
                    ViewUtils.showToast(activity, R.string.announcement_text);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AngleRange angleRange) {
        if (angleRange != null && adapter != null) {
            if ((angleRange.end == 2 && canPullRefresh) || (angleRange.end == 3 && !canPullRefresh)) {
                return;
            }
            adapter.setAstroIndex(angleRange.start);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SectionStats stats) {
        try {
            // Acts only when doneCount is positive and totalCount is exactly 1. doneCount selects
            // the card whose postId matches, and only the first match is updated.
            if (stats == null || stats.doneCount <= 0 || stats.totalCount != 1) {
                return;
            }
            int size = LifeFragment.this.items.size();
            for (int i = 0; i < size; i++) {
                // Rows with a null payload, such as the header row, are skipped by the null check.
                LifeCard data = (LifeCard) LifeFragment.this.items.get(i).payload;
                if (data != null && data.postId == stats.doneCount) {
                    data.readCount = stats.skipCount;
                    data.isLike = stats.failCount;
                    data.shareCount = stats.retryCount;
                    data.commentCount = stats.pendingCount;
                    data.likeCount = stats.index;
                    data.collectFlag = stats.otherCount;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the playing video whenever the fragment pauses.
        releaseVideoCard();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanVisibleVideos();
    }

    public void setCallback(CalendarListFragment.OnCalendarActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
            reportExposure();
        } else {
            userVisible = false;
            releaseVideoCard();
        }
    }

}
