/*
 * Shows a paged list of comments for the user whose key arrives in the host activity's Intent. The
 * list supports pull-to-refresh, loads more at the bottom and offers retry on error.
 * CommentListPresenter makes the requests and reports back through the CommentView methods. These
 * switch the list between loading, content, empty and error states, and either replace or append
 * adapter data. Taps on a comment, an image or a reply open the matching detail screen. Each view
 * and listener callback returns early once the fragment is detached from its activity, and the
 * inflated root view is cached and reused when the view is recreated.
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
import cn.zenrilia.calendar.google.bean.net.mine.CommentBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.mine.component.adapter.HomepageCommentAdapter;
import cn.zenrilia.calendar.google.module.video.ui.VideoDetailActivity;
import cn.zenrilia.calendar.google.mvp.mine.presenter.CommentListPresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.CommentView;
import cn.zenrilia.calendar.google.tools.life.LifeCommentDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页 TA的评论
 *
 */

public class PerCommentFragment extends BaseFragment<CommentListPresenter, CommentView>
    implements CommentView, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener, BaseRecyclerAdapter.OnItemClickListener, HomepageCommentAdapter.CommentActionListener, OnRefreshListener {

  /**
   * Filled by PerCommentFragment_ViewBinding when ButterKnife.bind runs in onCreateView, and null
   * before that.
   */
  @BindView(R.id.refresh_recycler_view)
  WeRefreshRecyclerView mRefreshRecyclerView;
  /**
   * Created in initRefreshRecyclerView, so it exists only after the first onCreateView.
   */
  private HomepageCommentAdapter commentAdapter;

  /**
   * Cached after the first inflation so the same views, bindings and adapter data survive view
   * recreation.
   */
  private View rootView;

  public PerCommentFragment() {
  }

  /**
   * Registers this fragment as the refresh, load-more, error-retry, item-click and comment-action
   * listener, so all those events come back to the methods below.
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
    commentAdapter = new HomepageCommentAdapter(getActivity());
    commentAdapter.setItemClickListener(this);
    commentAdapter.setListener(this);
    mRefreshRecyclerView.getRecyclerView().setAdapter(commentAdapter);
  }

  @Override
  public void onLazyLoad() {
    // Only passes the userKey extra to the presenter, or null if the extra is absent. No request
    // is issued from here.
    if (!isAdded() || getActivity() == null) return;
    Intent intent = getActivity().getIntent();
    presenter.setUserKey(intent.getStringExtra("userKey"));
  }

  @Override
  public void showLoading() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.setEmptyView(getString(R.string.kongjian_loading_txt));
  }

  @Override
  public void hideLoading() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showContent();
  }

  /**
   * Starts the refresh animation rather than switching to the error view. The error view comes
   * from showRetry.
   */
  @Override
  public void showError() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.startRefreshing();
  }

  @Override
  public void showRetry() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showError();
  }

  @Override
  public void onRecyclerItemClick(View view, int position) {
    if (!isAdded() || getActivity() == null) return;
    // position indexes the adapter's data directly, so it must be within the data's size or get
    // throws.
    CommentBean commentBean = commentAdapter.getData().get(position);
    // A null item or a negative go_comment_id ends the tap without opening anything. An id of 0
    // still opens the detail screen.
    if (commentBean == null || commentBean.go_comment_id < 0) return;

    Intent intent = new Intent(getActivity(), LifeCommentDetailsActivity.class);
    intent.putExtra("comment_id", commentBean.go_comment_id);
    intent.putExtra("userKey", commentBean.go_comment_user_key);
    startActivity(intent);
  }

  @Override
  public void showComments(List<CommentBean> data) {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showContent();
    commentAdapter.clear();
    commentAdapter.setData(data);
  }

  @Override
  public void appendComments(List<CommentBean> data) {
    if (!isAdded() || getActivity() == null) return;
    commentAdapter.addData(data);
  }

  @Override
  public void showCommentsEmpty() {
    if (!isAdded() || getActivity() == null) return;
    mRefreshRecyclerView.showEmptyImage(R.drawable.gray_empty_icon);
  }

  @Override
  public void onImageClick(ArrayList<String> picUrls, int position) {
    if (!isAdded() || getActivity() == null) return;
    try {
      Intent intent;

      intent = new Intent(getActivity(), ImageViewer.class);
      // The URLs go into the Intent as a String array under pic_paths, with the tapped index under
      // position. A null picUrls throws here and is caught below, so nothing opens.
      String[] array = picUrls.toArray(new String[picUrls.size()]);
      intent.putExtra("pic_paths", array);
      intent.putExtra("position", position);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onErrorRetry() {
    if (!isAdded() || getActivity() == null) return;
    // The three request entry points differ only in their flags: retry passes (true, true),
    // onRefresh (true, false) and onLoadMore (false, false).
    presenter.requestList(true, true);
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    if (!isAdded() || getActivity() == null) return;
    presenter.requestList(false, false);
  }

  @Override
  public void onReplyClick(CommentBean.ReplyBean replyBean) {
    if (!isAdded() || getActivity() == null) return;
    Intent intent = new Intent();
    // Small-video replies open the video screen by item_id, and every other reply opens the post
    // detail by post_id. Both ids are sent as strings.
    if (replyBean.isSmallVideo()) {
      intent.setClass(getActivity(), VideoDetailActivity.class);
      intent.putExtra("video_id", String.valueOf(replyBean.item_id));
      startActivity(intent);
    } else {//非小视频跳到生活圈帖子详情
      intent.setClass(getActivity(), LifeDetailsActivity.class);
      intent.putExtra("isFromLifeCircle", true);
      intent.putExtra("tid", String.valueOf(replyBean.post_id));
      intent.putExtra("extra_from", "news");
      startActivity(intent);
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    if (!isAdded() || getActivity() == null) return;
    presenter.requestList(true, false);
  }



  @Override
  protected Class<CommentView> getModelClass() {
    return CommentView.class;
  }

  @Override
  protected Class<CommentListPresenter> getPresenterClass() {
    return CommentListPresenter.class;
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.common_list_layout, container, false);
      ButterKnife.bind(this, rootView);
      // Binding and list setup happen only on first inflation, so listeners and the adapter are
      // never registered twice.
      initRefreshRecyclerView();
    } else {
      if(rootView.getParent() != null){
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        viewGroup.removeView(rootView);
      }
    }
    return rootView;
  }
}
