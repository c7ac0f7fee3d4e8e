/*
 * Shows a paged list of comments for one item id inside a shared header-list page. onCreate
 * inflates the root view once, reads the item id, builds the list, its footer and its empty view,
 * then asks KnowCommentNetUnit for page one. Network callbacks post results to a WeakHandler with
 * what codes 1 (first page replaces the list), 2 (nothing to show, optionally clearing) and 3
 * (next page appended), and handlerMessage applies them to the comments, the paging fields and the
 * adapter. Scrolling the footer into view while idle requests currentPage + 1. Top padding comes
 * from StoragePaths.maxCount minus fixed dp offsets and the status bar height.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleTradeBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentItemBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentResultBean;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.view.hvp.AdPageView;
import cn.zenrilia.calendar.google.common.view.hvp.HeaderListView;
import cn.zenrilia.calendar.google.common.view.hvp.InnerListView;
import cn.zenrilia.calendar.google.common.view.hvp.PageBinder;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.net.know.KnowCommentNetUnit;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment implements View.OnClickListener, AdPageView, MessageHandler {
    protected View mRootView;
    protected InnerListView listView;
    protected Activity activity;
    private LinearLayout emptyLayout;
    private LoadingView loadingView;
    private LoadingViewBottom bottomLoadingView;
    private View emptyView;
    /**
     * Written by onScroll; lastVisibleItem is firstVisibleItem plus the visible count, so it
     * points one past the last visible row.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;
    private ArrayList<KnowCommentItemBean> comments = new ArrayList<>();
    public KnowCommentAdapter adapter;
    /**
     * Stays -1 unless the "item_id" argument is present when readArguments runs.
     */
    private long itemId = -1;
    /**
     * Set while a request is in flight so the scroll listener does not start a second next-page
     * load; every callback except onRetry and onNext clears it.
     */
    private boolean loading = false;
    /**
     * Starts at 1 so the request in onCreate fetches the first page; afterwards it mirrors
     * page_index from each result.
     */
    private int currentPage = 1;
    private int totalPage;
    private KnowCommentNetUnit loader;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set only after onCreate has built the views; applyListPadding needs both this and
     * artsDetails, so whichever of onCreate or setArtsDetails comes second applies the padding.
     */
    private boolean ready = false;
    private KnowArtsItemDetailsBean artsDetails;
    protected PageBinder pageTarget;
    protected int pagePosition;

    /**
     * Issues one request and maps each callback of the listener to a handler message or a direct
     * footer change; the list itself is only changed in handlerMessage.
     */
    private void loadComments(int page) {
        loading = true;
        loader.loadComments(activity, page, itemId, new BaseCallbacks.ExtendedListener() {
            @Override
            public void onPause(Object data) {
                loading = false;
                // Updates only the paging fields and footer, without touching the comments; for
                // example total_page 3 and page_index 3 hide the footer, while page_index 2 keeps
                // it visible.
                KnowCommentResultBean resultBaseBean = (KnowCommentResultBean) data;
                if (resultBaseBean != null) {
                    totalPage = resultBaseBean.data.total_page;
                    currentPage = resultBaseBean.data.page_index;
                    bottomLoadingView.setLoadingVisibility(
                            totalPage <= currentPage ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onRetry(Object data) {
            }

            @Override
            public void onStart(Object data) {
                loading = false;
                KnowCommentResultBean resultBaseBean = (KnowCommentResultBean) data;
                // Sent as what 1, which clears the list and fills it with this result.
                handler.obtainMessage(1, resultBaseBean).sendToTarget();

            }

            @Override
            public void onResume(Object data) {
                loading = false;
                // What 2 with 0 keeps the comments already shown and only hides the loaders.
                handler.obtainMessage(2, 0).sendToTarget();
            }

            @Override
            public void onNext(Object data) {
            }

            @Override
            public void onFinish(Object data) {
                loading = false;
                KnowCommentResultBean resultBaseBean = (KnowCommentResultBean) data;
                // What 3 appends this result to the existing comments.
                handler.obtainMessage(3, resultBaseBean).sendToTarget();
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            public void onSkip(Object data) {
                loading = false;
                // What 2 with 1 empties the list and zeroes both page counters.
                handler.obtainMessage(2, 1).sendToTarget();
            }

            @Override
            public void onProgress(Object data) {
                loading = false;
                bottomLoadingView.setLoadingVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the id in the arguments so it is read back by readArguments during onCreate.
     */
    public static CommentFragment newInstance(long mItemId) {
        CommentFragment newFragment = new CommentFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("item_id", mItemId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * An empty comment list shows the tappable empty layout, whose click retries page one.
     */
    private void updateEmptyView() {
        if (comments.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void applyListPadding() {
        if (artsDetails != null && ready) {
            JSONObject json = new JSONObject();
            try {
                json.put("topic_id", artsDetails.data.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (getHostView() != null) {
                // Same formula as in initViews, raised by 53 dp when the article's trade has
                // buy_status 1; if maxCount were 2000, the 147 dp offset 441 px and the status bar
                // 72 px, the result is 1487 plus the 53 dp amount for a bought article.
                int topPadding = StoragePaths.maxCount
                        - ViewUtils.dip2px(activity, 147.0F)
                        - ViewUtils.getStatusBarHeight(activity);

                if (artsDetails != null) {
                    ArticleTradeBean tradeBean = artsDetails.data.trade;
                    if (tradeBean != null && tradeBean.buy_status == 1) {
                        topPadding += ViewUtils.dip2px(activity, 53.0F);
                    }
                }

                getHostView().setTopPadding(topPadding, 0);
            }
        }
    }

    /**
     * The first call creates the adapter, hooks its empty-list callback and attaches it to the
     * list; later calls hand over the same comments list and only notify a data change.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new KnowCommentAdapter(activity, itemId);
            adapter.setListener(new KnowCommentAdapter.KnowCommentListener() {
                @Override
                public void onItemRemoved(int position, int totalCount) {

                }

                @Override
                public void onListEmpty() {
                    updateEmptyView();
                }
            });
            adapter.setComments(comments);
            listView.setAdapter(adapter);
        } else {
            adapter.setComments(comments);
            adapter.notifyDataSetChanged();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getLong("item_id");
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Messages that arrive after the fragment has been detached are dropped.
        if (isDetached()) {
            return;
        }

        switch (msg.what) {
            case 1:
                loadingView.hideLoading();
                // Clearing first makes a reload of page one replace the list rather than append to
                // it.
                comments.clear();
                KnowCommentResultBean firstPageResult = (KnowCommentResultBean) msg.obj;
                if (firstPageResult != null) {
                    totalPage = firstPageResult.data.total_page;
                    currentPage = firstPageResult.data.page_index;
                    bottomLoadingView.setLoadingVisibility(totalPage <= currentPage ?
                            View.GONE : View.VISIBLE);
                    if (firstPageResult.data != null &&
                            firstPageResult.data.content.size() > 0) {
                        comments.addAll(firstPageResult.data.content);
                    }
                }
                updateEmptyView();
                refreshAdapter();
                // Ad views are repositioned half a second after the list is filled, once rows have
                // had time to lay out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListPadding();
                    }
                }, 500);
                break;
            case 2:
                loadingView.hideLoading();
                int isClear = (int) msg.obj;
                if (isClear == 1) {
                    comments.clear();
                    // With both counters at 0, the scroll listener's totalPage > currentPage test
                    // fails, so no further page is requested.
                    currentPage = 0;
                    totalPage = 0;
                    refreshAdapter();
                }
                updateEmptyView();
                bottomLoadingView.setLoadingVisibility(
                        View.GONE);
                break;
            // Unlike cases 1 and 2, this does not hide the central loading view, because it only
            // follows a next-page load.
            case 3:
                KnowCommentResultBean resultBaseBean = (KnowCommentResultBean) msg.obj;
                if (resultBaseBean != null) {
                    totalPage = resultBaseBean.data.total_page;
                    currentPage = resultBaseBean.data.page_index;
                    bottomLoadingView.setLoadingVisibility(
                            totalPage <= currentPage ? View.GONE : View.VISIBLE);
                    if (resultBaseBean.data != null && resultBaseBean.data.content.size() > 0) {
                        comments.addAll(resultBaseBean.data.content);
                    }
                }
                updateEmptyView();
                refreshAdapter();
                break;
        }
    }

    @Override
    public void bind(PageBinder pageTarget, int position) {
        // Rebinding to the same target and position is a no-op.
        if (pageTarget == this.pageTarget && position == this.pagePosition) {
            return;
        }
        this.pageTarget = pageTarget;
        this.pagePosition = position;

        // Before initViews has run, listView is null, so only the fields are stored; initViews
        // binds them later.
        if (getHostView() != null) {
            getHostView().bindPage(this.pageTarget, this.pagePosition);
        }
    }

    public void refreshLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListPadding();
            }
        }, 500);
    }

    /**
     * Needs activity and mRootView already set, which onCreate does before calling this.
     */
    protected void initViews() {
        listView = (InnerListView) mRootView.findViewById(
                R.id.management_list_view);
        listView.bindPage(pageTarget, pagePosition);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires when the footer row is in view; with 1 header and 20 comments, first
                    // visible 15 and 7 visible give lastVisibleItem 22, which is at least 21, so
                    // if totalPage is 3 and currentPage 1, page 2 is requested.
                    if (!loading && adapter != null &&
                            lastVisibleItem >= adapter.getCount() + listView.getHeaderViewsCount()
                            && totalPage > currentPage) {
                        bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                        loadComments(currentPage + 1);
                    }
                    updateListPadding();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                CommentFragment.this.firstVisibleItem = firstVisibleItem;
                CommentFragment.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

        });

        // The footer stays hidden until a result reports more pages than the current one.
        bottomLoadingView = new LoadingViewBottom(activity);
        bottomLoadingView.setLoadingVisibility(View.GONE);
        listView.addFooterView(bottomLoadingView);

        emptyView = LayoutInflater.from(activity).inflate(
                R.layout.fragment_empty, null);
        RelativeLayout bottomBarLoading = (RelativeLayout) emptyView.findViewById(
                R.id.loading_layout);
        // The loading area is sized to this height so the empty view fills the space below the
        // header.
        int topPadding = StoragePaths.maxCount
                - ViewUtils.dip2px(activity, 147.0F)
                - ViewUtils.getStatusBarHeight(activity);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBarLoading.getLayoutParams();
        layoutParams.height = topPadding;

        emptyLayout = (LinearLayout) emptyView.findViewById(
                R.id.empty_text_layout);
        emptyLayout.setOnClickListener(this);
        TextView emptyText = (TextView) emptyView.findViewById(
                R.id.empty_text);

        loadingView = (LoadingView) emptyView.findViewById(R.id.loadingView);
        // Hidden again by handler messages 1 or 2.
        loadingView.showLoading();

        if (getHostView() != null) {
            getHostView().setCustomEmptyView(emptyView);
            getHostView().setTopPadding(topPadding, 0);
        }

        refreshAdapter();

    }

    /**
     * Reloads from page one; the what 1 result replaces the current comments.
     */
    public void loadFirstPage() {
        loadComments(1);
    }

    public void setArtsDetails(KnowArtsItemDetailsBean artsDetails) {
        this.artsDetails = artsDetails;
        applyListPadding();
    }

    public HeaderListView getHostView() {
        return listView;
    }

    protected void updateListPadding() {
        try {
            // Status bar height plus 86 dp marks the top edge and maxCount the bottom edge passed
            // to AdLayoutHelper; any exception is printed and ignored.
            int topPadding = ViewUtils.getStatusBarHeight(
                    activity)
                    + ViewUtils.dip2px(activity, 86.0F);
            int bottomPadding = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(listView, topPadding, bottomPadding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the empty layout and shows the spinner while page one is fetched again.
        if (v == emptyLayout) {
            loading = true;
            emptyLayout.setVisibility(View.GONE);
            loadingView.showLoading();
            loadComments(1);
        }
    }

    /**
     * Views are built here, not in onCreateView, so the same root and list survive the fragment's
     * view being recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = CommentFragment.this.getActivity();
        mRootView = LayoutInflater.from(activity).inflate(R.layout.fragment_know_management, null);

        ViewUtils.getStatusBarHeight(activity.getApplicationContext());

        readArguments();

        initViews();

        loader = new KnowCommentNetUnit();
        // currentPage is still 1 here, so this loads the first page.
        loadComments(currentPage);
        ready = true;
        // Applies padding now if setArtsDetails was called before onCreate.
        applyListPadding();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cached root may still belong to a previous container; Android refuses to add a view
        // that already has a parent, so it is removed first.
        if (mRootView != null) {
            if (mRootView.getParent() != null)
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
