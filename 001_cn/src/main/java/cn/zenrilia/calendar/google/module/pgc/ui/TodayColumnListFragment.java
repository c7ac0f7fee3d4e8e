/*
 * Shows the user's collected columns in a pull-to-refresh list. Loading goes through
 * ColumnPresenter, which reports back through the ColumnListView callbacks; these update the list,
 * the empty or error state, and the column tab count in TodayCollectActivity. The view is inflated
 * once and reused across view recreations, and EventBus registration follows each onCreateView and
 * onDestroyView pair. A UserRecord event for a user who no longer has attention asks the presenter
 * to handle the change against the current list data.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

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
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.ColumnListAdapter;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.today.presenter.ColumnPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.ColumnListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayColumnListFragment extends BaseFragment<ColumnPresenter, ColumnListView> implements ColumnListView, OnRefreshListener, WeRefreshRecyclerView.ErrorRefreshListener {

    public static TodayColumnListFragment newInstance() {
        TodayColumnListFragment fragment = new TodayColumnListFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @BindView(R.id.mRefreshRecyclerView)
    WeRefreshRecyclerView mRefreshRecyclerView;

    /**
     * Kept across onDestroyView so onCreateView can return the same view tree without rebinding or
     * reloading.
     */
    private View rootView;

    private ColumnListAdapter adapter;

    private void initRecyclerView() {
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(false);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);
        // Load-more is off, so the whole list comes from one request; only pull-to-refresh and the
        // error retry fetch again.
        mRefreshRecyclerView.setEnableAutoLoadMore(false);

        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new ColumnListAdapter(new ArrayList<>());
        // The lambda's adapter parameter is ignored; onItemClick reads the field, which holds the
        // same adapter the listener is set on.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TodayUser user = this.adapter.getItem(position);
        // A null item is skipped, so such a click opens nothing.
        if (user != null) {
            TodayAuthorActivity.start(getActivity(), user.user_key, user.nick, user.avatar);
        }
    }

    private void loadColumns() {
        presenter.requestColumnList(true, true);
    }

    @Override
    public void showEmpty() {
        // Presenter callbacks can arrive after the fragment is detached; this guard, repeated in
        // the callbacks below, drops them then.
        if (isAdded() && getActivity() != null) {
            adapter.setNewData(new ArrayList<>());
            mRefreshRecyclerView.setEmptyView(getString(R.string.pgc_empty_column_list_tip));
        }
    }

    @Override
    public void finishRefresh() {
        if (isAdded() && getActivity() != null) {
            mRefreshRecyclerView.finishRefresh();
        }
    }

    @Override
    public void showError() {
        if (isAdded() && getActivity() != null) {
            adapter.setNewData(new ArrayList<>());
            mRefreshRecyclerView.showError();
        }
    }

    @Override
    public void setColumnCount(int count) {
        // Passes -1 for the other two tabs so only the column tab title changes.
        if (isAdded() && getActivity() instanceof TodayCollectActivity) {
            ((TodayCollectActivity) getActivity()).setTabCounts(-1, count, -1);
        }
    }

    @Override
    public void onErrorRetry() {
        if (isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showContent();
            // The initial load and the retry pass true as the first argument, while
            // pull-to-refresh passes false.
            presenter.requestColumnList(true, true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        if (isAdded() && getActivity() != null) {
            presenter.requestColumnList(false, true);
        }
    }

    @Override
    public void showColumns(List<TodayUser> columns) {
        if (isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showContent();
            adapter.setNewData(columns);
        }
    }

    @Override
    public void removeColumn(int position) {
        if (isAdded() && getActivity() != null) {
            if (getActivity() instanceof TodayCollectActivity) {
                // The count is read before the removal, so subtracting one gives the size after
                // it: with 3 items the tab shows 2, then the item is removed.
                int count = adapter.getItemCount() - 1;
                ((TodayCollectActivity) getActivity()).setTabCounts(-1, count, -1);
            }

            adapter.remove(position);
            if (adapter.getItemCount() == 0) {
                // The empty view here uses pgc_empty_collect_tip, unlike the column-list tip in
                // showEmpty.
                mRefreshRecyclerView.setEmptyView(getString(R.string.pgc_empty_collect_tip));
            }
        }
    }

    @Override
    protected Class<ColumnListView> getModelClass() {
        return ColumnListView.class;
    }

    @Override
    protected Class<ColumnPresenter> getPresenterClass() {
        return ColumnPresenter.class;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnCollectEvent(UserRecord event) {
        // Only loss of attention is handled here; a user gaining attention adds no row to this
        // list.
        if (event.user != null && !event.user.hasAttention()) {
            presenter.handleCollectChanged(event.user.user_key, adapter.getData());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On first creation the view is inflated, bound, registered, set up and loaded once. On
        // later calls the cached view is detached from its previous parent, since a view can have
        // only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_column_list, container, false);
            ButterKnife.bind(this, rootView);
            EventBus.getDefault().register(this);
            initRecyclerView();
            loadColumns();
        } else {
            // Registration is repeated on every onCreateView because onDestroyView unregisters
            // each time.
            EventBus.getDefault().register(this);
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
