/*
 * Drives a pull-to-refresh list from a ListPresenter built with this fragment as its ListView2.
 * onCreateView inflates the layout once, sets up the WeRefreshRecyclerView and its adapter, hands
 * the subclass's ListModel to the presenter and starts the first request. The presenter reports
 * back through the ListView2 callbacks here, which fill, extend or empty the list and end refresh
 * or load-more states; each does nothing once isActivityAlive is false. The refresh, load-more and
 * error-retry gestures each call requestCommonList with a different flag pair.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.model.ListModel;
import cn.zenrilia.calendar.google.common.mvp.ListPresenter;
import cn.zenrilia.calendar.google.common.view.ListView2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment<ListPresenter, ListView2> implements
        ListView2, OnRefreshListener,
        WeRefreshRecyclerView.ErrorRefreshListener,
        OnLoadMoreListener {

    private View rootView;

    public RecyclerView recyclerView;

    public BaseQuickAdapter adapter;

    public WeRefreshRecyclerView refreshRecyclerView;

    /**
     * Shown by showEmptyRefresh and replaced through setEmptyConfig.
     */
    private String emptyText = "暂无数据";

    /**
     * Default empty-state image, the same drawable id that showErrorToast sets.
     */
    private int emptyErrorImage = 2131233002;

    /**
     * 0 means no background; any other value is reapplied when more data, an empty result or an
     * error is shown.
     */
    private int emptyBackgroundRes = 0;

    @Override
    protected Class<ListPresenter> getPresenterClass() {
        return ListPresenter.class;
    }

    @Override
    protected Class<ListView2> getModelClass() {
        return ListView2.class;
    }

    // The root view is kept and reused; on re-creation it is only detached from its old parent.
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView survives onDestroyView, so inflation, binding and the first request happen only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            // Runs after initRecyclerView so the adapter and refresh view exist before the
            // presenter can report its first results.
            bindPresenterModel();
        } else {
            // The kept view may still be attached to its old container and must be detached before
            // it is returned for adding again.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    private void bindPresenterModel() {
        ListModel listModel = createListModel();
        // A null ListModel means no model is set, no request is made and onPresenterBound is
        // skipped.
        if (listModel != null) {
            presenter.setBaseListModel(listModel);
            // onErrorRetry sends the same (true, true) pair.
            presenter.requestCommonList(true, true);
            onPresenterBound();
        }
    }

    private void initRecyclerView() {
        // With an id of 0 the refresh view, recycler view and adapter all stay null.
        if (getRecyclerViewId() == 0) {
            return;
        }
        refreshRecyclerView = rootView.findViewById(getRecyclerViewId());
        refreshRecyclerView.setEnableRefresh(true);
        refreshRecyclerView.setEnableLoadMore(true);
        refreshRecyclerView.setEnableAutoLoadMore(true);
        refreshRecyclerView.setOnRefreshListener(this);
        refreshRecyclerView.setOnLoadMoreListener(this);
        refreshRecyclerView.setErrorRefreshListener(this);
        refreshRecyclerView.setEnableOverScrollDrag(false);
        recyclerView = refreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        );
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The hook runs after the layout manager is set and before createAdapter, so subclasses
        // can add decorations or swap the manager.
        onRecyclerInit();
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected void onRecyclerInit() {
    }

    @Override
    public void showRefreshData(List list) {
        if (isActivityAlive()) {
            // A null list is ignored; an empty one still replaces the data and switches to the
            // content view.
            if (list != null) {
                // Clears any empty-state background so the list shows without it.
                refreshRecyclerView.setBackground(null);
                refreshRecyclerView.showContent();
                adapter.replaceData(list);
            }
        }
    }

    @Override
    public void showMoreData(List list) {
        if (isActivityAlive()) {
            if (list != null) {
                if (emptyBackgroundRes != 0) {
                    refreshRecyclerView.setBackgroundResource(emptyBackgroundRes);
                }
                // Appends to the current items; only showRefreshData replaces them.
                adapter.addData(list);
            }
        }
    }

    @Override
    public void showEmptyRefresh() {
        if (isActivityAlive()) {
            if (emptyBackgroundRes != 0) {
                refreshRecyclerView.setBackgroundResource(emptyBackgroundRes);
            }
            // Uses the values from setEmptyConfig, or the field defaults when it was never called.
            refreshRecyclerView.setEmptyErrorImg(emptyErrorImage);
            refreshRecyclerView.setEmptyView(emptyText);
        }
    }


    @Override
    public void showErrorToast() {
        // Overrides the toast: the error appears inside the list as an empty-state message with a
        // fixed image and text resource.
        if (isActivityAlive()) {
            if (emptyBackgroundRes != 0) {
                refreshRecyclerView.setBackgroundResource(emptyBackgroundRes);
            }
            refreshRecyclerView.setEmptyErrorImg(2131233002);
            refreshRecyclerView.showEmptyMessage(getString(2131755681), false);
        }
    }

    @Override
    public void showNoMore() {
        if (isActivityAlive()) {
            refreshRecyclerView.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void stopRefreshing() {
        if (isActivityAlive()) {
            refreshRecyclerView.finishRefresh();
        }
    }

    @Override
    public void stopLoadingMore() {
        if (isActivityAlive()) {
            refreshRecyclerView.finishLoadMore();
        }
    }

    protected abstract int getLayoutId();

    protected abstract ListModel createListModel();

    protected void onPresenterBound() {

    }

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract int getRecyclerViewId();

    @Override
    public void onErrorRetry() {
        if (isActivityAlive()) {
            // Retry repeats the opening request's (true, true); load more sends (false, false) and
            // pull-to-refresh (false, true).
            presenter.requestCommonList(true, true);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isActivityAlive()) {
            presenter.requestCommonList(false, false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isActivityAlive()) {
            presenter.requestCommonList(false, true);
        }

    }

    protected void setEmptyConfig(String emptyText, int errorImg) {
        this.emptyText = emptyText;
        this.emptyErrorImage = errorImg;
    }

    protected void setEmptyBackground(int backgroundRes) {
        // Before onCreateView has built the list, the call does nothing and the value is not kept,
        // so it must come after the view exists.
        if (refreshRecyclerView != null) {
            this.emptyBackgroundRes = backgroundRes;
            refreshRecyclerView.setBackgroundResource(backgroundRes);
        }
    }


}
