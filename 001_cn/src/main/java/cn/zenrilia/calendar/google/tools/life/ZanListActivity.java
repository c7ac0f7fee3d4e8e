/*
 * Shows the people who liked a post, whose id comes from the "postId" intent extra, in a list that
 * pages by timestamp. Each load runs on a new thread, posts the post id and a timestamp cursor,
 * and parses the reply into pendingList. Results reach the main thread through handler as message
 * 4001 for data, 4004 for any failure and 4005 for an empty first page. nextTimestamp is the
 * cursor: 0 asks for the first page and replaces the list, and after each merge it becomes the
 * time of the last loaded item. The worker sets isLoading and every handler branch clears it;
 * pull-to-refresh and scroll-to-end both check it before loading.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.bean.pure.PeopleItemBean;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanListActivity extends EFragmentActivity {
    private Activity activity;

    private LinearLayout themeLayout;
    private LoadingView loadingView;
    private PullToRefreshRelativeLayout refreshLayout;
    private ETIconButtonTextView backButton;
    private ETListView listView;
    /**
     * Updated on every scroll event; lastVisibleItem is one past the last visible row, with the
     * header and footer counted as rows.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;

    /**
     * 底部分页加载提示UI
     */
    private LoadingViewBottom bottomLoadingView;
    /**
     * 适配器
     */
    private PeopleListAdapter adapter;
    /**
     * 存放点赞数据
     */
    private ArrayList<PeopleItemBean> likeList;
    /**
     * 加载数据的缓存数据
     */
    private ArrayList<PeopleItemBean> pendingList;

    /**
     * 锁定标识位
     */
    private boolean isLoading;
    /**
     * 取数据的最后时间
     */
    private long nextTimestamp;
    /**
     * 是否还有更多数据可取
     */
    private boolean hasNext;
    /**
     * 文章id
     */
    private int postId;

    /**
     * Starts with an empty list, cursor 0 and no next page, so the first load fetches the first
     * page and the footer stays hidden.
     */
    public ZanListActivity() {
        nextTimestamp = 0;
        hasNext = false;
        postId = 0;
        likeList = new ArrayList<PeopleItemBean>();
        pendingList = new ArrayList<PeopleItemBean>();
        isLoading = false;
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_zan_layout);
        activity = ZanListActivity.this;

        // If the extra is missing, postId stays 0 and every load fails at once with message 4004.
        postId = getIntent().getIntExtra("postId", 0);

        initViews();
        // The full-screen loading view is shown only for the first load; handler later hides it or
        // switches it to an error or empty state.
        loadingView.showLoading();
        loadLikes(nextTimestamp);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.textView_back) {
                finish();
            }
        }
    };

    /**
     * 初始化UI
     */
    private void initViews() {
        themeLayout = (LinearLayout) findViewById(R.id.layout_theme);
        setTheme(themeLayout);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setText(R.string.et_loading_msg);
        loadingView.setEmptyText(getString(R.string.network_error));
        loadingView.setEmptyText(getString(R.string.common_no_like));

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(
                new PullToRefreshRelativeLayout.PullToRefreshListener() {
                    @Override
                    public void onRefreshCancel() {
                    }

                    @Override
                    public void onRefresh() {
                        // A refresh is ignored while a load is running; otherwise the cursor is
                        // reset to 0 so that the reply replaces the list instead of being
                        // appended.
                        if (!isLoading) {
                            nextTimestamp = 0;
                            loadLikes(nextTimestamp);
                        }
                    }
                }
        );

        backButton = (ETIconButtonTextView) findViewById(R.id.textView_back);
        backButton.setOnClickListener(backClickListener);

        listView = (ETListView) findViewById(R.id.listView);
        // A 1px invisible, non-selectable header; it shifts list positions by one, and
        // lastVisibleItem counts it as a row.
        TextView temptext = new TextView(ApplicationManager.appContext);
        temptext.setHeight(1);
        temptext.setVisibility(View.INVISIBLE);
        listView.addHeaderView(temptext, null, false);

        listView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Paging is checked only when scrolling stops. A next page is fetched once
                        // the visible rows reach the loaded item count, the server said there is
                        // more, and no load is running. Example: with 20 items, a first visible
                        // row of 10 and 10 rows shown give 20, which triggers a load.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (lastVisibleItem >= likeList.size() && hasNext && !isLoading)
                                loadLikes(nextTimestamp);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible,
                                         int count) {
                        firstVisibleItem = first;
                        lastVisibleItem = firstVisibleItem + visible;
                    }
                }
        );
        // The footer shows the paging spinner only while hasNext is true; handler updates it after
        // each page.
        bottomLoadingView = new LoadingViewBottom(activity);
        listView.addFooterView(bottomLoadingView);
        bottomLoadingView.setLoadingVisibility(hasNext ? View.VISIBLE
                : View.GONE);

        refreshLayout.setListView(listView);
        refreshLayout.setTextColorType(0);

        initAdapter();
    }

    /**
     * 初始化适配器并加载数据
     */
    private void initAdapter() {
        adapter = new PeopleListAdapter(activity);
        //load数据
        listView.setAdapter(adapter);
        adapter.setPeople(likeList);
    }

    /**
     * 解析数据
     */
    private void parseLikes(JSONObject obj) {
        // Runs on the loader thread. A has_next of 1 sets hasNext, and a non-empty array becomes
        // PeopleItemBean items in pendingList, announced with 4001. An empty or missing array
        // sends 4005 on the first page but 4001 on later pages, which clears isLoading and updates
        // the footer without adding rows. A malformed item aborts the whole page with 4004.
        try {
            JSONArray array = obj.optJSONArray("array");
            hasNext = obj.optInt("has_next") == 1;
            if (array != null && array.length() > 0) {
                int size = array.length();
                // pendingList is the hand-off buffer to the main thread; handler empties it after
                // merging.
                pendingList.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    PeopleItemBean peopleItemBean = new PeopleItemBean();
                    peopleItemBean.userKey = item.optString("userKey");
                    peopleItemBean.nick = item.optString("nick");
                    peopleItemBean.avatar = item.optString("avatar");
                    peopleItemBean.time = item.optLong("timestamp");
                    // The raw timestamp is kept in time because handler uses the last item's time
                    // as the next page cursor.
                    peopleItemBean.timeString = ViewUtils.formatTime(peopleItemBean.time);
                    // When a field is absent, the status flags default to 0 and sex defaults to
                    // -1.
                    peopleItemBean.isSelf = item.optInt("isSelf", 0) == 1;
                    peopleItemBean.status = item.optInt("attention_status");
                    peopleItemBean.expertStatus = item.optInt("expert_status", 0);
                    peopleItemBean.vipStatus = item.optInt("vip_status", 0);
                    peopleItemBean.sex = item.optInt("sex", -1);
                    pendingList.add(peopleItemBean);
                }
                if (pendingList.size() > 0)
                    handler.sendEmptyMessage(4001);
            } else {
                if (nextTimestamp == 0)
                    handler.sendEmptyMessage(4005);
                else
                    handler.sendEmptyMessage(4001);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4004);
        }
    }

    /**
     * 拉取点赞列表
     */
    private void loadLikes(final long timestamp) {
        // Each call starts its own thread, and the timestamp is captured at call time, so later
        // changes to nextTimestamp do not affect a request already running.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Set before any early return. Every path below ends in a handler message, and
                    // each handler branch clears the flag.
                    isLoading = true;
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    if (postId == 0) {
                        handler.sendEmptyMessage(4004);
                        return;
                    }
                    params.put("post_id", String.valueOf(postId));
                    params.put("timestamp", String.valueOf(timestamp));
                    // Shared request parameters are added to the same table before the post.
                    NetworkManager.addCommonParams(activity, params);
                    String result = NetworkManager.getInstance().post(
                            ApiUrls.praiseListV2Url, params);
                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(4004);
                        return;
                    }
                    JSONObject obj = new JSONObject(result);
                    int status = obj.optInt("status", 0);
                    // Only status 1000 with a data object counts as success; an empty body,
                    // another status, missing data or any exception sends 4004.
                    if (status == 1000) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            parseLikes(data);
                        } else {
                            handler.sendEmptyMessage(4004);
                            return;
                        }
                    } else {
                        handler.sendEmptyMessage(4004);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4004);
                }
            }
        }.start();
    }

    /**
     * Created along with the activity on the main thread, so its branches run there and may touch
     * views and likeList.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4001:

                    // A cursor of 0 means a first load or refresh, so the old rows are dropped
                    // before the new page is added.
                    if (nextTimestamp == 0)
                        likeList.clear();

                    likeList.addAll(pendingList);
                    pendingList.clear();
                    isLoading = false;

                    final int size = likeList.size();
                    // The cursor moves to the last item's time. Example: if a page's last item has
                    // time 1700, the next scroll load requests timestamp 1700.
                    if (size > 0)
                        nextTimestamp = likeList.get(size - 1).time;

                    if (loadingView.isShown())
                        loadingView.hideLoading();

                    if (refreshLayout.isRefreshing())
                        refreshLayout.hideRefreshHeader();

                    bottomLoadingView.setLoadingVisibility(hasNext ? View.VISIBLE : View.GONE);

                    // initViews already calls initAdapter, so the adapter is normally set and only
                    // needs a refresh.
                    if (adapter == null)
                        initAdapter();
                    else
                        adapter.notifyDataSetChanged();
                    break;
                case 4004:
                    // A failed first load replaces the spinner with the error view; a failed later
                    // page only hides the spinner.
                    if (nextTimestamp == 0) {
                        if (loadingView.isShown())
                            loadingView.showError();
                    } else if (loadingView.isShown())
                        loadingView.hideLoading();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.hideRefreshHeader();
                    }

                    isLoading = false;

                    // After a failed refresh, the cursor is set back to the last kept item, so
                    // scroll paging continues from the end of the old list instead of the first
                    // page.
                    if (nextTimestamp == 0) {
                        int count = likeList.size();
                        if (count > 0) {
                            nextTimestamp = likeList.get(count - 1).time;
                        }
                    }
                    ViewUtils.showToast(activity, getString(R.string.network_error));
                    break;
                case 4005:
                    // An empty first page shows the empty view and hides the footer, since there
                    // is nothing more to fetch.
                    if (loadingView.isShown()) {
                        loadingView.showEmpty();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.hideRefreshHeader();
                    }

                    isLoading = false;
                    bottomLoadingView.setLoadingVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs a page view with the post id as host_id; if the put throws, ext is sent
        // empty.
        JSONObject ext = new JSONObject();
        try {
            ext.put("host_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logEventDetailed(
                "page_view",
                -1203,
                7,
                0,
                "",
                ext.toString()
        );
    }
}
