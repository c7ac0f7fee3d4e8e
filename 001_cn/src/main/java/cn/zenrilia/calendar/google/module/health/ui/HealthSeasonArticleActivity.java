/*
 * Shows a pull-to-refresh, paged list of seasonal health posts, with HealthSeasonPresenter
 * fetching data and calling back into the HealthSeasonView methods here. onCreate binds the views,
 * configures the list and asks the presenter for the first batch with (true, true). A pull to
 * refresh asks with (false, true) and a load-more asks with (false, false). Results either replace
 * the list, with one extra request when it stays short, or are appended to it. Each time scrolling
 * stops and each time the list is replaced, a delayed pass over the ad views in the list is
 * scheduled. onResume and onPause log a page view under a fresh session id.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthSeasonPostAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.mvp.presenter.HealthSeasonPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.HealthSeasonView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import app.core.log.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.UUID;

/**
 * The activity is its own view and its own refresh and load-more listener, so both presenter
 * callbacks and user gestures arrive on this one instance.
 */
public class HealthSeasonArticleActivity extends BaseActivity<HealthSeasonPresenter, HealthSeasonView> implements HealthSeasonView, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;
    /**
     * The adapter is created with the tag "recommend_list", which is the same value written as
     * "from" in the click event.
     */
    private HealthSeasonPostAdapter postAdapter;
    /**
     * A new value is set in every onResume, and the same value is passed to logPageViewEnd in the
     * matching onPause, so each visible span is logged under its own id.
     */
    private String sessionId;

    /**
     * This must run after ButterKnife.bind, because mRefreshRecyclerView is only assigned by the
     * binding.
     */
    private void initViews() {
        setTitleText(R.string.health_season_recommend_title);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorF7F7F7), true);
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        // The activity is passed as both listeners. Its onRefresh and onLoadMore overrides issue the
        // follow-up requests with different second flags.
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The ad-view pass is scheduled only when the list comes to rest, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleLayoutUpdate();
                }
            }
        });
        postAdapter = new HealthSeasonPostAdapter("recommend_list");
        postAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        recyclerView.setAdapter(postAdapter);
    }

    /**
     * The bean is looked up by position, and a null bean ends the click silently. Articles open
     * LifeDetailsActivity with the post id and "health". Any other post opens
     * TodayMainDetailActivity with its play URL and direction. Both branches then log the click.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HealthPostBean postBean = postAdapter.getItem(position);
        if (postBean == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("from", "recommend_list");
        if (postBean.isArticle()) {
            LifeDetailsActivity.startWithTid(this, String.valueOf(postBean.post_id), "health");
        } else {
            TodayMainDetailActivity.startWithComment(this, String.valueOf(postBean.post_id), postBean.play_url, postBean.direction, "recommend", false);
        }
        // Both branches reach this line, so the event carries the post id and a JSON argument
        // string such as {"from":"recommend_list"}.
        AdEventLogger.logEventWithArgs("click", postBean.post_id, 68, jsonObject.toString());

    }


    /**
     * This does not set padding. It passes the height hidden under the bars as the top offset,
     * together with the screen height, to AdLayoutHelper. For example, a 72 px status bar plus a
     * 48 dp toolbar at density 3 (144 px) gives an offset of 216.
     */
    private void setRecyclerPadding() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        int toolbarHeight = ViewUtils.dip2px(this, 48.0F);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView.getRecyclerView() , statusBarHeight+toolbarHeight , screenHeight);
    }

    /**
     * The ad-view pass runs 500 ms later through postDelayedTask. If scheduling throws, the
     * exception is only logged, so it does not interrupt the scroll listener or the data callback
     * that called this.
     */
    private void scheduleLayoutUpdate() {
        try {
            postDelayedTask(() -> setRecyclerPadding(), 500);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Posts are appended to the current list. A null list changes nothing, and unlike
     * showMoreSeasonPosts this path schedules no ad-view pass.
     */
    @Override
    public void showSeasonPosts(List<HealthPostBean> posts) {
        if (posts != null) {
            postAdapter.addData(posts);
        }
    }

    @Override
    public void finishSeasonLoadMore() {
        mRefreshRecyclerView.finishLoadMore();
    }

    /**
     * The footer is told that no more data exists, which ends further load-more attempts until the
     * layout is reset.
     */
    @Override
    public void showSeasonNoMore() {
        mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void finishSeasonRefresh() {
        mRefreshRecyclerView.finishRefresh();
    }

    /**
     * The whole list is replaced. With 10 items, 10 < 16, so one more request is sent. With 20
     * items, no further request is sent. A null list skips both the request and the layout pass.
     */
    @Override
    public void showMoreSeasonPosts(List<HealthPostBean> posts) {
        if (posts != null) {
            postAdapter.replaceData(posts);
            //数据少于16条时再请求一次
            if (postAdapter.getItemCount() < 4 * 4) {
                // The follow-up uses the same flags as onLoadMore and appends through the presenter.
                presenter.requestHealthSeasonArticle(false, false);
            }
            // This runs whether or not the extra request was sent, so the ad views are
            // repositioned for the replaced data.
            scheduleLayoutUpdate();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.requestHealthSeasonArticle(false, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh differs from the first load only in the first flag.
        presenter.requestHealthSeasonArticle(false, true);
    }

    @Override
    protected Class<HealthSeasonView> getModelClass() {
        return HealthSeasonView.class;
    }

    @Override
    protected Class<HealthSeasonPresenter> getPresenterClass() {
        return HealthSeasonPresenter.class;
    }

    /**
     * The order matters: the content view, then the binding, then initViews, then the request, so
     * the adapter exists before any presenter callback can reach showSeasonPosts or
     * showMoreSeasonPosts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_health_season_activity);
        ButterKnife.bind(this);
        initViews();
        presenter.requestHealthSeasonArticle(true, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The end event is closed with the session id opened in the preceding onResume.
        AdEventLogger.logPageViewEnd(-22L, 68, sessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A separate "page_view" event is logged on every resume, in addition to the start and end
        // pair.
        AdEventLogger.logEvent("page_view", -22L, 68);
        sessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-22L, 68, sessionId);
    }
}
