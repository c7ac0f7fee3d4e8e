/*
 * Shows a paged list of authors with pull-to-refresh and manual load-more, and opens an author's
 * page on tap. The presenter fetches the data and calls back through TodayUserView: showUsers
 * appends items and showMoreUsers replaces the whole list. Each callback and listener first checks
 * isActivityAlive, because a reply can arrive after the activity is gone. The root view is cached,
 * so the layout and adapter are built once and reused whenever the view is recreated.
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
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.mvp.presenter.HealthAuthorPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.TodayUserView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthRankAuthorAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAuthorActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HealthAuthorFragment extends BaseFragment<HealthAuthorPresenter,TodayUserView>implements TodayUserView,OnRefreshListener,OnLoadMoreListener {
    /**
     * Bound in onCreateView on the first inflation only.
     */
    @BindView(R.id.chw_refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;
    private HealthRankAuthorAdapter mAdapter;
    /**
     * Cached root. Later onCreateView calls return it instead of inflating again.
     */
    private View mRootView;

    /**
     * Top offset is 48dp plus the status bar height. For example, on a density-3 screen with a
     * 72px status bar this gives 144 + 72 = 216px. The third argument is the full screen height.
     */
    private void setRecyclerPadding() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        int titleHeight = ViewUtils.dip2px(getActivity(), 48.0f) + statusBarHeight;
        int bottomPadding = ScreenUtils.getScreenHeight(getActivity());
        AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView.getRecyclerView(), titleHeight, bottomPadding);
    }

    private void initRecyclerView() {
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        // Load-more runs only on an explicit pull. Because it is also allowed when the content
        // does not fill the screen, a short list can still request the next page.
        mRefreshRecyclerView.setEnableAutoLoadMore(false);
        mRefreshRecyclerView.setEnableLoadMoreWhenContentNotFull(true);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling stops, reloadAuthors schedules a fresh ad-view layout pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reloadAuthors();
                }
            }
        });

        mAdapter = new HealthRankAuthorAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> onAuthorItemClick(adapter, view, position));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止多次加载布局
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_health_authors, container, false);
            ButterKnife.bind(this, mRootView);
            initRecyclerView();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container. Without this, adding it to the new container throws.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void onAuthorItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item ends the click without navigating or logging.
        TodayUser authorBeans = mAdapter.getItem(position);
        if (authorBeans == null) {
            return;
        }
        TodayAuthorActivity.start(getActivity(), authorBeans.user_key, authorBeans.nick, authorBeans.avatar);
        // Logs the click with the author's nick as a JSON argument.
        AdEventLogger.logEventWithArgs("click", -231L, 68, AdEventLogger.toJsonString("name", authorBeans.nick));
    }

    @Override
    public void showUsers(List<TodayUser> users) {
        if (!isActivityAlive()) return;
        if (users != null) {
            // Appends to the current list. A null list leaves the list unchanged.
            mAdapter.addData(users);
        }
    }

    @Override
    public void finishLoadMore() {
        if (!isActivityAlive()) return;
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void showNoMore() {
        if (!isActivityAlive()) return;
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void finishRefresh() {
        if (!isActivityAlive()) return;
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void showMoreUsers(List<TodayUser> users) {
        if (!isActivityAlive()) return;
        if (users != null) {
            // Replaces every item rather than appending, then re-lays out the ad views for the new
            // content.
            mAdapter.replaceData(users);
            reloadAuthors();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (!isActivityAlive()) return;
        // Load-more passes (false, false), refresh passes (false, true) and the first lazy load
        // passes (true, true).
        presenter.requestHealthAuthorList(false, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!isActivityAlive()) return;
        presenter.requestHealthAuthorList(false, true);
    }

    @Override
    protected Class<TodayUserView> getModelClass() {
        return TodayUserView.class;
    }

    @Override
    protected Class<HealthAuthorPresenter> getPresenterClass() {
        return HealthAuthorPresenter.class;
    }

    @Override
    public void onLazyLoad() {
        if (!isActivityAlive()) return;
        presenter.requestHealthAuthorList(true, true);
    }

    /**
     * The padding update runs 500ms later on the posted task. Any exception thrown while
     * scheduling is logged and not rethrown.
     */
    public void reloadAuthors() {
        try {
            if (isActivityAlive()) {
                postDelayedTask(() -> setRecyclerPadding(), 500L);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}
