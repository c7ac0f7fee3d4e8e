/*
 * Shows one item's articles in a paged list. showDetails posts the first page through the weak
 * handler. Scrolling to the end asks KnowTopicSectionsNetUnit for the next page, and its onFinish
 * callback posts that result to the same handler. handlerMessage is where the shared articles list
 * and paging counters change; it then calls updateEmptyState to pad the list and refreshAdapter to
 * push the list into ArticleListAdapter3. onCreate must call readArguments, initViews and
 * setupDataLoader in that order, because the adapter needs itemId and the callbacks use the footer
 * that initViews builds.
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

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowTopicSectionsBean;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.view.hvp.AdPageView;
import cn.zenrilia.calendar.google.common.view.hvp.HeaderListView;
import cn.zenrilia.calendar.google.common.view.hvp.InnerListView;
import cn.zenrilia.calendar.google.common.view.hvp.PageBinder;
import cn.zenrilia.calendar.google.net.know.KnowTopicSectionsNetUnit;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;

public class ArticleDetailFragment extends Fragment implements View.OnClickListener, AdPageView, MessageHandler {

    protected View rootView;
    protected Activity activity;
    /**
     * This is the same list instance the adapter receives: message 1 clears and refills it, and
     * message 3 appends to it.
     */
    private ArrayList<ArticleBean> articles = new ArrayList<>();
    protected InnerListView listView;
    public ArticleListAdapter3 adapter;
    /**
     * Stays -1 until readArguments finds arguments; it is sent with every page request and given
     * to the adapter.
     */
    private long itemId = -1;
    /**
     * totalPage and pageIndex come from the latest response; more pages exist while totalPage >
     * pageIndex, and the next request asks for pageIndex + 1.
     */
    private int pageIndex, totalPage, firstVisibleItem, lastVisibleItem;
    /**
     * Blocks a second page request while one is running; loadPage sets it and the loader callbacks
     * clear it.
     */
    private boolean loading = false;
    private KnowTopicSectionsNetUnit dataLoader;
    protected PageBinder tabInfo;
    protected int tabIndex;
    private LoadingViewBottom loadingFooter;
    private int headerHeight = 0;
    private LinearLayout emptyLayout;
    private View emptyView;
    private KnowArtsItemDetailsBean detailsBean;
    /**
     * Results are routed through this handler to handlerMessage.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * The result does not come back from this call; it arrives through the callback set in
     * setupDataLoader.
     */
    private void loadPage(final int page) {
        loading = true;
        dataLoader.loadSections(activity, page, itemId);
    }

    /**
     * The id is stored in the fragment arguments, which the framework keeps when it recreates the
     * fragment; readArguments reads it back.
     */
    public static ArticleDetailFragment newInstance(long itemId) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle args = new Bundle();
        args.putLong("item_id", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getLong("item_id");
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls hand it the same
     * list again and notify it of changes.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ArticleListAdapter3(activity, itemId);
            adapter.setArticles(articles);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    // Sizes the empty view so that the list content fills the screen height.
    private void updateEmptyState() {
        // Counts as bought only when the details, their trade block and a buy_status of 1 are all
        // present; bought pages skip the extra 53dp.
        boolean isBuy = detailsBean != null
                && detailsBean.data.trade != null
                && detailsBean.data.trade.buy_status == 1;
        // Estimated content height, for example with 2 articles and nothing bought: headerHeight
        // plus dip2px of 126, of 240 (2 × 120) and of 53.
        int height = headerHeight
                        + ViewUtils.dip2px(activity, 126)
                        + ViewUtils.dip2px(activity, 120) * articles.size();
        if (!isBuy) {
            height += ViewUtils.dip2px(activity, 53);
        }
        // When the estimate is below StoragePaths.minCount, the empty view takes up the
        // difference; its colour and the tip depend on whether any article is loaded.
        if (StoragePaths.minCount > height) {
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StoragePaths.minCount - height));
            if (articles.size() > 0) {
                emptyView.setBackgroundColor(getResources().getColor(2131100853));
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyView.setBackgroundColor(getResources().getColor(2131100857));
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Content already reaches the limit, so the filler collapses to zero height and the
            // tip is hidden.
            emptyLayout.setVisibility(View.GONE);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Only onProgress, onComplete, onPause and onFinish act; the other callbacks are empty.
     */
    private void setupDataLoader() {
        dataLoader = new KnowTopicSectionsNetUnit();
        dataLoader.setCallback(new BaseCallbacks.ExtendedListener() {
            @Override
            public void onStart(Object data) {

            }

            @Override
            public void onNext(Object _data) {

            }

            @Override
            public void onProgress(Object progress) {
                // Clears the request flag and hides the loading footer.
                loading = false;
                loadingFooter.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            public void onPause(Object data) {
                // Updates only the paging counters and the footer from the response; no articles
                // are added here.
                loading = false;
                KnowTopicSectionsBean bean = (KnowTopicSectionsBean) data;
                if (bean != null) {
                    totalPage = bean.data.total_page;
                    pageIndex = bean.data.page_index;
                    loadingFooter.setLoadingVisibility(totalPage > pageIndex ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onResume(Object data) { }

            @Override
            public void onFinish(Object data) {
                // Does no view work in the callback and posts the page to the handler as message 3
                // instead.
                loading = false;
                KnowTopicSectionsBean bean = (KnowTopicSectionsBean) data;
                handler.obtainMessage(3, bean).sendToTarget();
            }

            @Override
            public void onSkip(Object data) {

            }

            @Override
            public void onRetry(Object data) {

            }
        });
    }

    @Override
    public void handlerMessage(Message msg) {
        // Drops messages that arrive after the fragment is detached, since the branches below
        // touch views and resources.
        if (isDetached()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Message 1 replaces the whole list with the first page taken from the details.
                articles.clear();
                KnowArtsItemDetailsBean baseEntity = (KnowArtsItemDetailsBean) msg.obj;
                if (baseEntity != null) {
                    detailsBean = baseEntity;
                    totalPage = detailsBean.data.arts.total_page;
                    pageIndex = detailsBean.data.arts.page_index;
                    loadingFooter.setLoadingVisibility(totalPage > pageIndex ? View.VISIBLE : View.GONE);
                    if (detailsBean.data != null && detailsBean.data.arts.content.size() > 0) {
                        articles.addAll(detailsBean.data.arts.content);
                    }
                }
                updateEmptyState();
                refreshAdapter();
                // Runs updateListHeight 500 ms later, after the new rows have been handed to the
                // list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListHeight();
                    }
                }, 500);
                break;
            case 3:
                // Message 3 appends a further page to the rows already loaded.
                KnowTopicSectionsBean topicSections = (KnowTopicSectionsBean) msg.obj;
                if (topicSections != null) {
                    totalPage = topicSections.data.total_page;
                    pageIndex = topicSections.data.page_index;
                    loadingFooter.setLoadingVisibility(totalPage > pageIndex ? View.VISIBLE : View.GONE);
                    if (topicSections.data != null && topicSections.data.content.size() > 0) {
                        articles.addAll(topicSections.data.content);
                    }
                }
                updateEmptyState();
                refreshAdapter();
                break;
        }
    }

    @Override
    public void bind(PageBinder tabInfo, int tabIndex) {
        // Rebinds only when the page or the index changes. If the list is not built yet, the
        // values are kept and initViews applies them.
        if (this.tabInfo != tabInfo || this.tabIndex != tabIndex) {
            this.tabInfo = tabInfo;
            this.tabIndex = tabIndex;
            if (getListView() != null) {
                getListView().bindPage(this.tabInfo, this.tabIndex);
            }
        }
    }

    /**
     * Runs the same delayed updateListHeight as message 1, for callers outside this class.
     */
    public void scheduleRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListHeight();
            }
        }, 500);
    }

    public HeaderListView getListView() {
        return listView;
    }

    public void showDetails(KnowArtsItemDetailsBean bean) {
        // handlerMessage stores the bean again when message 1 arrives, so the rows and counters
        // change only on the handler.
        this.detailsBean = bean;
        handler.obtainMessage(1, bean).sendToTarget();
    }

    protected void updateListHeight() {
        try {
            // Offset of the status bar height plus 86dp, passed to AdLayoutHelper together with
            // StoragePaths.minCount.
            int height = ViewUtils.getStatusBarHeight(activity)
                         + ViewUtils.dip2px(activity, 86);
            AdLayoutHelper.updateAdLayouts(listView, height, StoragePaths.minCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        // Requires rootView, which is why onCreate inflates the layout before calling this.
        listView = rootView.findViewById(R.id.pull_list);

        listView.bindPage(tabInfo, tabIndex);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load the next page once the end of the list is reached
                    if (!loading && adapter != null && lastVisibleItem >= adapter.getCount() + listView.getHeaderViewsCount()) {
                        // Example: with one header view and 10 articles, the last article row is
                        // position 10, so lastVisibleItem reaches 11 = 10 + 1 and the next page is
                        // requested.
                        if (totalPage > pageIndex) {
                            loadingFooter.setLoadingVisibility(View.VISIBLE);
                            loadPage(pageIndex + 1);
                        }
                    }
                    // Ad layouts are recalculated on every stop of scrolling, whether or not a
                    // page loads.
                    updateListHeight();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ArticleDetailFragment.this.firstVisibleItem = firstVisibleItem;
                // The idle check reads lastVisibleItem; firstVisibleItem is only recorded.
                ArticleDetailFragment.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        // The footer stays hidden until a response reports more pages.
        loadingFooter = new LoadingViewBottom(activity);
        loadingFooter.setLoadingVisibility(View.GONE);
        listView.addFooterView(loadingFooter);

        // The filler view starts at zero height; updateEmptyState gives it its size once data
        // arrives.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.listview_empty_view, null);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.ll_tip);
        emptyLayout.setVisibility(View.GONE);
        // Content height passed to the list: StoragePaths.minCount less 94dp and the status bar
        // height.
        int maxHeight = StoragePaths.minCount - ViewUtils.dip2px(activity, 94) - ViewUtils.getStatusBarHeight(activity);
        if (getListView() != null) {
            getListView().setCustomEmptyView(emptyView);
            getListView().setContentHeight(maxHeight, 0);
        }

        // Attaches an adapter over the still-empty list, so later refreshes only need to notify
        // it.
        refreshAdapter();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The view is built in onCreate with no parent, and onCreateView returns this same
        // instance.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_article_detail, null);
        // The status bar height is the headerHeight that updateEmptyState adds to its estimate.
        headerHeight = ViewUtils.getStatusBarHeight(activity.getApplicationContext());

        readArguments();

        initViews();

        setupDataLoader();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view can have only one parent, so the kept rootView is taken out of its old container
        // before it is returned again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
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
