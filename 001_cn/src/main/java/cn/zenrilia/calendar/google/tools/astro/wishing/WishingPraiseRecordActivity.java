/*
 * Shows one wish as a list header and, below it, the users who praised it, in a pull-to-refresh
 * list that loads more pages as you scroll. onCreate reads the wish id from the intent and starts
 * two background threads: one fetches the wish detail for the header, the other fetches the first
 * page of praise records. Both report back only through RecordHandler messages, so every list,
 * adapter and view change runs on the thread that created the activity. Codes 1 to 3 carry record
 * pages or errors, 4 shows the full-screen loading view, and 5 and 6 carry the wish detail result.
 * The scroll listener, the refresh listener and the records callback share pageOffset, hasMore and
 * loadingRecords, and these decide whether another page is requested.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;

import java.util.ArrayList;

public class WishingPraiseRecordActivity extends EFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private ETIconButtonTextView backButton;
    private TextView shareButton;
    private WishItemHolder headerView;//列表头部

    private ETListView listView;
    private PullToRefreshRelativeLayout refreshLayout;
    private LoadingView loadingView;
    private LoadingViewBottom footerLoading;
    private PraiseUserAdapter adapter;

    private WishService repository;

    /**
     * Last-read time taken from a first-page result (message 1) only; it is handed to the adapter
     * on every setData call.
     */
    private long pageCursor;
    /**
     * Set before a load thread starts and cleared in both callback branches, which run on the
     * worker thread. While it is true, the scroll and refresh listeners start no new request.
     */
    private volatile boolean loadingRecords = false;//是否正在加载点赞记录
    private int firstVisibleItem;
    /**
     * One past the last visible row, updated on every scroll. For example, first row 12 with 8
     * rows visible gives 20.
     */
    private int visibleEndIndex = 0;
    private RecordHandler handler = new RecordHandler();
    /**
     * -1 means the intent carried no id, and onCreate then closes the screen without loading
     * anything.
     */
    private long wishId = -1;// 祝愿ID
    /**
     * Offset sent with the next record request, where 0 means the first page. Each successful page
     * replaces it with that page's lastTime.
     */
    private long pageOffset = 0;
    /**
     * True when the last page returned at least pageSize records. It controls the footer and
     * whether scrolling loads another page.
     */
    private boolean hasMore = false;

    /**
     * The same list instance is passed to the adapter through setData. A first page clears it and
     * later pages append to it.
     */
    private ArrayList<PraiseUser> records = new ArrayList<>();
    private String wishContent = "";

    /**
     * Fetches the wish on a new thread. A result is posted as message 5 carrying the response, and
     * a failure as message 6, so no view is touched off the main thread.
     */
    private void loadWishDetail(final long id) {
        new Thread() {
            @Override
            public void run() {
                repository.getWish(new LoadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handler.obtainMessage(5, obj).sendToTarget();
                    }

                    @Override
                    public void onFailure(String msg) {
                        handler.sendEmptyMessage(6);
                    }
                }, id);
            }
        }.start();
    }

    /**
     * Needs setContentView to have run first, because every view is looked up by id. It also runs
     * before the first load in onCreate, so the list exists when handler messages arrive.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {

        RelativeLayout root = ((RelativeLayout) this
                .findViewById(R.id.base_root));
        setThemeAttr(root);

        backButton = (ETIconButtonTextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        shareButton = (TextView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh);
        refreshLayout.setTextColorType(1);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {

            }

            @Override
            public void onRefresh() {
                // A load is already running, so the pull header is dismissed at once instead of
                // starting a second request that would also write pageOffset and records.
                if (loadingRecords) {
                    refreshLayout.hideRefreshHeader();
                    return;
                }
                // A refresh reloads the header and restarts paging from offset 0. Passing
                // refresh=true keeps the full-screen loading view hidden.
                loadWishDetail(wishId);
                pageOffset = 0;//刷新了就置到最初始
                loadRecords(pageOffset, wishId, true);
            }
        });

        listView = (ETListView) findViewById(R.id.calendar_list);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        footerLoading = new LoadingViewBottom(activity);
        footerLoading.setLoadingVisibility(View.GONE);
        footerLoading.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleCount,
                                 int totalCount) {
                firstVisibleItem = firstItem;
                visibleEndIndex = firstItem + visibleCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only when scrolling stops with the visible end at or past
                // the adapter count, more pages exist and no load is running. For example, 20
                // items with visibleEndIndex 20 triggers a load at pageOffset.
                if (scrollState == SCROLL_STATE_IDLE && adapter != null && visibleEndIndex >= adapter.getCount()) {
                    if (hasMore && !loadingRecords) {
                        footerLoading.setLoadingVisibility(View.VISIBLE);
                        loadRecords(pageOffset, wishId, false);
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The one-pixel header goes in before the wish header. The wish header is created and
        // added only once, even if initViews runs again.
        TextView headerHelper = new TextView(activity);
        headerHelper.setHeight(1);
        listView.addHeaderView(headerHelper);
        if (headerView == null) {
            headerView = new WishItemHolder(activity);
            listView.addHeaderView(headerView.getItemView());
        }
        refreshLayout.setListView(listView);
    }

    /**
     * Applies every background result to the views. The message codes are the only channel from
     * the worker threads.
     */
    private class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A first page replaces the whole list. For example, with pageSize 20 and 20
                // records returned, hasMore becomes true, the footer shows, and the next scroll to
                // the end requests offset lastTime.
                case 1://首页数据
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                    WishRecordPage page1 = (WishRecordPage) msg.obj;
                    records.clear();
                    if (page1 != null) {
                        pageCursor = page1.lastReadTime;//请求成功后，更新这个要跟踪的point
                        hasMore = page1.records.size() >= page1.pageSize ? true : false;
                        pageOffset = page1.lastTime;
                        if(page1.records != null && page1.records.size() > 0){
                            records.addAll(page1.records);
                        }
                    }
                    // The footer count check keeps repeated refreshes from attaching the footer
                    // twice.
                    if(hasMore && listView.getFooterViewsCount() < 1) {
                        listView.addFooterView(footerLoading);
                    }
                    footerLoading.setLoadingVisibility(hasMore?View.VISIBLE:View.GONE);
                    loadingView.setVisibility(View.GONE);
                    refreshAdapter();
                    break;
                // An appended page refreshes the adapter only when it brought rows. Fewer than
                // pageSize records ends paging and hides the footer.
                case 2://分页时用的
                    WishRecordPage page2 = (WishRecordPage)msg.obj;
                    if(page2 != null){
                        hasMore = page2.records.size() < page2.pageSize ? false : true;
                        pageOffset = page2.lastTime;
                        if(page2.records != null && page2.records.size() > 0){
                            records.addAll(page2.records);
                            refreshAdapter();
                        }
                    }
                    footerLoading.setLoadingVisibility(hasMore?View.VISIBLE:View.GONE);
                    break;
                case 3:
                    // The error toast appears only while pageOffset is still 0. A failed later
                    // page just hides the footer. refreshAdapter still runs, so an empty list gets
                    // its adapter.
                    if(pageOffset == 0){//如果是首页
                        ViewUtils.showToast(activity, activity.getResources().getString(R.string.loading_err));
                    }
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    footerLoading.setLoadingVisibility(View.GONE);
                    refreshAdapter();
                    break;
                case 4:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                // Binds the header and passes the wish content to an existing adapter. If the
                // adapter is not created yet, refreshAdapter picks up wishContent when it first
                // builds one.
                case 5:
                    WishResponse response = (WishResponse)msg.obj;
                    if(response != null){
                        headerView.bind(response);
                        WishInfo info = response.data;
                        if(info != null){
                            wishContent = info.contentModel;
                            if(adapter != null){
                                adapter.setPageSource(wishContent);
                            }
                        }
                    }
                    break;
                case 6:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates and attaches the adapter on first use. Later calls pass the same records list with
     * the current cursor, id and content, then notify the list.
     */
    private void refreshAdapter(){
        if(adapter == null){
            adapter = new PraiseUserAdapter(activity);
            adapter.setData(records, pageCursor, wishId, wishContent);
            listView.setAdapter(adapter);
        }else {
            adapter.setData(records, pageCursor, wishId, wishContent);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks a load as running before the thread starts, so a pull or scroll in the meantime is
     * refused. Only the initial load (offset 0, not a refresh) shows the full-screen loading view.
     */
    private void loadRecords(final long offset, final long wishId, final boolean refresh){
        loadingRecords = true;
        new Thread(){
            @Override
            public void run() {
                if(offset == 0 && !refresh){//首次加载时显示加载动画
                    handler.sendEmptyMessage(4);
                }
                repository.getWishesSince(recordsCallback, offset, wishId);
            }
        }.start();
    }

    /**
     * A page counts only when it is non-null with status 1000, and anything else goes through
     * onFailure as message 3. Whether the result is treated as a first page or an append depends
     * on the pageOffset field at callback time.
     */
    private LoadCallback recordsCallback = new LoadCallback() {
        public void onSuccess(Object result) {
            WishRecordPage page = (WishRecordPage)result;
            if(null != page && page.status == 1000){
                handler.obtainMessage(pageOffset == 0 ? 1 : 2, page).sendToTarget();
            }else {
                onFailure("");
            }
            loadingRecords = false;
        };
        public void onFailure(String cause) {
            loadingRecords = false;
            handler.sendEmptyMessage(3);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_wish_praise_list);
        initViews();

        this.repository = new WishService(activity);

        // Reads the id from the "wishID" extra. Without it the screen shows an error toast and
        // closes.
        wishId = getIntent().getLongExtra("wishID", -1);
        if(wishId != -1){
            loadWishDetail(wishId);
            pageOffset = 0;//初始请求时将页码置0
            loadRecords(0, wishId, false);
        }else {
            ViewUtils.showToast(activity, "数据错误！");
            close();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, including when returning from another screen.
        AdEventLogger.logEventDetailed("page_view", -7, 5, 0, "", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close() and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == shareButton) {
            // Sharing does nothing while the header has no wish to return.
            if(headerView != null){
                WishInfo wishInfo = headerView.getWish();
                if(wishInfo != null) {
                    repository.shareWish(activity, wishInfo, 1);
                }
            }
        }
    }

}
