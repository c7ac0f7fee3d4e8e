/*
 * Shows a paged feed of LifeCard items fetched from the server, with pull-to-refresh and loading
 * more on scroll. loadPage builds the request parameters on a new thread, and parseResponse turns
 * the JSON into a filtered LifeCard list. The result reaches the main thread as FeedHandler
 * messages that replace or extend items and switch between the loading, empty and list views.
 * page, hasMore and loading are shared across these steps and decide whether a request may start
 * and whether its result replaces or appends.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeHuangLiFeedActivity extends EFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private SyncSettings syncManager;
    private ListView listView;
    private LifeCardAdapter adapter;
    private LoadingViewBottom bottomLoading;

    private LoadingView loadingView;
    private RelativeLayout emptyView;
    private TextView emptyText;
    private PullToRefreshRelativeLayout pullRefresh;
    private ETIconButtonTextView closeButton;

    /**
     * Cards currently shown; changed only in FeedHandler on the main thread and read by the scroll
     * listener.
     */
    private ArrayList<LifeCard> items = new ArrayList<LifeCard>();
    /**
     * Copied from the response's data.hasMore. A value of 1 shows the bottom loader and lets
     * scrolling to the end request the next page; any other value stops paging.
     */
    private int hasMore = 1;
    /**
     * Set in loadPage and cleared on the worker thread. While it is true, a new loadPage call
     * returns without sending a request.
     */
    private volatile boolean loading = false;
    /**
     * Adapter position just past the last visible row, header and footer included, updated on each
     * scroll callback.
     */
    private int lastVisibleEnd = 0;
    /**
     * Most recently requested page; parseResponse and FeedHandler read it to choose between
     * replacing, appending or stepping back.
     */
    private int page = 1;
    /**
     * Created as a field, so it binds to the Looper of the thread that constructs the activity,
     * the main thread, and its messages run there.
     */
    private FeedHandler handler = new FeedHandler();

    private void initViews() {
        RelativeLayout title_bar_content = (RelativeLayout) findViewById(R.id.title_bar_content);
        setTheme(title_bar_content);

        closeButton = (ETIconButtonTextView) findViewById(R.id.title_left);
        closeButton.setOnClickListener(this);
        TextView title_right = (TextView) findViewById(R.id.title_name);
        title_right.setText(R.string.life_title_huangli_fee);

        pullRefresh = (PullToRefreshRelativeLayout) findViewById(R.id.feed_list_content);
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        listView = (ListView)findViewById(R.id.list_view);

        // This 1 px header and the footer are added before setAdapter, which older ListView
        // versions require; the header shifts adapter positions by one.
        TextView empty_view = new TextView(activity);
        empty_view.setHeight(1);
        listView.addHeaderView(empty_view);

        pullRefresh.setListView(listView);
        pullRefresh.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading page 1 makes the handler replace the list instead of appending to it.
                loadPage(1);
            }

            @Override
            public void onRefreshCancel() {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    adjustListPadding();
                    // Example: with 10 cards, the header at 0 and the footer at 11, showing
                    // positions 3 to 9 gives lastVisibleEnd 10. The next page is therefore
                    // requested once the ninth card is the last row shown.
                    if (lastVisibleEnd >= items.size()) {
                        if (hasMore == 1) {
                            // page is advanced when loadPage starts the request.
                            loadPage(page + 1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleEnd = firstVisibleItem + visibleItemCount;
            }
        });

        bottomLoading = new LoadingViewBottom(activity);
        bottomLoading.setLoadingVisibility(View.GONE);
        listView.addFooterView(bottomLoading);

        adapter = new LifeCardAdapter(activity);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        loadPage(page);

        ViewUtils.applyIconButtonTheme(closeButton, this);
        ViewUtils.applyTitleTheme(title_right, this);
    }

    /**
     * Starts one background request for the given page unless one is already running. The page
     * field is set before the thread starts, so parseResponse and the handler know which page a
     * result belongs to. The worker clears the flag after parsing or after any exception.
     */
    private void loadPage(final int page) {
        final Activity ctx = this;
        if (loading) return;
        loading = true;
        this.page = page;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The auth token is a JSON object of the access token, platform and device id,
                    // encoded by TokenEncoder and sent as auth_token.
                    JSONObject tokenObj = new JSONObject();
                    tokenObj.put("acctk", syncManager.getAccessToken());
                    tokenObj.put("up", "ANDROID");
                    tokenObj.put("device", syncManager.getDeviceId());
                    String token = tokenObj.toString();
                    String authToken = TokenEncoder.encode(token.getBytes());
                    String appVersion = ctx.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";

                    Hashtable<String, String> nativeParam = new Hashtable<>();
                    nativeParam.put("app_key", "YOUR_APP_KEY");
                    nativeParam.put("app_ts", System.currentTimeMillis() + "");
                    nativeParam.put("local_svc_version", appVersion);
                    nativeParam.put("auth_token", authToken);
                    nativeParam.put("uid", syncManager.getUid());
                    nativeParam.put("page", page + "");
                    nativeParam.put("platform", "ANDROID");

                    // The locale is always sent as zh_CN, whatever the device language.
                    String currentLang = "zh_CN";
                    nativeParam.put("locale", currentLang);
                    NetworkManager.addCommonParams(ApplicationManager.appContext, nativeParam);

                    // This blocking call runs on the worker thread. Any exception from it or from
                    // building the parameters ends in message 3.
                    String jsonString = NetworkManager.getInstance().request(ApiUrls.huangLiFeedMoreUrl, nativeParam);
                    parseResponse(jsonString, true);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                    loading = false;
                }
            }
        }).start();

    }

    /**
     * Turns one response into exactly one handler message. It sends 1 or 2 with the parsed list on
     * success, and 6 when status 1000 comes without a data object. It sends 3 when the body is
     * empty, when the status is not 1000, or when parsing throws.
     */
    private synchronized void parseResponse(String response, boolean updateUI) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.optInt("status");
                if (status == 1000) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        // hasMore is stored before the list is read, so it changes even when the
                        // list is missing or empty.
                        hasMore = dataObj.optInt("hasMore");
                        JSONArray jsonArray = dataObj.optJSONArray("list");

                        LifeCard item = null;
                        ArrayList<LifeCard> show_items = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item_obj = jsonArray.optJSONObject(i);
                                item = new LifeCard();
                                item.parse(item_obj);
                                item.style = 0;

                                int type = item.layout;
                                // Server layout codes map to adapter view types: 100, 111 and 112
                                // to 11, 114 to 17, 101 to 7 and 102 to 8. Any other code reaches
                                // continue and skips to the next array entry.
                                switch (type) {
                                    case 111:
                                    case 112:
                                    case 100:
                                        item.viewType = 11;
                                        break;
                                    case 114:
                                        item.viewType = 17;
                                        break;
                                    case 101:
                                        item.viewType = 7;
                                        break;
                                    case 102:
                                        item.viewType = 8;
                                        break;
                                    default:
                                        continue;
                                }

                                // Cards whose sdkType is "gdt" are dropped as well.
                                if (!item.sdkType.equals("gdt")) {
                                    show_items.add(item);
                                }
                            }
                        }

                        // Reads the page field, so replacing (1) or appending (2) follows the
                        // latest loadPage call.
                        if (page == 1) {
                            handler.obtainMessage(1, show_items).sendToTarget();
                        } else {
                            handler.obtainMessage(2, show_items).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(6).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(3).sendToTarget();
                }

            } else {
                handler.obtainMessage(3).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }


    /**
     * Passes a top offset of status bar height plus 48 dp, and StoragePaths.maxCount, to
     * AdLayoutHelper.updateAllAdViews for this list. Failures are printed and ignored.
     */
    public void adjustListPadding() {
        try {
            int realHeight = ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 48);
            int maxViewHeight = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(listView, realHeight, maxViewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies results on the main thread: 1 replaces the cards, 2 appends, 3 reports failure, 4
     * reruns adjustListPadding, 5 refreshes the adapter and 6 shows the empty view. Cases 1, 2, 3
     * and 6 first hide the refresh header if it is showing.
     */
    private class FeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ArrayList<LifeCard> items0 = (ArrayList<LifeCard>) msg.obj;
                    // Page 1 replaces the whole list, which is how pull-to-refresh drops the old
                    // cards.
                    items.clear();
                    items.addAll(items0);

                    if (pullRefresh.isRefreshing()) {
                        pullRefresh.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    // An empty first page shows the no-feeds text instead of an empty list.
                    if (items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        if (hasMore == 1) bottomLoading.setLoadingVisibility(View.VISIBLE);
                        else bottomLoading.setLoadingVisibility(View.GONE);
                    } else {
                        emptyText.setText(R.string.life_no_what_feeds);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // After a first page, message 4 runs adjustListPadding 500 ms later.
                    sendEmptyMessageDelayed(4, 500);
                    break;
                case 2:
                    ArrayList<LifeCard> items1 = (ArrayList<LifeCard>) msg.obj;
                    if (pullRefresh.isRefreshing()) {
                        pullRefresh.hideRefreshHeader();
                    }
                    items.addAll(items1);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    if (hasMore == 1) bottomLoading.setLoadingVisibility(View.VISIBLE);
                    else bottomLoading.setLoadingVisibility(View.GONE);
                    break;
                case 3:
                    if (pullRefresh.isRefreshing()) {
                        pullRefresh.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    // A failed first page shows the network error text in place of the list. A
                    // failed later page keeps the list, shows a toast and steps page back, so the
                    // next scroll to the end asks for the same page. Example: page 3 fails, page
                    // becomes 2, and the next load requests 3.
                    if (page == 1) {
                        emptyText.setText(R.string.status_load_network_error);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        ViewUtils.showToast(activity, getString(R.string.status_load_more_failed));
                        page--;
                    }
                    break;
                case 4:
                    adjustListPadding();
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    // This runs for any page, so it also hides a list that already holds cards.
                    if (pullRefresh.isRefreshing()) {
                        pullRefresh.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    emptyText.setText(R.string.life_no_what_feeds);
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity and syncManager must be set before initViews: it builds views from activity,
        // and its first loadPage reads syncManager on the worker thread.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.life_feed_list);
        syncManager = SyncSettings.getInstance(activity);
        initViews();
    }

}
