/*
 * Shows a refreshable, pageable list of health posts and keeps the ad views in it laid out against
 * the screen's top and bottom insets. One inflated root is kept across onCreateView calls, so list
 * setup runs once. Pull-to-refresh, load-more and the first lazy load each call the presenter with
 * different flags, and the presenter answers through the HealthPostView2 callbacks, which append
 * or replace adapter data and end the refresh or load animation. Ad layout is refreshed 500 ms
 * after scrolling stops or the data is replaced, and tapping a post opens an article or video
 * screen and logs the click.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import app.core.log.Logger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthSeasonPostAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.mvp.presenter.HealthHotListPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.HealthPostView2;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 热门内容
 */
public class HealthHotFragment extends BaseFragment<HealthHotListPresenter, HealthPostView2> implements HealthPostView2,
        OnRefreshListener, OnLoadMoreListener {

    /*----------- 私有变量 -------------*/

    @BindView(R.id.refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    /**
     * Cached root view; keeping it lets the fragment return the same hierarchy, with its adapter
     * and scroll listener, each time its view is created again.
     */
    private View rootView;

    /**
     * 季节吃啥
     */
    private HealthSeasonPostAdapter seasonAdapter;

    /*------------ override area --------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.health_fragment_hot, container, false);
            ButterKnife.bind(this, rootView);
            initRefreshRecyclerView();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned; adding it again while still attached would throw
            // IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    /*----------- 私有方法 -------------*/

    /**
     * Update ad views
     */
    private void updateAdViews() {
        // Top inset is the status bar height plus 48 dp in pixels, so a 72 px status bar at
        // density 3 gives 72 + 144 = 216 px; bottom is the navigation bar height.
        int top = ScreenUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 48.0F);
        int bottom = ScreenUtils.getNavigationBarHeight(getActivity());
        AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView.getRecyclerView(), top, bottom);
    }

    /**
     * Init recycler view
     */
    private void initRefreshRecyclerView() {
        // This fragment is the listener for both refresh and load-more, so every presenter request
        // after the first starts from onRefresh or onLoadMore.
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        mRefreshRecyclerView.setEnableLoadMore(true);

        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Ads are refreshed only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleAdUpdate();
                }
            }
        });

        // The adapter gets the same tag, hot_content_list, that onItemClick puts in its logged
        // JSON.
        seasonAdapter = new HealthSeasonPostAdapter("hot_content_list");
        seasonAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(seasonAdapter);
    }

    /**
     * 条目点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position outside the adapter's data, and such clicks are
        // dropped.
        HealthPostBean vo = seasonAdapter.getItem(position);
        if (vo == null) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("from", "hot_content_list");

        // Articles open LifeDetailsActivity by post id with the health tag; other posts open
        // TodayMainDetailActivity with the play URL and direction, tagged hot.
        if (vo.isArticle()) {
            LifeDetailsActivity.startWithTid(getActivity(), String.valueOf(vo.post_id), "health");
        } else {
            TodayMainDetailActivity.start(getActivity(), String.valueOf(vo.post_id), vo.play_url, vo.direction, "hot");
        }

        // The click is logged after navigation starts, with the post id, event code 68 and the
        // JSON {"from":"hot_content_list"}.
        AdEventLogger.logEventWithArgs("click", vo.post_id, 68, json.toString());
    }

    /*----------- 接口实现区 -------------*/

    @Override
    public void showPosts(List<HealthPostBean> list) {
        // Results that arrive after the activity is gone, or a null list, are ignored; this
        // callback appends to the existing rows.
        if (isActivityAlive() && list != null) {
            seasonAdapter.addData(list);
        }
    }

    @Override
    public void finishLoadMore() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMore();
        }
    }

    @Override
    public void showNoMore() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.startRefreshing();
        }
    }

    @Override
    public void finishRefresh() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishRefresh();
        }
    }

    @Override
    public void showMorePosts(List<HealthPostBean> list) {
        // Unlike showPosts, this replaces every row and then schedules an ad relayout, because the
        // rows change without any scroll that would trigger one.
        if (isActivityAlive() && list != null) {
            seasonAdapter.replaceData(list);
            scheduleAdUpdate();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isActivityAlive()) {
            // Load-more passes false for both flags, onRefresh passes false then true, and the
            // first lazy load passes true for both.
            presenter.requestHealthHotList(false, false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isActivityAlive()) {
            presenter.requestHealthHotList(false, true);
        }
    }

    @Override
    protected Class<HealthPostView2> getModelClass() {
        return HealthPostView2.class;
    }

    @Override
    public void onLazyLoad() {
        if (isActivityAlive()) {
            presenter.requestHealthHotList(true, true);
        }
    }

    public void scheduleAdUpdate() {
        try {
            if (isActivityAlive()) {
                // Updates run 500 ms after the trigger, and nothing is scheduled once the activity
                // is gone. The catch only covers scheduling; an exception inside the later
                // updateAdViews run is not caught here.
                postDelayedTask(() -> updateAdViews(), 500L);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    protected Class<HealthHotListPresenter> getPresenterClass() {
        return HealthHotListPresenter.class;
    }
}
