/*
 * Shows a paged list of articles for one category whose id and name come from the intent; without
 * an id the screen closes at once. requestPage marks a load as running and asks the network unit
 * for a page. Its callbacks clear that flag and post results to a WeakHandler, whose
 * handlerMessage replaces the list (1), appends a page (2), shows an empty or retry state (3) or
 * shows the loading view (4). Pull refresh, a tap on the empty view and scrolling to the end
 * request pages, and the pageIndex and totalPages from each response decide whether another page
 * exists.
 */
package cn.zenrilia.calendar.google.know.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsListBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.net.know.KnowArtsListNetUnit;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.know.adapter.ArticleListAdapter;

import java.util.ArrayList;

public class KnowArtsListActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    private Activity activity;
    private ArticleListAdapter adapter;
    /**
     * Set by requestPage and cleared by every callback except onNext. While it is true, pull
     * refresh and scroll paging request nothing.
     */
    private boolean loading = false;
    private ETIconButtonTextView backButton;
    private TextView titleText;
    private PullToRefreshRelativeLayout refreshLayout;
    private ETListView listView;
    /**
     * One past the last visible list position, counting the header and footer rows the list adds.
     */
    private int lastVisibleIndex = 0;
    private LoadingViewBottom bottomLoading;
    private WeakHandler handler = new WeakHandler(this);

    private KnowArtsListNetUnit artsRequest;

    /**
     * Page counters reported by the server; pageIndex < totalPages means another page can be
     * fetched. Both start at 0, so no scroll paging happens before the first response.
     */
    private int pageIndex = 0;
    private int totalPages = 0;

    /**
     * Makes the delayed adjustListHeight after a first-page load run only once per screen
     * instance.
     */
    private boolean deferredRefreshPosted = false;

    private LoadingView loadingView;

    private long catId = -1;
    private String catName = "";

    private int fromSource = 5;
    private int entryPosition = -1;

    /**
     * The backing list handed to the adapter. handlerMessage clears it or appends to it.
     */
    private ArrayList<ArticleBean> articles = new ArrayList<>();
    private TextView emptyText;
    private LinearLayout emptyView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        RelativeLayout titleBar = findViewById(R.id.rl_title_bar);
        setTheme(titleBar);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.tvTitle);
        if(!TextUtils.isEmpty(catName)){
            titleText.setText(catName);
        }

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {
            }

            // Pull refresh always restarts at page 1 with the refresh flag set, and it is ignored
            // while a load is running.
            @Override
            public void onRefresh() {
                if (loading) {
                    return;
                }
                requestPage(1, catId, true);
            }
        });
        listView = (ETListView) findViewById(R.id.listView);

        emptyView = findViewById(R.id.rl_empty);
        emptyView.setOnClickListener(this);
        emptyText = findViewById(R.id.tvEmpty);

        loadingView = (LoadingView) findViewById(R.id.arts_loading_view);

        bottomLoading = new LoadingViewBottom(activity);
        bottomLoading.setLoadingVisibility(View.GONE);
        // The footer is added here, before updateAdapter first calls setAdapter, because older
        // Android versions reject footers added after an adapter is set.
        listView.addFooterView(bottomLoading);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // adapter.getCount() excludes the header and footer that lastVisibleIndex
                    // counts, so the check passes as the last article rows come into view. Paging
                    // stops once pageIndex reaches totalPages.
                    if (!loading && adapter != null
                            && lastVisibleIndex >= adapter.getCount()
                            && pageIndex < totalPages) {
                        bottomLoading.setLoadingVisibility(View.VISIBLE);
                        requestPage(pageIndex + 1, catId, false);
                    }

                    // Runs on every idle scroll state, whether or not a page was requested.
                    adjustListHeight();
                }
            }
        });

        // The software layer is used only on API levels 11 through 17.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A 1-pixel header, so list position 0 is always this view and the article rows begin at
        // position 1.
        TextView pa = new TextView(activity);
        pa.setHeight(1);
        listView.addHeaderView(pa);
        refreshLayout.setListView(listView);


    }

    private void requestPage(int index, long catId, boolean isRefresh) {
        loading = true;
        artsRequest.loadArts(activity, index, catId, isRefresh);
    }

    private void initRequest() {

        artsRequest = new KnowArtsListNetUnit();
        // Most callbacks only post a message, and handlerMessage applies the list changes. The
        // loading flag is cleared directly in each callback.
        artsRequest.setCallback(new BaseCallbacks.ExtendedListener() {

            @Override
            public void onStart(Object o) {
                loading = false;
                KnowArtsListBean data = (KnowArtsListBean) o;
                handler.obtainMessage(1, data).sendToTarget();
            }

            // The only callback that leaves loading set; it just shows the loading view.
            @Override
            public void onNext(Object o) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onComplete() {
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                // The empty view's visibility follows the article count at completion.
                if (articles.size()<=0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(Object o) {
                loading = false;
                bottomLoading.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onRetry(Object o) {
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
            }

            // Message 3 with 1 clears the list and shows the empty text. onResume sends 0, which
            // keeps the list and shows the retry text.
            @Override
            public void onSkip(Object o) {
                loading = false;
                handler.obtainMessage(3, 1).sendToTarget();
            }

            // Updates the page counters straight from the response without touching the list. For
            // example, page_index 3 of total_page 3 hides the footer, while 2 of 3 shows it.
            @Override
            public void onPause(Object o) {
                loading = false;
                KnowArtsListBean data = (KnowArtsListBean) o;
                if (data != null) {
                    pageIndex = data.data.page_index;
                    totalPages = data.data.total_page;
                }
                bottomLoading.setLoadingVisibility(pageIndex >= totalPages ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onResume(Object o) {
                loading = false;
                handler.obtainMessage(3, 0).sendToTarget();
            }

            @Override
            public void onFinish(Object o) {
                loading = false;
                KnowArtsListBean data = (KnowArtsListBean) o;
                handler.obtainMessage(2, data).sendToTarget();
            }
        });
    }


    /**
     * The first call builds the adapter with the category, source and entry position. Later calls
     * only give it the same list again and notify it.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new ArticleListAdapter(activity, catId, fromSource, entryPosition);
            adapter.setArticles(articles);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // A null bean leaves the articles and counters unchanged, but the footer is still
            // re-evaluated from the counters.
            case 2: // next page loaded
                KnowArtsListBean listBean = (KnowArtsListBean) msg.obj;
                if (listBean != null) {
                    pageIndex = listBean.data.page_index;
                    totalPages = listBean.data.total_page;
                    if (listBean.data.content.size() > 0) {
                        articles.addAll(listBean.data.content);
                    }

                    updateAdapter();
                }

                bottomLoading.setLoadingVisibility(pageIndex >= totalPages ? View.GONE : View.VISIBLE);
                break;
            // Replaces all articles, so a refresh or retry never leaves old pages behind; even a
            // null bean empties the list.
            case 1: // first page loaded
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                KnowArtsListBean dataBean = (KnowArtsListBean) msg.obj;
                articles.clear();
                if (dataBean != null) {
                    pageIndex = dataBean.data.page_index;
                    totalPages = dataBean.data.total_page;
                    bottomLoading.setLoadingVisibility(pageIndex >= totalPages ? View.GONE : View.VISIBLE);
                    if (dataBean.data.content.size() > 0) {
                        articles.addAll(dataBean.data.content);
                    }
                }
                loadingView.setVisibility(View.GONE);
                updateAdapter();

                // Runs adjustListHeight 500 ms after the first first-page load only. Later layouts
                // depend on scroll idle.
                if (!deferredRefreshPosted) {
                    deferredRefreshPosted = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustListHeight();
                        }
                    }, 500);
                }
                break;
            case 3: // load failed; obj 1 also clears the list
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The boxed int sent by onSkip (1) or onResume (0).
                int isCleanData = (int) msg.obj;
                if (isCleanData == 1) {
                    articles.clear();
                    pageIndex = 0;
                    totalPages = 0;
                    updateAdapter();
                    emptyText.setText(R.string.arts_empty_tip);
                }else{
                    emptyText.setText(R.string.arts_retry_tip);
                }
                bottomLoading.setLoadingVisibility(View.GONE);
                break;
            case 4: // loading started
                loadingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    /**
     * Passes the title area height (status bar plus 46dp) and StoragePaths.maxCount to
     * AdLayoutHelper for the list's ad views. Any exception is printed and dropped, so a layout
     * failure does not crash the screen.
     */
    public void adjustListHeight() {
        try {
            int margin = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46);
            int viewHeight = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(listView, margin, viewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == emptyView) {
            // A retry from the empty view fetches page 1 without the refresh flag.
            requestPage(1, catId, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = KnowArtsListActivity.this;
        setContentView(R.layout.activity_know_articles_list);

        // -1 marks a missing id, and the return skips all setup.
        catId = getIntent().getLongExtra("cat_id",-1);
        if(catId == -1){
            close();
            return;
        }

        catName = getIntent().getStringExtra("cat_name");

        // Source defaults to 5 and entry position to -1; both are used only by the adapter.
        fromSource = getIntent().getIntExtra("EXTRA_FROM", 5);
        entryPosition = getIntent().getIntExtra("EXTRA_KNOW_ENTRY_POS", -1);

        initViews();
        initRequest();

        // The first load must come after initRequest, which creates artsRequest and sets the
        // callbacks that handle this result.
        requestPage(1, catId, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key goes through close(), the same as the back button, and the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
    }
}
