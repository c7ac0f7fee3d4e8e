/*
 * Drives one list screen of LifeCard items in favorites mode (0) or history mode (1). It asks
 * ReadListLoader for pages into a shared ReadPage and reacts to the loader's callbacks by
 * switching between the spinner, the empty view, the list and the footer spinner. Paging state
 * lives in currentPage and the loading flag: loadPage sets the flag, only the loader's onComplete
 * clears it, and scroll-to-end or pull-to-refresh requests made meanwhile are dropped. Deleting
 * goes through a confirm dialog and then a per-mode request object, whose listener takes the row
 * out of the shared list.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadDetailRequest;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadListLoader;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadNidRequest;
import cn.zenrilia.calendar.google.tools.read.model.ReadPage;

/**
 * 查看我的阅读历史记录、我的收藏 的中控器。
 * My reading history records and collections controller.
 */
public class ReadRecordController {

    private Activity activity;

    private PullToRefreshRelativeLayout refreshLayout;
    private LoadingView loadingView;
    private LinearLayout emptyLayout;
    private ListView listView;
    private View rootView;

    private int mode = 0; //0 收藏, 1 历史
    private int currentPage = 1;
    private TextView loginButton;
    private TextView emptyText;
    private LoadingViewBottom footerLoading;
    /**
     * The loader is handed this page object to fill, and the adapter receives its items list
     * itself, not a copy, so removals made here show up after refreshAdapter.
     */
    private ReadPage dataModel = new ReadPage();
    private ReadListLoader dataLoader;

    /**
     * One past the index of the last visible row from the latest onScroll, counting the 1px header
     * and the footer as rows.
     */
    private int scrollEnd;
    private RecordListAdapter adapter;
    /**
     * Set in loadPage and cleared only in the loader's onComplete. Scroll paging, pull-to-refresh
     * and loadPage all check it, so at most one request runs at a time.
     */
    private boolean loading = false;

    private ReadDetailRequest favoriteApi;
    private ReadNidRequest historyApi;

    public ReadRecordController(Activity activity, int type) {
        this.activity = activity;
        this.mode = type;
        initLoaders();
        initListView();
        // Runs last because it touches the views from initListView and starts a load through the
        // loader from initLoaders.
        loadOrPromptLogin();
    }

    private void cancelFavorite(final int position) {
        // The item object is captured before the request, so the callback removes it by identity
        // and still hits the right element if rows shift before the response arrives.
        final Object item = dataModel.items.get(position);
        favoriteApi.fetchDetail(activity, ((LifeCard) dataModel.items.get(position).payload).itemId,
                new BaseCallbacks.SimpleListener() {
                    @Override
                    public void onNext(Object payload) {
                    }

                    @Override
                    public void onError(Object payload) {
                        // The row leaves the list in this callback; onCancel leaves the row in
                        // place and shows a retry toast instead.
                        dataModel.items.remove(item);
                        refreshAdapter();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onCancel(Object payload) {
                        ViewUtils.showToast(activity, "取消收藏失败,请重试");
                    }
                });
    }

    /**
     * Same flow as cancelFavorite, but through historyApi.fetchById, and onCancel shows the
     * network hint string resource.
     */
    private void deleteHistory(final int position) {
        final Object item = dataModel.items.get(position);
        historyApi.fetchById(activity, ((LifeCard) dataModel.items.get(position).payload).itemId,
                new BaseCallbacks.SimpleListener() {
                    @Override
                    public void onNext(Object payload) {
                    }

                    @Override
                    public void onError(Object payload) {
                        dataModel.items.remove(item);
                        refreshAdapter();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onCancel(Object payload) {
                        ViewUtils.showToast(activity, activity.getString(R.string.feedback_hint_network));
                    }
                });
    }

    private void loadPage(int pageNum) {
        // Returns at once while a request is running; the loader's onComplete is what allows the
        // next call.
        if (loading) return;
        loading = true;
        // Favorites page through loadMore and history through refreshPage, both with the same page
        // number.
        if (mode == 0) {
            dataLoader.loadMore(activity, pageNum);
        } else {
            dataLoader.refreshPage(activity, pageNum);
        }
    }

    private void initListView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.read_record_list, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        TextView header = new TextView(activity);
        header.setHeight(1);
        // A 1px header row. It shifts ListView positions by one but not the adapter's positions.
        listView.addHeaderView(header);
        footerLoading = new LoadingViewBottom(activity);
        footerLoading.setLoadingVisibility(View.GONE);
        // Header and footer are added here, before refreshAdapter first calls setAdapter, which
        // older Android versions require.
        listView.addFooterView(footerLoading);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    updateListPadding();
                    // Example: with 20 items, the header and footer make 22 rows. With first=10
                    // and count=10 on screen, scrollEnd is 20, which is at least 20, so once
                    // scrolling stops with hasMore 1, page currentPage+1 is requested.
                    if (!loading && dataModel.hasMore == 1 && scrollEnd >= dataModel.items.size()) {
                        loadPage(++currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollEnd = firstVisibleItem + visibleItemCount;
            }
        });
        refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request only closes the header and does not queue a
                // second load.
                if (loading) {
                    refreshLayout.hideRefreshHeader();
                    return;
                }
                // The result arrives through onStart, which resets currentPage to 1.
                loadPage(1);
            }

            @Override
            public void onRefreshCancel() {
            }
        });
        refreshLayout.setListView(listView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        loginButton = (TextView) rootView.findViewById(R.id.showLogin);
        // loadOrPromptLogin later decides whether the login button shows.
        ViewUtils.applyButtonStyle(loginButton, View.INVISIBLE);
    }

    private void initLoaders() {
        favoriteApi = new ReadDetailRequest();
        historyApi = new ReadNidRequest();
        dataLoader = new ReadListLoader();
        dataLoader.setPageResult(dataModel);
        dataLoader.setListener(new BaseCallbacks.ExtendedListener() {
            @Override
            public void onResume(Object payload) {
                // With nothing loaded yet, shows the empty view with a no-network message. A list
                // that already has rows is left as it is.
                if (dataModel.items.size() == 0) {
                    loadingView.hideLoading();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.read_favor_error_has_not_network);
                    loginButton.setVisibility(View.GONE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.hideRefreshHeader();
                }

            }

            @Override
            public void onProgress(Object payload) {
                footerLoading.setLoadingVisibility(View.GONE);
                // Steps the page back by one, undoing the ++currentPage from the scroll listener,
                // so the next scroll to the end asks for the same page again.
                currentPage--;
            }

            @Override
            public void onSkip(Object payload) {
                // Same empty-state handling as onResume, with a different message.
                if (dataModel.items.size() == 0) {
                    loadingView.hideLoading();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(2131756315);
                    loginButton.setVisibility(View.GONE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.hideRefreshHeader();
                }

            }

            @Override
            public void onStart(Object payload) {
                // Handles a fresh first-page result. It shows the list, drops the spinner and the
                // empty view, shows the footer only while hasMore is 1, and resets currentPage to
                // 1.
                listView.setVisibility(View.VISIBLE);
                refreshAdapter();
                loadingView.hideLoading();
                emptyLayout.setVisibility(View.GONE);
                footerLoading.setLoadingVisibility(dataModel.hasMore == 1 ? View.VISIBLE : View.GONE);
                currentPage = 1;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.hideRefreshHeader();
                }
                // Handler() binds to the calling thread's looper, so the padding update runs there
                // 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListPadding();
                    }
                }, 500L);
            }

            @Override
            public void onNext(Object payload) {

            }

            @Override
            public void onFinish(Object payload) {
                // Redraws the rows from the shared list; the footer spinner stays only while more
                // pages exist.
                refreshAdapter();
                footerLoading.setLoadingVisibility(dataModel.hasMore == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onComplete() {
                // This is the only place the flag drops, so every request has to end in onComplete
                // for paging and refresh to work again.
                loading = false;
            }

            @Override
            public void onRetry(Object payload) {

            }

            @Override
            public void onPause(Object payload) {
                footerLoading.setLoadingVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks the message by mode. The OK button finds the item again by id and removes it through
     * the matching request.
     */
    private void showDeleteConfirm(final long id) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(activity.getString(R.string.please_info));
        if (mode == 0) {
            dialog.setMessage("确定取消收藏吗?");
        } else if (mode == 1) {
            dialog.setMessage("确定删除这条历史记录吗?");
        }
        dialog.setFirstButton(activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again by id, since the list may change while the dialog is up.
                for (int i = 0; i < dataModel.items.size(); i++) {
                    if (id == ((LifeCard) dataModel.items.get(i).payload).itemId) {
                        if (mode == 0) {
                            cancelFavorite(i);
                        } else if (mode == 1) {
                            deleteHistory(i);
                        }
                        break;
                    }
                }
            }
        });
        dialog.setSecondButton(activity.getString(R.string.cancel), null);
        dialog.show();
    }

    private void refreshAdapter() {
        // The first call creates the adapter with the mode and the shared items list and attaches
        // it; later calls only notify it.
        if (adapter == null) {
            adapter = new RecordListAdapter(activity, mode);
            adapter.setItems(dataModel.items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 将列表可见区域的上下边界交给 AdLayoutHelper 处理
     */
    private void updateListPadding() {
        // The top bound is the status bar height plus 46 dp converted to pixels; the bottom bound
        // comes from StoragePaths.maxCount.
        int top = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46.0F);
        int bottom = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(listView, top, bottom);
    }

    public void loadOrPromptLogin() {
        // When logged in: shows the spinner, loads page 1 and enables pull-to-refresh. When logged
        // out: shows the empty view with a login button instead.
        if (SinaLoginChecker.isLoggedIn(activity)) {
            loadingView.showLoading();
            emptyLayout.setVisibility(View.GONE);
            loadPage(1);
            refreshLayout.setIsCanPullToRefresh(true);
        } else {
            loadingView.hideLoading();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.read_favor_empty);
            refreshLayout.setIsCanPullToRefresh(false);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100. The result goes to the activity's onActivityResult, not to
                    // this controller.
                    activity.startActivityForResult(new Intent(activity, LoginTransActivity.class), 100);
                }
            });
        }
    }

    /**
     * Removes only the first item whose itemId equals id, locally and without any server request.
     */
    public void removeItem(int id) {
        if (dataModel.items.size() > 0) {
            for (int j = 0; j < dataModel.items.size(); j++) {
                if (((LifeCard) dataModel.items.get(j).payload).itemId == id) {
                    dataModel.items.remove(j);
                    refreshAdapter();
                    break;
                }
            }
        }
    }

    /**
     * Opens the confirm dialog only when the id is in the current list; an unknown id does
     * nothing.
     */
    public void showDeleteConfirmById(long id) {
        for (int i = 0; i < dataModel.items.size(); i++) {
            if (id == ((LifeCard) dataModel.items.get(i).payload).itemId) {
                showDeleteConfirm(id);
                break;
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Logs page_view with -11 for favorites and -12 for history, the same codes the adapter uses
     * as row prefixes. The padding is refreshed 100 ms later.
     */
    public void onPageShow() {
        if (mode == 0) {
            AdEventLogger.logEventDetailed("page_view", -11L, 26,
                    0, "", "");
        } else if (mode == 1) {
            AdEventLogger.logEventDetailed("page_view", -12L, 26,
                    0, "", "");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListPadding();
            }
        }, 100L);
    }
}
