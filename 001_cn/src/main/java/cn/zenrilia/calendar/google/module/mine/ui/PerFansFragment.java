/*
 * Shows a paged list of users tied to the user whose key arrives in the host activity's Intent.
 * listType chooses which list AttentionPresenter loads and which loading text appears. The
 * presenter reports back through the AttentionView methods. showFollowers replaces the adapter
 * data, showFans appends to it, and the loading, empty and error states switch the list view. A
 * follow tap goes to the presenter along with the current login state, and the result refreshes
 * that row and posts the new follow state on the EventBus. setListType must be called before the
 * first load, because every request passes the field.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.AttentionBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.data.holder.BoolHolder;
import cn.zenrilia.calendar.google.module.mine.component.adapter.HomepageFansAdapter;
import cn.zenrilia.calendar.google.mvp.mine.presenter.AttentionPresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.AttentionView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 粉丝/关注模块
 *
 */

public class PerFansFragment extends BaseFragment<AttentionPresenter, AttentionView>
    implements AttentionView, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener,  BaseRecyclerAdapter.OnItemClickListener, HomepageFansAdapter.FansActionListener, OnRefreshListener {

  @BindView(R.id.refresh_recycler_view)
  WeRefreshRecyclerView mRefreshRecyclerView;
  /**
   * Set through setListType and passed with each presenter request. A value of 1 selects the
   * attention loading text, and any other value, including the default 0, selects the fans text.
   */
  private int listType;

  private HomepageFansAdapter fansAdapter;

  /**
   * Cached after the first inflation so views, bindings and adapter data survive view recreation.
   */
  private View rootView;

  public PerFansFragment() {
  }

  /**
   * Registers this fragment as the refresh, load-more, error-retry, item-click and follow-action
   * listener, so those events return to the methods below.
   */
  private void initRefreshRecyclerView() {
    mRefreshRecyclerView.setEnableRefresh(true);
    mRefreshRecyclerView.setOnRefreshListener(this);
    mRefreshRecyclerView.setEnableLoadMore(true);
    mRefreshRecyclerView.setEnableAutoLoadMore(true);
    mRefreshRecyclerView.setOnLoadMoreListener(this);
    mRefreshRecyclerView.setErrorRefreshListener(this);
    mRefreshRecyclerView.setEnableOverScrollBounce(false);
    mRefreshRecyclerView.setEnableOverScrollDrag(false);
    mRefreshRecyclerView.setEmptyTopMargin(getResources().getDimensionPixelSize(R.dimen.x112));
    mRefreshRecyclerView.setEmptyErrorImg(R.drawable.gray_empty_icon);
    mRefreshRecyclerView.setEmptyErrorTxtColor(ContextCompat.getColor(getActivity(), R.color.text_gray_99));
    mRefreshRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
    mRefreshRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    fansAdapter = new HomepageFansAdapter(getActivity());
    fansAdapter.setItemClickListener(this);
    fansAdapter.setListener(this);
    mRefreshRecyclerView.getRecyclerView().setAdapter(fansAdapter);
  }

  @Override
  public void onLazyLoad() {
    if (!isAdded() || getActivity() == null) return;
    Intent intent = getActivity().getIntent();
    // Passes the userKey extra, or null if absent, together with listType. No request is issued
    // from here.
    presenter.setUserKey(intent.getStringExtra("userKey"), listType);
  }

  @Override
  public void showLoading() {
    if (!isAdded() || getActivity() == null) return;
    if (listType == 1) {
      mRefreshRecyclerView.setEmptyView(getString(R.string.attention_loading_txt));
    } else {
      mRefreshRecyclerView.setEmptyView(getString(R.string.fans_loading_txt));
    }
  }

  @Override
  public void hideLoading() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showContent();
  }

  @Override
  public void showError() {
    if (!isAdded() || getActivity() == null) return;
    // Starts the refresh animation rather than showing the error view, which comes from showRetry.
    mRefreshRecyclerView.startRefreshing();
  }

  @Override
  public void showRetry() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showError();
  }

  @Override
  public void onRecyclerItemClick(View view, int position) {
    //暂不做处理
  }

  @Override
  public void showFollowers(List<AttentionBean> data) {
    // Replaces the list by clearing before setting, while showFans appends to the existing items.
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showContent();
    fansAdapter.clear();
    fansAdapter.setData(data);
  }

  @Override
  public void showFans(List<AttentionBean> data) {
    if (!isAdded() || getActivity() == null) return;
    fansAdapter.addData(data);
  }

  @Override
  public void showEmptyState() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showEmptyImage(R.drawable.gray_empty_icon);
  }

  /**
   * Retry, refresh and load-more each pass listType with their own pair of flags, so all three act
   * on the same list.
   */
  @Override
  public void onErrorRetry() {
    if (!isAdded() || getActivity() == null) return;
    // Requests differ only in their flags: retry (true, true), onRefresh (true, false),
    // onLoadMore (false, false).
    presenter.requestList(listType, true, true);
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    if (!isAdded() || getActivity() == null) return;
    presenter.requestList(listType, false, false);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    if (!isAdded() || getActivity() == null) return;
    presenter.requestList(listType, true, false);
  }

  @Override
  public void onFollowClick(AttentionBean item, int position) {
    if (!isAdded() || getActivity() == null) return;
    // The login state and the attention_error text are read on every tap and handed over with the
    // item and its position. The presenter decides what follows.
    presenter.handleFollowEvent(item, position, SinaLoginChecker.isLoggedIn(getActivity()), getString(R.string.attention_error));
  }

  @Override
  public void showAttentionCount(int position) {
    if (!isAdded() || getActivity() == null) return;
    // Passing 273 as a payload lets the adapter's payload-aware bind update only that row. The
    // position must still be valid in the adapter.
    fansAdapter.notifyItemChanged(position, 273);
  }

  @Override
  public void showFollowState(boolean isFollowed) {
    // Posted before the attachment check, so subscribers learn the new state even when this
    // fragment is detached. Only the toast and event logging need the activity.
    EventBus.getDefault().post(new BoolHolder(isFollowed));

    if (!isAdded() || getActivity() == null) return;

    // Following and unfollowing show different toasts and log different event ids.
    if (isFollowed) {
      showToastResource(R.string.attention_success);
      AdEventLogger.logEventDetailed("view", -6L, 56, 0, "", "");
    } else {
      showToastResource(R.string.attention_cancel);
      AdEventLogger.logEventDetailed("view", -7L, 56, 0, "", "");
    }
  }

  @Override
  protected Class<AttentionView> getModelClass() {
    return AttentionView.class;
  }

  @Override
  protected Class<AttentionPresenter> getPresenterClass() {
    return AttentionPresenter.class;
  }


  public void setListType(int type) {
    this.listType = type;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.common_list_layout, container, false);
      ButterKnife.bind(this, rootView);
      initRefreshRecyclerView();
    } else {
      // A reused root is removed from its previous parent first, since a View with a parent cannot
      // be added to the new container.
      if(rootView.getParent() != null){
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        viewGroup.removeView(rootView);
      }
    }
    return rootView;
  }
}
