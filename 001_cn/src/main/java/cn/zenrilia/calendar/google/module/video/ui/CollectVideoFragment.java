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

/**
 * Shows collected videos in a grid and stays in sync with the detail screen through
 * ObserverRegistry callbacks and EventBus events. Every callback returns early once the fragment
 * is not added, so no view is touched after it detaches.
 */
public class CollectVideoFragment extends BaseFragment<VideoListPresenter, VideoPageListener>
  implements VideoPageListener, OnLoadMoreListener, OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener, ObserverRegistry.Listener
{
  private VideoCollectAdapter collectAdapter;
  private GridLayoutManager layoutManager;

  @BindView(R.id.collect_empty_layout)
  LinearLayout mCollectEmptyLayout;

  @BindView(R.id.collect_empty_txt)
  TextView mCollectEmptyTxt;

  @BindView(R.id.collect_recycler_view)
  WeRefreshRecyclerView mRefreshRecyclerView;
  private View rootView;

  /**
   * Runs only with the first inflate of the cached root view. The ObserverRegistry registration
   * made here is removed in onDestroyView.
   */
  private void initViews()
  {
    this.mRefreshRecyclerView.setEnableRefresh(true);
    this.mRefreshRecyclerView.setEnableLoadMore(true);
    this.mRefreshRecyclerView.setEnableAutoLoadMore(true);
    this.mRefreshRecyclerView.setOnRefreshListener(this);
    this.mRefreshRecyclerView.setOnLoadMoreListener(this);
    this.mRefreshRecyclerView.setEnableLoadMoreWhenContentNotFull(true);
    this.collectAdapter = new VideoCollectAdapter(getActivity());
    this.collectAdapter.setItemClickListener(this);
    // Three columns. The positions passed to onDownloadError are adapter positions in this
    // grid.
    this.layoutManager = new GridLayoutManager(getActivity(), 3);
    this.mRefreshRecyclerView.getRecyclerView().setLayoutManager(this.layoutManager);
    this.mRefreshRecyclerView.getRecyclerView().setAdapter(this.collectAdapter);
    ObserverRegistry.getInstance().register(this);
  }

  @Override
  public void showLoading()
  {
    if (!isAdded())
      return;
    // Also reached from refresh() when the list is empty, so the empty layout doubles as the
    // "nothing collected" state.
    this.mCollectEmptyLayout.setVisibility(View.VISIBLE);
    this.mRefreshRecyclerView.setVisibility(View.GONE);
    this.mCollectEmptyTxt.setText(2131756333);
  }

  @Override
  public void hideLoading()
  {
    if (!isAdded())
      return;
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
    this.mCollectEmptyTxt.setText(2131755448);
  }

  @Override
  public void showVideos(List<VideoBean> paramList)
  {
    if (!isAdded())
      return;
    this.collectAdapter.addData(paramList);
  }

  @Override
  public void onItemClick2(View paramView, int paramInt)
  {
    if (!isAdded())
      return;
    // Ignores taps outside the adapter range. Only items whose action_type is "post" or gdt_sdk is
    // "kuaima" open the detail screen.
    if ((this.collectAdapter == null) || (paramInt < 0) || (paramInt >= this.collectAdapter.getItemCount()) || ((!StringUtils.equalsContent(this.collectAdapter.getData().get(paramInt).action_type, "post")) && (!StringUtils.equalsContent(this.collectAdapter.getData().get(paramInt).gdt_sdk, "kuaima"))))
      return;
    try
    {
      Intent localIntent = new Intent(getActivity(), VideoDetailActivity.class);
      // The whole list goes into VideoCache under "1". The intent carries only the position, the
      // type "video_collect" and the source 264, and the callbacks below match on that type and
      // source.
      VideoCache.getInstance().putVideos("1", this.collectAdapter.getData());
      localIntent.putExtra("video_position", paramInt);
      localIntent.putExtra("video_type", "video_collect");
      localIntent.putExtra("video_from", 264);
      startActivity(localIntent);
    }
    catch (Exception localException)
    {
      // Any failure while starting the detail screen is logged and swallowed.
      Logger.e(localException.getMessage());
    }
  }

  @Override
  public void appendVideos(List<VideoBean> paramList)
  {
    if (!isAdded())
      return;
    this.mRefreshRecyclerView.setVisibility(View.VISIBLE);
    // Replaces the adapter's data, while showVideos adds to it.
    this.collectAdapter.setData(paramList);
  }

  @Override
  public void setPage(int paramInt)
  {
    if (!isAdded())
      return;
    this.collectAdapter.notifyItemChanged(paramInt);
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
    // Load-more passes (false, false), pull-to-refresh passes (false, true), and the first load
    // and empty-layout tap pass (true, true).
    this.presenter.requestCollectList(false, false);
  }

  @Override
  public void onVideoList(int paramInt1, String paramString, List<VideoBean> paramList, int paramInt2)
  {
    // Reacts only to changes from the detail screen this fragment opened, meaning source 264 with
    // type "video_collect".
    if ((!isAdded()) || (paramInt1 != 264) || (!StringUtils.equalsContent("video_collect", paramString)))
      return;
    Logger.i("Video list append change, video from is [" + paramInt1 + " video type is [" + paramString + "]");
    // The detail screen may have loaded further pages. Syncing the presenter's page lets the next
    // load-more continue after them.
    this.collectAdapter.addData(paramList);
    this.presenter.setCurrentPage(paramInt2);
  }

  @Override
  public void onDownloadUpdate(int paramInt1, String paramString, int paramInt2, int paramInt3, long paramLong)
  {
  }

  @Override
  public void onDownloadError(int paramInt1, String paramString, int paramInt2)
  {
    if ((!isAdded()) || (paramInt1 != 264) || (!StringUtils.equalsContent("video_collect", paramString)))
      return;
    Logger.i("Video position change, video from is [" + paramInt1 + " video type is [" + paramString + "]");
    // Hot comments are dropped on every item before scrolling to the position the detail screen
    // ended on.
    if ((this.collectAdapter.getData() != null) && (!this.collectAdapter.getData().isEmpty()))
    {
      Iterator<VideoBean> localIterator = this.collectAdapter.getData().iterator();
      while (localIterator.hasNext())
        localIterator.next().mHotCommentList = null;
    }
    this.layoutManager.scrollToPosition(paramInt2);
    this.layoutManager.scrollToPositionWithOffset(paramInt2, 0);
  }

  @Override
  public void onDownloadComplete(int paramInt1, String paramString, int paramInt2, long paramLong)
  {
    if ((!isAdded()) || (paramInt1 != 264) || (!StringUtils.equalsContent("video_collect", paramString)))
      return;
    Logger.i("Video comment change, video from is [" + paramInt1 + " video type is [" + paramString + "]");
    if (StringUtils.equalsContent("video_collect", paramString))
      this.presenter.handleVideoComment(paramInt2, paramLong, this.collectAdapter.getData());
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout)
  {
    if (!isAdded())
      return;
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
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The root view survives view destruction and is reused. Binding and initViews happen only
    // on the first inflate; the registrations are made again with every view creation.
    if (this.rootView == null)
    {
      this.rootView = paramLayoutInflater.inflate(2131493244, paramViewGroup, false);
      ButterKnife.bind(this, this.rootView);
      initViews();
    }
    else
    {
      ObserverRegistry.getInstance().register(this);
      if (this.rootView.getParent() != null)
      {
        // The cached root view is reused, so detach it from its previous parent first
        ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
      }
    }
    EventBus.getDefault().register(this);
    return this.rootView;
  }

  /**
   * Both registrations are removed here, so events arriving after the view is gone do not reach
   * this fragment.
   */
  @Override
  public void onDestroyView()
  {
    ObserverRegistry.getInstance().unregister(this);
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(VideoListHolder paramVideoListHolder)
  {
    if ((!isAdded()) || (getActivity() == null))
      return;
    // Passes the cancelled videos to the presenter together with the list currently shown.
    this.presenter.handleVideoCancelList(paramVideoListHolder.videos, this.collectAdapter.getData());
  }
}
