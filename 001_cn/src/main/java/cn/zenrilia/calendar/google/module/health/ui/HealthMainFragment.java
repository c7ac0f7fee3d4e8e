/*
 * Hosts a health feed in which a header view holds banners, tools, appointments and main health
 * items above a list of feed items. HealthMainPresenter fills both through the HealthMainView
 * callbacks. onCreateView binds the views, then runs initViews before loadData, because those
 * callbacks use the adapter and header that initViews creates. Scroll events build a running
 * offset that fades the top bar and swaps its icons and status bar colour. onResume and onPause go
 * through showNetworkError and showRetry to start and end page-view logging, which is gated by
 * MainActivity's current tab and a 500 ms window.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthMainBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthMainAdapter;
import cn.zenrilia.calendar.google.module.health.component.widget.HealthHeaderView;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayCollectActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodaySearchActivity;
import cn.zenrilia.calendar.google.mvp.presenter.HealthMainPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.HealthMainView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own refresh, load-more, error-retry and item-click listener, so all of those events
 * land in the methods below.
 */
public class HealthMainFragment extends BaseFragment<HealthMainPresenter, HealthMainView> implements HealthMainView,
        OnRefreshListener,
        OnLoadMoreListener,
        WeRefreshRecyclerView.ErrorRefreshListener,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.mRefreshRecyclerView)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.mHealthTopLayout)
    RelativeLayout mHealthTopLayout;
    @BindView(R.id.mHealthCollectImg)
    ImageView mHealthCollectImg;
    @BindView(R.id.mHealthSearchImg)
    ImageView mHealthSearchImg;
    @BindView(R.id.mHealthDefaultImg)
    ImageView mHealthDefaultImg;

    private View rootView;
    private RecyclerView recyclerView;
    private HealthHeaderView headerView;
    private LinearLayoutManager layoutManager;
    private HealthMainAdapter adapter;

    /**
     * Records which of the two top-bar styles updateTopBarAlpha last applied; updateTopBarTip
     * reads it to choose the status bar colour.
     */
    private boolean isTopBarTransparent = true;
    /**
     * Scroll distance in pixels over which the top bar fades from alpha 0 to 255; it is set in
     * initViews.
     */
    private float titleBarHeight;
    /**
     * Built up from scroll deltas rather than read from the list, so it can drift; it is set back
     * to 0 whenever layoutManager.findFirstCompletelyVisibleItemPosition() returns 0.
     */
    private int scrollOffset;
    /**
     * True while the status bar is white; it lets updateTopBarTip call StatusBarUtil only when the
     * style flips, not on every scroll event.
     */
    private boolean isTipShown = false;

    /**
     * When true, showMainItems also shows the load-failed toast.
     */
    private boolean shouldShowLoadTip;

    private boolean hasTrackedView = false;
    /**
     * Holds the session whose end was last logged; reportPageChange compares it with pageSessionId
     * so that each session's end is logged at most once.
     */
    private String lastTrackedSessionId = null;
    /**
     * A random UUID created by trackPageView for each logged page view, and passed to both the
     * start and end log calls.
     */
    private String pageSessionId = null;
    /**
     * Time in ms of the last page-view start; both trackPageView and reportPageChange skip logging
     * within 500 ms of it.
     */
    private long lastPageViewTime = 0;

    /**
     * Keeps scrollOffset and the top bar in step with the list, and refreshes the ad views once
     * scrolling stops.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isActivityAlive()) {
                // The header is adapter position 0, so while it is fully visible the list is at
                // its top and the accumulated offset is reset.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset = scrollOffset + dy;
                }
            }
            // Runs even when the activity check fails, and then reuses the last offset.
            updateTopBarAlpha(scrollOffset);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Runs the update at once, and it does nothing unless the todayFragment tab is
                // current.
                refreshPage(false);
            }
        }
    }

    /**
     * With runDelayed true it schedules refreshDisplay for 500 ms later, which repeats the same
     * tab-gated ad and header update; otherwise it does the update now.
     */
    private void refreshPage(boolean runDelayed) {
        if (runDelayed) {
            postDelayedTask(() -> refreshDisplay(), 500L);
            return;
        }
        if (isActivityAlive()
                && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
            headerView.releaseViews();
        }
    }

    /**
     * Below titleBarHeight the alpha grows linearly, so offset 60 with titleBarHeight 120 gives
     * ratio 0.5 and alpha 127. At or past it the bar is opaque and shows the check icon variants.
     */
    private void updateTopBarAlpha(int offset) {
        if (offset < titleBarHeight) {
            int alpha = 0;
            // A zero or negative offset, which a drifted scrollOffset can produce, keeps alpha at
            // 0.
            if (offset > 0) {
                float ratio = offset / titleBarHeight;
                int calculatedAlpha = (int) (ratio * 255);
                alpha = Math.min(calculatedAlpha, 255);
            }
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other users of the same background resource.
            mHealthTopLayout.getBackground().mutate().setAlpha(alpha);
            mHealthCollectImg.setImageResource(R.drawable.ic_today_favorite);
            mHealthSearchImg.setImageResource(R.drawable.ic_today_search);
            mHealthDefaultImg.setImageResource(R.drawable.ic_health_default);
            isTopBarTransparent = true;
        } else {
            mHealthTopLayout.getBackground().mutate().setAlpha(255);
            mHealthCollectImg.setImageResource(R.drawable.ic_today_favorite_check);
            mHealthSearchImg.setImageResource(R.drawable.ic_today_search_check);
            mHealthDefaultImg.setImageResource(R.drawable.ic_health_default_check);
            isTopBarTransparent = false;
        }
        updateTopBarTip();
    }

    /**
     * A transparent bar gets a transparent status bar and an opaque bar gets a white one;
     * isTipShown limits these calls to actual transitions.
     */
    private void updateTopBarTip() {
        if (isTopBarTransparent) {
            if (isTipShown) {
                isTipShown = false;
                StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.common_transparent), false);
            }
        } else {
            if (!isTipShown) {
                isTipShown = true;
                StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.common_white), true);
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views, and before any presenter
     * callback, because those use adapter and headerView.
     */
    private void initViews() {
        if (StatusBarUtil.isKitKatOrLater()) {
            // From KitKat on, top padding equal to the status bar height places the bar's content
            // below the status bar.
            mHealthTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Calculate actual title bar height: status bar + title height
        titleBarHeight = ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.title_height);

        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);

        recyclerView = mRefreshRecyclerView.getRecyclerView();
        // ScrollListener queries this same layoutManager for the first fully visible position.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new ScrollListener());
        adapter = new HealthMainAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        headerView = new HealthHeaderView(getActivity());
        // The header becomes adapter position 0, which ScrollListener treats as the top of the
        // list.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        presenter.initHealthData();
    }

    /**
     * Switches only the favourite and search icons, not the background alpha, so the next scroll
     * event can override the choice.
     */
    @Override
    public void setMainRefreshing(boolean refreshing) {
        if (isActivityAlive()) {
            mHealthCollectImg.setImageResource(refreshing
                    ? R.drawable.ic_today_favorite_check : R.drawable.ic_today_favorite);
            mHealthSearchImg.setImageResource(refreshing
                    ? R.drawable.ic_today_search_check : R.drawable.ic_today_search);
        }
    }

    /**
     * Ends a pending load-more animation.
     */
    @Override
    public void showLoading() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMore();
        }
    }

    /**
     * Ends load-more and marks that no more data follows, so the footer stops triggering loads.
     */
    @Override
    public void showEmpty() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void hideRefresh() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishRefresh();
        }
    }

    /**
     * Ends the page-view session through reportPageChange; onPause calls it.
     */
    @Override
    public void showRetry() {
        if (isActivityAlive()) {
            reportPageChange();
        }
    }

    /**
     * Starts a page-view session through trackPageView; onResume calls it.
     */
    @Override
    public void showNetworkError() {
        if (isActivityAlive()) {
            trackPageView();
        }
    }

    /**
     * Ends load-more after a 500 ms delay.
     */
    @Override
    public void showContentEnd() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMore(500);
        }
    }

    /**
     * Has the same tab-gated body as refreshPage(false), and serves as its delayed task.
     */
    private void refreshDisplay() {
        if (isActivityAlive() && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
            headerView.releaseViews();
        }
    }

    /**
     * Fills the header's main items, then schedules the ad refresh for 500 ms later.
     */
    @Override
    public void showMainItems(List<HealthMainBean> items) {
        if (isActivityAlive()) {
            headerView.setHealthMainData(items);
            refreshPage(true);
            if (shouldShowLoadTip) {
                showToastResource(R.string.health_data_load_failed);
            }
        }
    }

    @Override
    public void showBanners(ArrayList<AdDexBean> banners, ArrayList<AdDexBean> tools, List<HealthTimeBean> appointmentList) {
        if (isActivityAlive()) {
            headerView.setHealthData(banners, tools, appointmentList);
        }
    }

    /**
     * Replaces all feed items; the header stays, because the adapter holds it apart from the data
     * list.
     */
    @Override
    public void showTodayItems(List<TodayItemBean> items) {
        if (isActivityAlive()) {
            adapter.setNewData(items);
        }
    }

    @Override
    public void showMoreTodayItems(List<TodayItemBean> items) {
        if (isActivityAlive()) {
            adapter.addData(items);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isActivityAlive()) {
            return;
        }
        presenter.requestFeed(false);
    }

    /**
     * Pull-to-refresh reloads the health data through the presenter with false.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isActivityAlive()) {
            return;
        }
        presenter.requestHealth(false);
        // Log a view event on every refresh after the first one
        if (hasTrackedView) {
            AdEventLogger.logEvent("view", -900L, 68);
        }
        hasTrackedView = true;
    }

    /**
     * The retry action of the error view sends the same request as pull-to-refresh, but with true.
     */
    @Override
    public void onErrorRetry() {
        if (isActivityAlive()) {
            presenter.requestHealth(true);
        }
    }

    @Override
    protected Class<HealthMainView> getModelClass() {
        return HealthMainView.class;
    }

    @Override
    protected Class<HealthMainPresenter> getPresenterClass() {
        return HealthMainPresenter.class;
    }

    /**
     * Inflates, binds, builds the views and loads data only on the first call. Later calls reuse
     * rootView and detach it from its old parent first, because a view cannot have two parents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_health_main, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            loadData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forwards visibility changes to the presenter when the host shows or hides this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isActivityAlive()) {
            return;
        }
        // Positions outside the feed data list return early, so those clicks do nothing.
        if (this.adapter == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        TodayItemBean item = this.adapter.getData().get(position);
        if (item != null) {
            // Articles open LifeDetailsActivity and videos open TodayMainDetailActivity with the
            // play URL and direction; both pass "health".
            if (item.isArticle()) {
                LifeDetailsActivity.startWithTid(getActivity(),
                        String.valueOf(item.getItemId()),
                        "health");
            } else if (item.isVideo()) {
                TodayMainDetailActivity.startWithComment(getActivity(),
                        String.valueOf(item.getItemId()),
                        item.play_url,
                        item.direction,
                        "health",
                        false);
            }
            // Report click event
            JsonObject eventArgs = new JsonObject();
            // The click is logged for every non-null item, including types that open nothing, with
            // ID and type sent as JSON.
            eventArgs.addProperty("ID", item.getItemId());
            eventArgs.addProperty("type", item.type);
            AdEventLogger.logEventWithArgs("click", -7L, 68, eventArgs.toString());
        }
    }

    /**
     * The generated binding wraps this method in a debouncing click listener.
     */
    @OnClick({R.id.mHealthCollectImg, R.id.mHealthSearchImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mHealthCollectImg:
                TodayCollectActivity.start(getActivity());
                AdEventLogger.logEvent("click", -3L, 68);
                break;
            case R.id.mHealthSearchImg:
                startActivity(new Intent(getActivity(), TodaySearchActivity.class));
                AdEventLogger.logEvent("click", -4L, 68);
                break;
        }
    }


    /**
     * showRetry here ends the current page-view session.
     */
    @Override
    public void onPause() {
        super.onPause();
        showRetry();
    }

    /**
     * showNetworkError here starts a new page-view session.
     */
    @Override
    public void onResume() {
        super.onResume();
        showNetworkError();
    }

    /**
     * Works only on the todayFragment tab: it always resumes the banners, but logs only if more
     * than 500 ms have passed since the last start. A resume 300 ms after the previous one is
     * skipped. Otherwise it creates a new session id, logs the start and page_view, and refreshes
     * the ad views.
     */
    private void trackPageView() {
        if (isActivityAlive() && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            headerView.resumeBanners();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastPageViewTime > 500) {
                pageSessionId = UUID.randomUUID().toString();
                lastPageViewTime = currentTime;
                AdEventLogger.logPageViewStart(-1L, 68, pageSessionId);
                refreshPage(false);
                AdEventLogger.logEvent("page_view", -1L, 68);
            }
        }
    }

    /**
     * Pauses the banners on any tab, then logs the session end once per session id. A pause within
     * 500 ms of the last start logs nothing and leaves lastTrackedSessionId unchanged, so a later
     * pause can still end that session.
     */
    private void reportPageChange() {
        if (isActivityAlive()) {
            headerView.pauseBanners();
            if (!StringUtils.equalsContent(pageSessionId, lastTrackedSessionId)) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPageViewTime > 500) {
                    AdEventLogger.logPageViewEnd(-1L, 68, pageSessionId);
                    lastTrackedSessionId = pageSessionId;
                }
            }
        }
    }
}
