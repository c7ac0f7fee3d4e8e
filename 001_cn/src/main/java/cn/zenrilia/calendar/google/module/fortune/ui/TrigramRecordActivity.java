/*
 * Shows past trigram records in a list that only loads more, never pulls to refresh.
 * TrigramRecordListPresenter drives it through TrigramListView callbacks: showTrigrams replaces
 * the data, appendTrigrams adds a page, and showTrigramEmpty swaps in the empty state. onCreate
 * asks for the first page with both flags true, scrolling near the end asks for more with both
 * false, and any ReportStats event on EventBus reloads with the same flags as onCreate. Tapping a
 * record reopens it on TrigramAskActivity's result page, and another view starts a new question.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.report.util.ReportStats;
import cn.zenrilia.calendar.google.fortune.presenter.TrigramRecordListPresenter;
import cn.zenrilia.calendar.google.fortune.view.TrigramListView;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.TrigramRecordAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

public class TrigramRecordActivity extends BaseActivity<TrigramRecordListPresenter, TrigramListView> implements TrigramListView {
    @BindView(2131300920)
    ConstraintLayout mToolbarLayout;
    @BindView(2131302004)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.empty_state_layout)
    LinearLayout mEmptyStateLayout;
    private TrigramRecordAdapter adapter;

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The null check skips the tap when the adapter has no item at that position.
        TrigramProBean item = adapter.getItem(position);
        if (item != null) {
            TrigramAskActivity.start(this, item);
            // Logged only when a record was actually opened.
            AdEventLogger.logEvent("click", -1300L, 69);
        }
    }

    private void initRecycler() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        // Pushes the toolbar below the transparent status bar set on the next line.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        StatusBarUtil.setTransparentStatusBar(this);
        // Pull to refresh is off, so new data arrives only through load more or a full reload from
        // the presenter.
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        mRefreshRecyclerView.setOnLoadMoreListener(this::onLoadMore);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter starts empty until the first showTrigrams fills it.
        adapter = new TrigramRecordAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Both flags false mark a follow-up page request, unlike the true, true full load in
        // onCreate and onEvent.
        presenter.requestTrigramRecordList(false, false);
    }

    @Override
    public void appendTrigrams(List<TrigramProBean> list) {
        // A null page is ignored, leaving the rows already shown.
        if (list != null) {
            adapter.addData(list);
        }
    }

    @Override
    public void showTrigramEmpty() {
        // The list is hidden rather than emptied, so showTrigrams must make it visible again.
        mRefreshRecyclerView.setVisibility(View.GONE);
        mEmptyStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTrigramLoading() {
        // Ends the pending load-more animation so a later scroll can request another page.
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void hideTrigramLoading() {
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void showTrigrams(List<TrigramProBean> list) {
        // Restores the list and hides the empty state, undoing showTrigramEmpty; a null list
        // leaves the current screen unchanged.
        if (list != null) {
            mRefreshRecyclerView.showContent();
            mEmptyStateLayout.setVisibility(View.GONE);
            adapter.replaceData(list);
        }
    }

    @Override
    protected Class<TrigramListView> getModelClass() {
        return TrigramListView.class;
    }

    @Override
    protected Class<TrigramRecordListPresenter> getPresenterClass() {
        return TrigramRecordListPresenter.class;
    }

    @OnClick({2131300919})
    public void onClick() {
        // Reuses the back handling of the base class.
        onBackImgClick();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493034);
        ButterKnife.bind(this);
        // Registering before the first request means a report event that arrives during loading
        // still triggers a reload.
        EventBus.getDefault().register(this);
        initRecycler();
        presenter.requestTrigramRecordList(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so no more events reach this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ReportStats reportStats) {
        presenter.requestTrigramRecordList(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -130L, 69);
    }

    @OnClick({2131300986})
    public void onTrigramClick() {
        openActivity(TrigramAskActivity.class);
        // Logged after the new-question screen has been asked to open.
        AdEventLogger.logEvent("click", -1301L, 69);
    }
}
