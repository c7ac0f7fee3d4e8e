/*
 * Shows a three-column grid of videos loaded through VideoListPresenter.requestCollectList, with
 * pull-to-refresh and load-more. The VideoPageListener methods here act as the presenter's view:
 * some fill or replace the adapter data, others end the refresh layout's states or swap the grid
 * for an empty layout with a message. Tapping an eligible item puts the adapter's list into
 * VideoCache and opens VideoDetailActivity. ObserverRegistry callbacks are acted on only for
 * source 264 and type "video_collect". The root view is cached across view destruction, and the
 * ObserverRegistry and EventBus registrations are made on each view creation and removed in
 * onDestroyView.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.video.VideoListHolder;
import cn.zenrilia.calendar.google.download.ObserverRegistry;
import cn.zenrilia.calendar.google.comment.presenter.VideoListPresenter;
import cn.zenrilia.calendar.google.video.callback2.VideoPageListener;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoCollectAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.support.StringUtils;
import app.core.log.Logger;
import cn.zenrilia.calendar.google.R;

public class CollectVideoFragment extends BaseFragment<VideoListPresenter, VideoPageListener>
  implements VideoPageListener, OnLoadMoreListener, OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener, ObserverRegistry.Listener
{
  /**
   * Its getData list is the shared list that is handed to VideoCache and to the presenter's
   * handlers.
   */
  private VideoCollectAdapter collectAdapter;
  private GridLayoutManager layoutManager;

  @BindView(R.id.collect_empty_layout)
  LinearLayout mCollectEmptyLayout;

  @BindView(R.id.collect_empty_txt)
  TextView mCollectEmptyTxt;

  @BindView(R.id.collect_recycler_view)
  WeRefreshRecyclerView mRefreshRecyclerView;
  /**
   * Non-null after the first onCreateView, so later view creations reuse this view instead of
   * inflating again.
   */
  private View rootView;

  /**
   * Runs only on the first inflate; it also registers with ObserverRegistry, which later view
   * creations do themselves in onCreateView.
   */
  private void initViews()
  {
    this.mRefreshRecyclerView.setEnableRefresh(true);
    this.mRefreshRecyclerView.setEnableLoadMore(true);
    this.mRefreshRecyclerView.setEnableAutoLoadMore(true);
    this.mRefreshRecyclerView.setOnRefreshListener(this);
    this.mRefreshRecyclerView.setOnLoadMoreListener(this);
    // Lets load-more fire even when the loaded items do not fill the screen.
    this.mRefreshRecyclerView.setEnableLoadMoreWhenContentNotFull(true);
    this.collectAdapter = new VideoCollectAdapter(getActivity());
    this.collectAdapter.setItemClickListener(this);
    // Three columns. The positions passed to onPositionChanged are adapter positions in this
    // grid.
    this.layoutManager = new GridLayoutManager(getActivity(), 3);
    this.mRefreshRecyclerView.getRecyclerView().setLayoutManager(this.layoutManager);
    this.mRefreshRecyclerView.getRecyclerView().setAdapter(this.collectAdapter);
    ObserverRegistry.getInstance().register(this);
  }

  @Override
  public void showLoading()
  {
    // Each callback returns early while the fragment is not added, so late presenter or registry
    // calls do not touch the views.
    if (!isAdded())
      return;
    // Hides the grid and shows the empty layout with a message; refresh also calls this when the
    // adapter has no data.
    this.mCollectEmptyLayout.setVisibility(View.VISIBLE);
    this.mRefreshRecyclerView.setVisibility(View.GONE);
    this.mCollectEmptyTxt.setText(2131756333);
  }

  @Override
  public void hideLoading()
  {
    if (!isAdded())
      return;
    // hideLoading, showEmpty and showError only end the load-more or refresh state; none of them
    // changes visibility.
    this.mRefreshRecyclerView.finishLoadMore();
  }

  @Override
  public void showEmpty()
  {
    if (!isAdded())
      return;
    this.mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
  }

  @Override
  public void showError()
  {
    if (!isAdded())
      return;
    this.mRefreshRecyclerView.finishRefresh();
  }

  @Override
  public void showRetry()
  {
    if (!isAdded())
      return;
    this.mCollectEmptyLayout.setVisibility(View.VISIBLE);
    this.mRefreshRecyclerView.setVisibility(View.GONE);
    // Same swap as showLoading but with another message; tapping the empty layout retries through
    // onCollectEmptyClick.
    this.mCollectEmptyTxt.setText(2131755448);
  }

  @Override
  public void showVideos(List<VideoBean> videos)
  {
    if (!isAdded())
      return;
    // Adds to the current data, while appendVideos below replaces it through setData.
    this.collectAdapter.addData(videos);
  }

  @Override
  public void onRecyclerItemClick(View view, int position)
  {
    if (!isAdded())
      return;
    // Opens the detail screen only for an in-range position whose item has action_type "post" or
    // gdt_sdk "kuaima". With 3 items, position 5 returns here, and so does an in-range item with
    // neither value.
    if ((this.collectAdapter == null) || (position < 0) || (position >= this.collectAdapter.getItemCount()) || ((!StringUtils.equalsContent(this.collectAdapter.getData().get(position).action_type, "post")) && (!StringUtils.equalsContent(this.collectAdapter.getData().get(position).gdt_sdk, "kuaima"))))
      return;
    try
    {
      Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
      // The whole list is cached under key "1" and the tapped index is passed along, so the detail
      // screen can start at that item.
      VideoCache.getInstance().putVideos("1", this.collectAdapter.getData());
      intent.putExtra("video_position", position);
      intent.putExtra("video_type", "video_collect");
      // These two extras match the source 264 and type "video_collect" that the ObserverRegistry
      // callbacks below filter on.
      intent.putExtra("video_from", 264);
      startActivity(intent);
    }
    catch (Exception e)
    {
      // Any failure while starting the screen is logged and not rethrown.
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void appendVideos(List<VideoBean> videos)
  {
    if (!isAdded())
      return;
    // Makes the grid visible again after showLoading or showRetry hid it.
    this.mRefreshRecyclerView.setVisibility(View.VISIBLE);
    this.collectAdapter.setData(videos);
  }

  @Override
  public void setPage(int position)
  {
    if (!isAdded())
      return;
    // Redraws only the item at that position.
    this.collectAdapter.notifyItemChanged(position);
  }

  @Override
  public void refresh()
  {
    if (!isAdded())
      return;
    this.collectAdapter.notifyDataSetChanged();
    if (this.collectAdapter.getData().isEmpty())
      showLoading();
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout)
  {
    if (!isAdded())
      return;
    // Load-more sends (false, false); refresh sends (false, true); lazy load and a tap on the
    // empty layout send (true, true).
    this.presenter.requestCollectList(false, false);
  }

  @Override
  public void onVideoList(int videoFrom, String videoType, List<VideoBean> videos, int page)
  {
    // Ignores lists meant for other screens; only source 264 with type "video_collect" gets
    // through.
    if ((!isAdded()) || (videoFrom != 264) || (!StringUtils.equalsContent("video_collect", videoType)))
      return;
    Logger.i("Video list append change, video from is [" + videoFrom + " video type is [" + videoType + "]");
    this.collectAdapter.addData(videos);
    // Records the received page on the presenter so the next load-more request follows on from it.
    this.presenter.setCurrentPage(page);
  }

  @Override
  public void onPraiseChanged(int videoFrom, String videoType, int postId, int hasPraise, long praiseCount)
  {
  }

  @Override
  public void onPositionChanged(int videoFrom, String videoType, int position)
  {
    if ((!isAdded()) || (videoFrom != 264) || (!StringUtils.equalsContent("video_collect", videoType)))
      return;
    Logger.i("Video position change, video from is [" + videoFrom + " video type is [" + videoType + "]");
    if ((this.collectAdapter.getData() != null) && (!this.collectAdapter.getData().isEmpty()))
    {
      // Clears mHotCommentList on every item before scrolling.
      Iterator<VideoBean> iterator = this.collectAdapter.getData().iterator();
      while (iterator.hasNext())
        iterator.next().mHotCommentList = null;
    }
    this.layoutManager.scrollToPosition(position);
    // Puts the item's row at the top of the grid. For example, position 7 lies in row 7 / 3 = 2 of
    // the three-column grid.
    this.layoutManager.scrollToPositionWithOffset(position, 0);
  }

  @Override
  public void onCommentCountChanged(int videoFrom, String videoType, int postId, long commentCount)
  {
    if ((!isAdded()) || (videoFrom != 264) || (!StringUtils.equalsContent("video_collect", videoType)))
      return;
    Logger.i("Video comment change, video from is [" + videoFrom + " video type is [" + videoType + "]");
    if (StringUtils.equalsContent("video_collect", videoType))
      this.presenter.handleVideoComment(postId, commentCount, this.collectAdapter.getData());
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout)
  {
    if (!isAdded())
      return;
    // Hides the empty layout before requesting; appendVideos later makes the grid visible again.
    this.mCollectEmptyLayout.setVisibility(View.GONE);
    this.presenter.requestCollectList(false, true);
  }

  @Override
  protected Class<VideoPageListener> getModelClass()
  {
    return VideoPageListener.class;
  }

  @Override
  public void onLazyLoad()
  {
    this.presenter.requestCollectList(true, true);
  }

  @Override
  protected Class<VideoListPresenter> getPresenterClass()
  {
    return VideoListPresenter.class;
  }

  @OnClick(R.id.collect_empty_layout)
  public void onCollectEmptyClick()
  {
    if (!isAdded())
      return;
    this.mCollectEmptyLayout.setVisibility(View.GONE);
    this.presenter.requestCollectList(true, true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The root view survives view destruction and is reused. Binding and initViews happen only
    // on the first inflate; the registrations are made again with every view creation.
    if (this.rootView == null)
    {
      // Inflated with attachToRoot false, because the fragment's container attaches the returned
      // view itself.
      this.rootView = inflater.inflate(2131493244, container, false);
      ButterKnife.bind(this, this.rootView);
      initViews();
    }
    else
    {
      // Registers again because onDestroyView unregistered; initViews did the first registration.
      ObserverRegistry.getInstance().register(this);
      // The cached view may still sit in its previous parent and must be detached before it is
      // returned again.
      if (this.rootView.getParent() != null)
      {
        // The cached root view is reused, so detach it from its previous parent first
        ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
      }
    }
    // Registered on every view creation and balanced by the unregister in onDestroyView; EventBus
    // rejects a second register of the same subscriber.
    EventBus.getDefault().register(this);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    ObserverRegistry.getInstance().unregister(this);
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(VideoListHolder holder)
  {
    // Also requires an activity before handing anything to the presenter.
    if ((!isAdded()) || (getActivity() == null))
      return;
    // Passes the event's video list together with the adapter's list to the presenter's
    // handleVideoCancelList.
    this.presenter.handleVideoCancelList(holder.videos, this.collectAdapter.getData());
  }
}
