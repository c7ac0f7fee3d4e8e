/*
 * Shows the signed-in user's purchased articles in a list with pull-to-refresh and paging on
 * scroll. onCreate builds the views and the loader, then loads page 1 if a login exists or shows a
 * login prompt otherwise. The loader's callbacks clear isLoading and post messages 1 to 4 through
 * the WeakHandler. handlerMessage then replaces records (1), appends a page (2), shows an empty or
 * timeout notice (3) or shows the loading view (4). The fields records, pageIndex, totalPages and
 * isLoading are shared between the scroll listener, the callbacks and the handler, and they decide
 * when the next page is requested.
 */
package cn.zenrilia.calendar.google.know.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowMyBuyRecordBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.know.adapter.ArticleListAdapter2;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.data.holder.TickHolder;
import cn.zenrilia.calendar.google.net.know.MyBuyRecordNetUnit;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerFive;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.wallet.WalletActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MessageHandler so that messages posted through the WeakHandler arrive in
 * handlerMessage.
 */
public class KnowMyBuyRecordActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {
    /* 根布局 */
    private RelativeLayout rootLayout;
    /* 返回按钮 */
    private ETIconButtonTextView backButton;
    /* 下拉刷新组件 */
    private PullToRefreshRelativeLayout refreshLayout;
    /* 列表 */
    private ETListView listView;
    /**
     * Footer spinner added to the list; it is visible only while pageIndex is below totalPages or
     * while the next page is loading.
     */
    private LoadingViewBottom footerLoading;
    /* 请求加载中提示 */
    private LoadingView loadingView;
    /* 空白布局 */
    private LinearLayout emptyLayout;
    /* 空白描述 */
    private TextView emptyText;
    /**
     * Login prompt; it is made visible only by showEmptyState, when no login exists.
     */
    private TextView loginText;
    /* 列表适配器 */
    private ArticleListAdapter2 adapter;
    private Activity mActivity;
    /**
     * Set in loadPage and cleared by the loader callbacks; pull-to-refresh and scroll paging check
     * it so that requests do not overlap.
     */
    private boolean isLoading = false;
    /**
     * Position just past the last visible row, counting the 1px header and the footer; the scroll
     * listener compares it with the adapter count.
     */
    private int scrollPosition = 0;
    /**
     * Receives the loader's results as messages and hands them to handlerMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    // 当前页码
    private int pageIndex = 0;
    // 总页数
    private int totalPages = 0;
    /* 已经执行过一次刷新了 */
    private boolean hasScheduledRefresh = false;
    /* 我的记录 */
    private ArrayList<ArticleBean> records = new ArrayList<>();
    private Button walletButton;
    /**
     * Created in initLoader; loadPage dereferences it, so it must exist before the first load.
     */
    private MyBuyRecordNetUnit loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.ac_know_my_buy_records);
        // Registered before any load so login-change events (SyncValue) reach this screen;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        // Must run after initViews because the callbacks touch the list, footer and empty views.
        initLoader();
        if (SinaLoginChecker.isLoggedIn(mActivity)) {
            loadPage(1, false);
        } else {
            showEmptyState();
        }
    }

    /* 加载页面 */
    private void loadPage(int page, boolean needAlways) {
        // Marked busy before the request starts; every loader callback clears the flag again.
        isLoading = true;
        loader.loadRecords(mActivity, page, needAlways);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        rootLayout = findViewById(R.id.ac_my_buy_records_root);
        // Theme is applied to the root here and again whenever a SyncMarkerFive event arrives.
        setTheme(rootLayout);
        /* 返回按钮 */
        backButton = findViewById(R.id.header_iconfont_back_btn);
        backButton.setOnClickListener(this);
        walletButton = findViewById(R.id.btn_wallet);
        walletButton.setOnClickListener(this);
        // 下拉刷新
        refreshLayout = findViewById(R.id.ac_my_buy_records_in_pull_refresh_layout);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight is ignored, so the refresh header stays
                // until that request's callback hides it.
                if (isLoading) {
                    return;
                }
                // A pull always restarts at page 1 with needAlways true, while the scroll and
                // retry paths pass false.
                loadPage(1, true);
            }

            @Override
            public void onRefreshCancel() {

            }
        });
        // 列表
        listView = findViewById(R.id.ac_my_buy_records_in_list_view);
        emptyLayout = findViewById(R.id.ac_my_buy_empty_layout);
        emptyLayout.setOnClickListener(this);
        emptyText = findViewById(R.id.ac_my_buy_empty_text);
        loginText = findViewById(R.id.ac_my_buy_login_text);
        ViewUtils.applyButtonStyle(loginText, View.INVISIBLE);
        loginText.setOnClickListener(this);
        loadingView = findViewById(R.id.ac_my_buy_records_loading);
        footerLoading = new LoadingViewBottom(mActivity);
        footerLoading.setLoadingVisibility(View.GONE);
        listView.addFooterView(footerLoading);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollPosition = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 10 loaded articles and a list that ends in view,
                    // firstVisibleItem 3 plus visibleItemCount 9 gives 12, and 12 >= 10. If
                    // pageIndex 1 is below totalPages 3, page 2 is requested.
                    if (!isLoading && adapter != null && scrollPosition >= adapter.getCount()) {
                        if (pageIndex < totalPages) {
                            footerLoading.setLoadingVisibility(View.VISIBLE);
                            /* 加载下一页 */
                            loadPage(pageIndex + 1, false);
                        }
                    }
                    // Ad views are resized on every idle scroll, whether or not a page was
                    // requested.
                    adjustListHeight();
                }
            }
        });

        // Software layer only for API levels 11 to 17.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < 18) {
            /* 使用软件绘制 */
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /* 添加一个头 */
        TextView headerView = new TextView(mActivity);
        // One-pixel header row; it shifts list positions by one, which scrollPosition includes.
        headerView.setHeight(1);
        listView.addHeaderView(headerView);

        // The refresh layout is given the list, presumably so it can tell when a pull may begin.
        refreshLayout.setListView(listView);
    }

    private void initLoader() {
        loader = new MyBuyRecordNetUnit();
        loader.setCallback(new BaseCallbacks.ExtendedListener() {
            @Override
            public void onStart(Object data) {
                // onStart carries a first-page result; message 1 replaces the list with it.
                isLoading = false;
                KnowMyBuyRecordBean result = (KnowMyBuyRecordBean) data;
                handler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            public void onNext(Object data) {
                // Message 4 only shows the full-screen loading view.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onComplete() {
                // onComplete touches the views directly. It shows the empty layout when no records
                // are held and always hides the login text.
                isLoading = false;
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                loadingView.setVisibility(View.GONE);
                if (records.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loginText.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(Object data) {
                isLoading = false;
                // Only hides the footer spinner; the records and paging stay unchanged.
                footerLoading.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onRetry(Object data) {
                // Only stops the pull header; the list and the empty state are left as they are.
                isLoading = false;
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
            }

            @Override
            public void onSkip(Object data) {
                isLoading = false;
                // Message 3 with 1 clears all records and paging, then shows the "no articles"
                // notice.
                handler.obtainMessage(3, 1).sendToTarget();
            }

            @Override
            public void onPause(Object data) {
                isLoading = false;
                KnowMyBuyRecordBean result = (KnowMyBuyRecordBean) data;
                if (result != null) {
                    // Updates the paging from the result without adding its articles. A null
                    // result keeps the old values.
                    pageIndex = result.data.page_index;
                    totalPages = result.data.total_page;
                }
                footerLoading.setLoadingVisibility((pageIndex >= totalPages) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onResume(Object data) {
                isLoading = false;
                // Message 3 with 0 shows the timeout text and keeps the records already loaded.
                handler.obtainMessage(3, 0).sendToTarget();
            }

            @Override
            public void onFinish(Object data) {
                isLoading = false;
                KnowMyBuyRecordBean result = (KnowMyBuyRecordBean) data;
                // Message 2 appends this result's articles as the next page.
                handler.obtainMessage(2, result).sendToTarget();
            }
        });
    }

    private void updateAdapter() {
        // The adapter is created on the first data. Later calls hand it the same records list and
        // notify it of the change.
        if (adapter == null) {
            adapter = new ArticleListAdapter2(mActivity);
            adapter.setArticles(records);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showEmptyState() {
        // Without a login the pull gesture is disabled until a SyncValue event with value 0
        // enables it again.
        emptyLayout.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.my_no_login_warning);
        refreshLayout.setIsCanPullToRefresh(false);
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                KnowMyBuyRecordBean result = (KnowMyBuyRecordBean) msg.obj;
                // Records are cleared even when the result is null, so a null first page leaves an
                // empty list.
                records.clear();

                if (result != null) {
                    pageIndex = result.data.page_index;
                    totalPages = result.data.total_page;
                    // Example: page 1 of 3 keeps the footer visible; page 3 of 3, or 0 of 0, hides
                    // it.
                    footerLoading.setLoadingVisibility((pageIndex >= totalPages) ? View.GONE : View.VISIBLE);
                    if (result.data.content.size() > 0) {
                        records.addAll(result.data.content);
                    }
                }

                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

                updateAdapter();

                // The first list fill (and only that one) schedules an ad resize 500 ms later.
                if (!hasScheduledRefresh) {
                    hasScheduledRefresh = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustListHeight();
                        }
                    }, 500);
                }

                break;
            case 2:
                result = (KnowMyBuyRecordBean) msg.obj;
                // A null result adds nothing and skips the adapter update, but the footer is still
                // set from the paging it already had.
                if (result != null) {
                    pageIndex = result.data.page_index;
                    totalPages = result.data.total_page;
                    if (result.data.content.size() > 0) {
                        records.addAll(result.data.content);
                    }
                    updateAdapter();
                }
                footerLoading.setLoadingVisibility((pageIndex >= totalPages) ? View.GONE : View.VISIBLE);
                break;
            case 3:
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                loginText.setVisibility(View.GONE);
                // 1 means the server returned no records, and any other value means a timeout.
                int state = (Integer) msg.obj;
                if (state == 1) {
                    records.clear();
                    pageIndex = 0;
                    totalPages = 0;
                    updateAdapter();
                    emptyText.setText(R.string.my_article_notice);
                } else {
                    emptyText.setText(R.string.article_time_out);
                }
                footerLoading.setLoadingVisibility(View.GONE);
                break;
            case 4:
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    /**
     * 主动调整一次广告高度
     */
    public void adjustListHeight() {
        try {
            // The height limit is the status bar height plus 46dp. For example, a 24px status bar
            // at density 2 gives 24 + 92 = 116px. Any exception is printed and ignored.
            int widthMax = StoragePaths.maxCount;
            /*区域高度*/
            int heightMax = ViewUtils.getStatusBarHeight(mActivity) + ViewUtils.dip2px(mActivity, 46.0F);
            AdLayoutHelper.updateAllAdViews(listView, heightMax, widthMax);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            close();
        } else if (view == walletButton) {
            Intent intent = new Intent(mActivity, WalletActivity.class);
            startActivity(intent);
        } else if (view == emptyLayout) {
            // Tapping the empty area retries page 1 only when a login exists; otherwise the tap
            // does nothing.
            if (SinaLoginChecker.isLoggedIn(mActivity)) {
                loadPage(1, false);
            }
        } else if (view == loginText) {
            // Opens the login flow; a login reported later by SyncValue triggers the reload.
            LoginTransActivity.launchLoginWithToast(mActivity,"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so no events arrive after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncMarkerFive syncMarkerFive) {
        // Theme change: the root theme and the login-button style are applied again.
        if (syncMarkerFive != null) {
            setTheme(rootLayout);
            ViewUtils.applyButtonStyle(loginText, View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TickHolder tickHolder) {
        // 对应文章不可再评论
        if (tickHolder != null) {
            // Only the first article whose id equals the event's tick is marked as no longer
            // commentable; the list is then redrawn.
            for (ArticleBean article : records) {
                if (article != null) {
                    if (article.id == tickHolder.tick) {
                        article.can_comment = 0;
                        break;
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue syncEvent) {
        // Value 0 (logged in) hides the prompt, enables the pull gesture and reloads page 1; value
        // 1 shows the login prompt; other values are ignored.
        if (syncEvent.value == 0) {
            emptyLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            refreshLayout.setIsCanPullToRefresh(true);
            loadPage(1, false);
        } else if (syncEvent.value == 1) {
            showEmptyState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close(), as the header back button does, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
