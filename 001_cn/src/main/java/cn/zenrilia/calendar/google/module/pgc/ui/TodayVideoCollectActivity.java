/*
 * Shows the user's collected videos in a three-column grid that loads the next page when the user
 * scrolls to the end. onCreate binds the views, registers with EventBus and builds the grid. The
 * first presenter request then fills the grid through the CollectView callbacks (setVideos,
 * appendVideos, refreshItem, refreshList, showEmptyView). The activity also registers with
 * TodayDataCache, whose "category_collect" callbacks append a batch or scroll the grid. Both
 * registrations are undone in onDestroy. Tapping a tile opens TodayVideoCollectPlayActivity with
 * the position, the last offset and the has-more flag.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.StringUtils;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.event.VideoListHolder;
import cn.zenrilia.calendar.google.today.presenter.CollectPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.CollectView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoInfoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayVideoCollectActivity extends BaseActivity<CollectPresenter, CollectView>
    implements CollectView, OnRefreshListener, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener,
    BaseQuickAdapter.OnItemClickListener, TodayDataCache.Listener2 {


  @BindView(R.id.refresh_recycler_view)
  WeRefreshRecyclerView mRefreshRecyclerView;

  private TodayVideoInfoAdapter videoAdapter;
  private GridLayoutManager layoutManager;

  @Override
  protected Class<CollectView> getModelClass() {
    return CollectView.class;
  }

  @Override
  protected Class<CollectPresenter> getPresenterClass() {
    return CollectPresenter.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect_layout);
    ButterKnife.bind(this);
    // Paired with the unregister call in onDestroy; onEvent is the subscriber method this
    // registration enables.
    EventBus.getDefault().register(this);
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdEventLogger.logEvent("page_view", -4L, 63);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the addListener call in initView, so the cache stops calling back into an activity
    // that has been destroyed.
    TodayDataCache.getInstance().removeListener(this);
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VideoListHolder event) {
    presenter.handleVideoCancelList(event.videos, videoAdapter.getData());
  }

  //初始化
  private void initView() {
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_2c2c2c), true);
    setTitleText(R.string.label_nav_my_collect);

    // Registered before the first request, so cache callbacks can reach the grid as soon as data
    // arrives; removed again in onDestroy.
    TodayDataCache.getInstance().addListener(this);

    mRefreshRecyclerView.setEnableLoadMore(true);
    mRefreshRecyclerView.setEnableAutoLoadMore(true);
    // Only loading more is enabled. Auto load-more, together with load-more when content does not
    // fill the screen, lets a short first page still trigger the next request.
    mRefreshRecyclerView.setEnableRefresh(false);
    mRefreshRecyclerView.setOnLoadMoreListener(this);
    mRefreshRecyclerView.setOnRefreshListener(this);
    mRefreshRecyclerView.setErrorRefreshListener(this);
    mRefreshRecyclerView.setEnableOverScrollDrag(true);
    mRefreshRecyclerView.setEnableLoadMoreWhenContentNotFull(true);
    RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
    // Three columns, so list position 7 lands in the third row (7 / 3 = 2, counting rows from 0).
    layoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // The adapter starts empty; setVideos replaces its list after the first response.
    videoAdapter = new TodayVideoInfoAdapter(new ArrayList<>(), this, 1);
    videoAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(videoAdapter);
    // These are the same arguments onErrorRetry uses, so a retry repeats this first request
    // exactly.
    presenter.requestCollectList(true, true);
  }

  //////////////////////////////////////View/////////////////////////////////////////

  @Override
  public void showEmptyView() {
    // Replaces the grid with the empty-collection message.
    mRefreshRecyclerView.setEmptyView(getString(R.string.label_video_collect_empty));
  }

  /**
   * Not part of the view interface; it does the same thing as finishRefreshing.
   */
  public void stopRefresh() {
    mRefreshRecyclerView.finishRefresh();
  }

  @Override
  public void stopLoadMore() {
    mRefreshRecyclerView.finishLoadMore();
  }

  @Override
  public void finishRefreshing() {
    mRefreshRecyclerView.finishRefresh();
  }

  @Override
  public void finishLoadingMore() {
    mRefreshRecyclerView.finishLoadMore();
  }

  @Override
  public void appendVideos(List<TodayVideoBean> data) {
    // Adds the page after the items already shown.
    videoAdapter.addData(data);
  }

  @Override
  public void setVideos(final List<TodayVideoBean> data) {
    // Switches the widget back to content first, leaving any empty or error state, and only then
    // replaces the list.
    mRefreshRecyclerView.showContent();
    videoAdapter.setNewData(data);
  }

  @Override
  public void refreshItem(int position) {
    videoAdapter.notifyItemChanged(position);
  }

  @Override
  public void refreshList() {
    videoAdapter.notifyDataSetChanged();
    // Redraws everything, then shows the empty message if the list is now empty, for example after
    // the last collected video is removed.
    if (videoAdapter.getData().isEmpty()) {
      showEmptyView();
    }
  }

  @Override
  public void onVideosLoaded(String fromCategory, List<TodayVideoBean> data, long offset) {
    // Batches for other categories are ignored. Storing the offset lets the next load-more
    // continue after this batch.
    if (StringUtils.equalsContent(fromCategory, "category_collect")) {
      appendVideos(data);
      presenter.setLastOffset(offset);
    }
  }

  /////////////////////////////Load more/////////////////////////////////////////

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Next page: both flags are false, unlike the first request.
    presenter.requestCollectList(false, false);
  }

  /////////////////////////////Refresh//////////////////////////////////////////


  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // Differs from load-more only in the second argument.
    presenter.requestCollectList(false, true);
  }

  ////////////////////////////ErrorRefreshListener///////////////////////////////////

  @Override
  public void onErrorRetry() {
    presenter.requestCollectList(true, true);
  }

  ////////////////////////////OnItemClickListener///////////////////////////////////

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Passes the adapter's current list, so the position refers to the list as shown. The offset
    // and has-more flag let the player continue paging.
    TodayVideoCollectPlayActivity.start(this, videoAdapter.getData(), position, presenter.getLastOffset(), presenter.isHasMore());
  }

  ///////////////////////////////////Listener2///////////////////////////

  @Override
  public void onDownloadProgress(String videoId, long completeSize, long contentLength) {
    // Only the sizes and the adapter's list reach the presenter; videoId is not passed on.
    presenter.handleVideoShareChanged(completeSize, contentLength, videoAdapter.getData());
  }

  @Override
  public void onProgressUpdated(String videoId, long completeSize, int progress, long contentLength) {

  }

  @Override
  public void onStatusChanged(String video, int status) {
    // Here the first argument carries a category tag and status carries a list position. The
    // second scroll call puts that item at the top with no offset, while scrollToPosition alone
    // only makes it visible.
    if (StringUtils.equalsContent(video, "category_collect")) {
      layoutManager.scrollToPosition(status);
      layoutManager.scrollToPositionWithOffset(status, 0);
    }
  }

  @Override
  public void onDownloadFinished(String videoId, long completeSize, long contentLength) {
    // Forwards the finished sizes and the adapter's list to the presenter; videoId is again
    // dropped.
    presenter.handleVideoCommentChanged(completeSize, contentLength, videoAdapter.getData());
  }
}
