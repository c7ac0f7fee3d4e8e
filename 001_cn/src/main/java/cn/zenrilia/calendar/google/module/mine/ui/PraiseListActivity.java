/*
 * Shows the users who praised one post in a pull-to-refresh list with paging. initViews reads the
 * post id from the launching intent and asks the presenter for the first page. A refresh asks
 * again from the start and load-more asks for the next page, both for that same id. The presenter
 * answers through showPraiseList, showPraiseEmpty or showPraiseError, which fill the adapter and
 * update the list's state. ButterKnife binds the views in onCreate before initViews runs, because
 * initViews uses them.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.PraiseListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.mine.component.adapter.PraiseListAdapter;
import cn.zenrilia.calendar.google.mvp.mine.presenter.PraisePresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.PraiseListView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class PraiseListActivity extends BaseActivity<PraisePresenter, PraiseListView> implements PraiseListView, OnRefreshListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.we_refresh)
    WeRefreshRecyclerView weRefresh;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolbarLayout;
    PraiseListAdapter adapter;
    /**
     * Post whose praise list is shown; it stays 0 when the intent has no "postId" extra.
     */
    private int postId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setThemeAttr(clParent);
        RecyclerView recyclerView = weRefresh.getRecyclerView();
        postId = getIntent().getIntExtra("postId", 0);
        // Passing true asks for a fresh first page, the same flag onRefresh uses; onLoadMore
        // passes false.
        presenter.requestPraiseListData(postId, true);
        weRefresh.setEnableRefresh(true);
        // Load-more starts enabled; each showPraiseList call then sets it from hasNextPage.
        weRefresh.setEnableLoadMore(true);
        weRefresh.setOnRefreshListener(this);
        weRefresh.setOnLoadMoreListener(this);
        adapter = new PraiseListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @OnClick({ R.id.back, R.id.toolbar_layout })
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.back:
            finish();
            break;
        // Toolbar clicks are bound but deliberately do nothing.
        case R.id.toolbar_layout:
            break;
        default:
            break;
        }
    }

    @Override
    protected Class<PraiseListView> getModelClass() {
        return PraiseListView.class;
    }

    @Override
    protected Class<PraisePresenter> getPresenterClass() {
        return PraisePresenter.class;
    }

    @Override
    public void showPraiseList(List<PraiseListBean.PraiseListData.ListBean> praiseList, boolean refresh, boolean hasNextPage) {
        // Once hasNextPage is false, load-more is switched off, so onLoadMore is not triggered
        // again until a later response re-enables it.
        weRefresh.setEnableLoadMore(hasNextPage);
        // A refresh replaces the adapter's data and a page appends to it. For example, 20 items
        // from a refresh followed by 20 from a load-more leave 40 rows.
        if (refresh) {
            weRefresh.showContent();
            adapter.setData(praiseList);
        } else {
            adapter.addData(praiseList);
            weRefresh.finishLoadMore();
        }
    }

    @Override
    public void showPraiseEmpty() {
        // An empty result shows the no_data text in place of the list and closes the refresh
        // indicator.
        weRefresh.setEmptyView(getString(R.string.no_data));
        weRefresh.finishRefresh();
    }

    @Override
    public void showPraiseError() {
        weRefresh.showError();
        weRefresh.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.requestPraiseListData(postId, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.requestPraiseListData(postId, true);
    }

    /**
     * Item clicks are registered on the adapter but ignored.
     */
    @Override
    public void onRecyclerItemClick(View view, int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a page_view event is logged each time the screen comes back to
        // the foreground, not only on creation.
        AdEventLogger.logEventDetailed("page_view", -401L, 7, 0, "", "");
    }
}
