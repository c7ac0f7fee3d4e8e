/*
 * Shows a post's comments as a list in a sheet dialog, fetching pages through a CommentPresenter
 * and drawing them with a CommentAdapter wrapped in a LoadMoreWrapper that adds a load-more
 * footer. onCreateView inflates and binds once, builds the list, then reads the post id and base
 * comment from the arguments and asks for the first page. Scrolling to the end or tapping retry
 * calls loadMoreComments for the next page. The presenter answers through the CommentPageListener
 * methods, which fill, replace or trim the adapter's data and switch between the list and the
 * empty-state text. Taps, reply requests and count changes go to the CommentCallback set by the
 * host.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import app.core.log.Logger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.SheetDialogFragment;
import cn.zenrilia.calendar.google.comment.presenter.CommentPresenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.adapter.CommentAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.recycler.loadmore.adapter.LoadMoreWrapper;
import cn.zenrilia.calendar.google.video.callback2.CommentActions;
import cn.zenrilia.calendar.google.video.callback2.CommentPageListener;

import java.util.List;

public class VideoCommentFragment extends SheetDialogFragment implements CommentPageListener,
    BaseRecyclerAdapter.OnItemClickListener, CommentAdapter.CommentActionListener {

  /**
   * Host-supplied receiver of reply requests and count changes; every use checks it for null, so
   * the fragment also works with none set.
   */
  private CommentCallback actionListener;
  /**
   * Created on the first initData call and kept for later ones.
   */
  private CommentPresenter presenter;
  /**
   * Adapter actually set on the RecyclerView; change notifications go to it, while commentAdapter
   * holds the comment list itself.
   */
  private LoadMoreWrapper adapter;
  /**
   * Positions given to onDeleted and to item clicks index into this adapter's data list.
   */
  private CommentAdapter commentAdapter;
  /**
   * Called from onDismiss when non-null, after the superclass has handled the dismissal.
   */
  private DismissListener dismissListener;

  public interface DismissListener {
    void onDismiss();
  }

  public interface CommentCallback {

    void onCommentCountChanged();

    /**
     * Passing null for both means a new top-level comment (the send click); a target with a null
     * second argument means a reply to that comment.
     */
    void onReplyRequested(CommentBean replyTarget, CommentBean comment);
  }

  @BindView(R.id.mRecyclerView)
  RecyclerView mRecyclerView;

  @BindView(R.id.comment_empty_txt)
  TextView mCommentEmptyTxt;

  @BindView(R.id.comment_layout)
  RelativeLayout mCommentLayout;

  /**
   * Cached so that later onCreateView calls return the same bound view instead of inflating and
   * binding again.
   */
  private View rootView;

  /**
   * Must run after initRecyclerView, because refreshComments resets the adapter created there; any
   * exception, such as a bad cast of the serialized bean, is logged instead of thrown.
   */
  private void initData() {
    try {
      if (presenter == null) {
        presenter = new CommentPresenter(this);
      }
      Bundle arguments = this.getArguments();
      if (arguments != null) {
        CommentBean commentBean = (CommentBean) arguments.getSerializable("comment_base_bean");
        // If the bundle has no "post_id", getLong returns 0, so the presenter receives the string
        // "0".
        presenter.setCommentInfo(String.valueOf(arguments.getLong("post_id")), commentBean);
      }
      this.refreshComments();
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  /**
   * Returns early without an activity, since the layout manager and adapter both need a context.
   */
  private void initRecyclerView() {
    if (getActivity() == null) {
      return;
    }
    this.mRecyclerView.setLayoutManager(
        new LinearLayoutManager(getActivity()));
    this.mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    this.commentAdapter = new CommentAdapter(getActivity());
    this.commentAdapter.setMode(1000);
    this.commentAdapter.setItemClickListener(this);
    this.commentAdapter.setListener(this);
    // The wrapper adds a footer row that shows loading, no-more and failed states below the
    // comments.
    this.adapter = new LoadMoreWrapper(
        getContext(), this.commentAdapter);
    this.adapter.setLoadingTextColor(2131099942);
    this.adapter.setNoMoreTextColor(2131099942);
    this.adapter.setFailedTextColor(2131099942);
    // Reaching the end of the list and tapping retry in the footer both fetch the next page the
    // same way.
    this.adapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadMoreComments();
      }

      @Override
      public void onRetry() {
        loadMoreComments();
      }
    });
    this.mRecyclerView.setAdapter(this.adapter);
  }

  private void scrollToTop() {
    mRecyclerView.scrollToPosition(0);
  }

  /**
   * The bundle should hold "post_id" as a long and "comment_base_bean" as a serializable
   * CommentBean, both read in initData.
   */
  public static VideoCommentFragment newInstance(Bundle bundle) {
    VideoCommentFragment fragment = new VideoCommentFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onRecyclerItemClick(View view, int mPosition) {
    if (this.actionListener != null && this.commentAdapter != null) {
      // Any position outside the comment data is ignored; a valid tap asks the host to reply to
      // that comment.
      if (mPosition >= 0 && mPosition < this.commentAdapter.getData().size()) {
        this.actionListener.onReplyRequested(this.commentAdapter.getData().get(mPosition), null);
      }
    }
  }

  @Override
  public void updateComment(CommentBean commentBean, CommentBean subReplyBean,
      CommentBean deleteBean) {
    CommentActions.updateComments(this, commentBean, subReplyBean, deleteBean);
  }

  @Override
  public void showDefaultToast() {
    // Ignored once detached; the application context is used for the toast rather than the
    // activity.
    if (!this.isAdded()) {
      return;
    }
    ViewUtils.showToast(ApplicationManager.appContext, 2131756314);
  }

  @Override
  public void showToast(String message) {
    CommentActions.postComment(this, message);
  }

  @Override
  public void dismissLoadingDialog() {
    CommentActions.loadComments(this);
  }

  @Override
  public void showDefaultLoading() {
    CommentActions.refreshComments(this);
  }

  @Override
  public void setHint(String message) {
    if (!isAdded()) {
      return;
    }
    ViewUtils.showToast(
        ApplicationManager.appContext, message);
  }

  @Override
  public void setCommentCount(int total) {
    CommentActions.setCommentPage(this, total);
  }

  /**
   * The position is forwarded to the wrapper; any exception from the notify is logged instead of
   * thrown.
   */
  @Override
  public void setLikeCount(int position) {
    if (!this.isAdded()) {
      return;
    }
    try {
      adapter.notifyItemChanged(position);
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void onReply(CommentBean replyBean) {
    if (this.actionListener != null && this.commentAdapter != null && replyBean != null) {
      this.actionListener.onReplyRequested(replyBean, null);
    }
  }

  /**
   * Used for later pages: hands the list to addData, clears the footer's loading state and redraws
   * the whole list.
   */
  @Override
  public void showComments(List<CommentBean> commentBeans) {
    if (!this.isAdded()) {
      return;
    }
    this.commentAdapter.addData(commentBeans);
    this.adapter.finishLoading();
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void showNoComments() {
    if (!this.isAdded()) {
      return;
    }
    this.mRecyclerView.setVisibility(View.GONE);
    this.mCommentEmptyTxt.setVisibility(View.VISIBLE);
  }

  /**
   * Calls setData, so the given page replaces the data, and shows the list in place of the empty
   * text.
   */
  @Override
  public void appendComments(List<CommentBean> commentBeans) {
    if (!this.isAdded()) {
      return;
    }
    this.mRecyclerView.setVisibility(View.VISIBLE);
    this.mCommentEmptyTxt.setVisibility(View.GONE);
    this.commentAdapter.setData(commentBeans);
    this.adapter.finishLoading();
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onNoMoreComments() {
    if (!this.isAdded()) {
      return;
    }
    this.adapter.showNoMore();
  }

  /**
   * Example: with 3 comments, onDeleted(1) removes index 1, reports the removal and rebinds rows 0
   * to 1 so each sees its new position; onDeleted(3) returns at once. The host is told the count
   * changed after every removal.
   */
  @Override
  public void onDeleted(int position) {
    if (!this.isAdded()) {
      return;
    }
    if (position < 0 || position >= this.commentAdapter.getData().size()) {
      return;
    }
    this.commentAdapter.getData().remove(position);
    this.adapter.notifyItemRemoved(position);
    this.adapter.notifyItemRangeChanged(0, this.commentAdapter.getData().size());
    // Removing the last comment switches the sheet to the empty-state text.
    if (this.commentAdapter.getData().isEmpty()) {
      showNoComments();
    }
    if (this.actionListener != null) {
      this.actionListener.onCommentCountChanged();
    }
  }

  @Override
  public void onPraised(int position) {
    if (!this.isAdded()) {
      return;
    }
    this.adapter.notifyItemChanged(position);
  }

  /**
   * Acts only while visible; the presenter receives the adapter's own list and reports back
   * through the listener methods.
   */
  public void insertReply(
      CommentBean subReplyBean, CommentBean replyBean, CommentBean commentBean) {
    if (!this.isAdded() || !this.isVisible()) {
      return;
    }
    this.presenter.handleReplayInsert(subReplyBean, replyBean, commentBean,
        this.commentAdapter.getData());
  }

  /**
   * false asks the presenter for the next page, in contrast to refreshComments.
   */
  public void loadMoreComments() {
    if (!this.isAdded()) {
      return;
    }
    this.presenter.requestCommentList(false);
  }

  public void refreshComments() {
    if (!this.isAdded()) {
      return;
    }
    // The footer state is reset before the first page is requested with true.
    this.adapter.reset();
    this.presenter.requestCommentList(true);
  }

  public void setActionListener(CommentCallback listener) {
    this.actionListener = listener;
  }

  /**
   * Leaves commentAdapter's data as it is: it redraws whatever that list already holds and shows
   * the list instead of the empty text.
   */
  @Override
  public void replaceComments(List<CommentBean> commentBeans) {
    if (!this.isAdded() || !isVisible()) {
      return;
    }
    try {
      this.mRecyclerView.setVisibility(View.VISIBLE);
      this.mCommentEmptyTxt.setVisibility(View.GONE);
      this.adapter.notifyDataSetChanged();
      // Posted so the scroll runs after the list has laid out the redrawn data.
      this.mRecyclerView.post(() -> scrollToTop());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
    // On first creation, binding and list setup must come before initData, whose refresh uses the
    // adapter.
    if (this.rootView == null) {
      rootView = inflater.inflate(2131493286, container, false);
      ButterKnife.bind(this, rootView);
      this.initRecyclerView();
      this.initData();
    } else {
      // Reuse the inflated view, detaching it from its previous parent first
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }
    return rootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  /**
   * Tapping the empty-state text shows the list again and reloads from the first page.
   */
  @OnClick({R.id.comment_empty_txt})
  public void onViewClicked() {
    if (!this.isAdded()) {
      return;
    }
    this.mRecyclerView.setVisibility(View.VISIBLE);
    this.mCommentEmptyTxt.setVisibility(View.GONE);
    this.refreshComments();
  }

  @OnClick({R.id.comment_close_img, R.id.comment_show_txt})
  public void onViewClicked(View view) {
    // Tells the two clicks apart by view id: one closes the sheet, the other asks the host for a
    // new top-level comment.
    int id = view.getId();
    if (id == R.id.mCommentTxt) {
      dismiss();
    } else if (id == R.id.mLinearSendComment) {
      if (this.actionListener != null) {
        this.actionListener.onReplyRequested(null, null);
      }
    }
  }
}
