/*
 * Shows the comments for one today item and lets the user post, reply to and delete them, while
 * keeping the host activity's comment count in step. The fragment acts as the view for
 * CommentPresenter: it asks for pages through requestCommentList, and the presenter calls back
 * through the CommentPageListener methods to fill, replace, empty or change the list. A
 * CommentAdapter wrapped in LoadMoreWrapper draws the rows and asks for further pages.
 * CommentInputDialog collects the text and hands it to onSubmit, which passes the post to the
 * presenter; the result comes back through updateComment. setTodayItem must be called before
 * posting, since onSubmit sends nothing while the item is null.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.StringUtils;
import app.core.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.util.KeyboardWatcher;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.video.component.adapter.CommentAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.CommentInputDialog;
import cn.zenrilia.calendar.google.module.video.component.widget.recycler.loadmore.adapter.LoadMoreWrapper;
import cn.zenrilia.calendar.google.comment.presenter.CommentPresenter;
import cn.zenrilia.calendar.google.video.callback2.CommentPageListener;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.util.List;

public class TodayVideoCommentFragment extends BaseFragment<CommentPresenter, CommentPageListener>
  implements CommentPageListener, CommentInputDialog.CommentSubmitListener,
             BaseRecyclerAdapter.OnItemClickListener, CommentAdapter.CommentActionListener {


  @BindView(R.id.recycler_view)
  RecyclerView     mRecyclerView;
  @BindView(R.id.main_content)
  ConstraintLayout mMainContent;
  @BindView(R.id.im_status_tip_comment_content)
  TextView         mCommentEmptyTxt;

  /**
   * Inflated once and kept across view recreations, so the list keeps its data; see onCreateView.
   */
  private View                        rootView;
  private CommentInputDialog          inputDialog;
  private CommentAdapter              commentAdapter;
  private LoadMoreWrapper        recyclerAdapter;
  /**
   * The item the comments belong to. Its stats.comment is the count shown by
   * TodayMainDetailActivity. It stays null until setTodayItem is called.
   */
  private TodayItemBean               todayItem;
  /**
   * Created once and reused, so every delayed keyboard task posted from showCommentInput is the
   * same instance.
   */
  private Runnable                    showInputRunnable;
  private KeyboardWatcher.KeyboardListener keyboardListener;
  private KeyboardWatcher   keyboardHelper;

  /**
   * Lowers the stored count by one after a deletion and clamps it at zero, so 0 becomes -1 and
   * then 0 again. Without an item or its stats it returns at once, and the host count is left
   * unchanged.
   */
  private void decreaseCommentCount() {
    if (todayItem == null || todayItem.stats == null) {
      return;
    }
    todayItem.stats.comment -= 1;
    if (todayItem.stats.comment < 0) todayItem.stats.comment = 0;
    // The new count goes to the host only when the host is TodayMainDetailActivity; any other host
    // just keeps the local value.
    if (getActivity() instanceof TodayMainDetailActivity) {
      TodayMainDetailActivity playActivity = (TodayMainDetailActivity) getActivity();
      playActivity.setCommentCount(todayItem.stats.comment);
    }
  }


  //注册键盘的显示与隐藏
  private void registerKeyboardListener() {
    keyboardHelper = new KeyboardWatcher(mMainContent);
    keyboardListener = new KeyboardWatcher.KeyboardListener() {
      @Override
      public void onShown(int height) {//键盘显示
      }

      @Override
      public void onHidden() {//键盘隐藏
        // Closing the dialog when the keyboard hides stops the input box from staying on screen
        // without a keyboard.
        if (inputDialog != null && inputDialog.isShowing()) {
          inputDialog.dismiss();
        }
      }
    };
    keyboardHelper.addListener(keyboardListener);
  }


  /**
   * 插入回复
   */
  private void insertReply(CommentBean newComment, CommentBean targetComment, CommentBean originTarget) {
    // Skipped when the fragment is detached or hidden, since the presenter works on the adapter's
    // live list.
    if (!isAdded() || !isVisible()) {
      return;
    }
    // The presenter gets the adapter's own data list, so whatever it inserts goes straight into
    // the list being shown.
    presenter.handleReplayInsert(newComment, targetComment, originTarget, commentAdapter.getData());
  }

  /**
   * 初始化 RecyclerView
   */
  private void initRecyclerView() {
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    commentAdapter = new CommentAdapter(getActivity());
    commentAdapter.setMode(1000);
    commentAdapter.setItemClickListener(this);
    commentAdapter.setListener(this);

    // The wrapper, not commentAdapter, is set on the RecyclerView, so every change notification
    // below goes through recyclerAdapter.
    recyclerAdapter = new LoadMoreWrapper(getContext(), commentAdapter);

    recyclerAdapter.setLoadingTextColor(R.color.white);
    recyclerAdapter.setNoMoreTextColor(R.color.white);
    recyclerAdapter.setFailedTextColor(R.color.white);

    // A retry after a failed load and a scroll to the end both ask for the next page in the same
    // way.
    recyclerAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
      @Override
      public void onRetry() {
        refreshCommentList();
      }

      @Override
      public void onLoadMore() {
        refreshCommentList();
      }
    });
    mRecyclerView.setAdapter(recyclerAdapter);
    // Needs mMainContent to be bound, so it runs only after the views are bound in onCreateView.
    registerKeyboardListener();
  }

  @Override
  protected Class<CommentPresenter> getPresenterClass() {
    return CommentPresenter.class;
  }

  @Override
  protected Class<CommentPageListener> getModelClass() {
    return CommentPageListener.class;
  }

  /**
   * Called from both setArguments and onCreateView. It returns early while the arguments or the
   * presenter are missing, so the later call, once both exist, does the load. Any failure, such as
   * a failed cast of the stored comment, is logged and swallowed.
   */
  public void loadCommentArguments() {
    try {
      Bundle argument = getArguments();
      if (argument == null || presenter == null) return;
      CommentBean sourceComment = (CommentBean) argument.getSerializable("comment_base_bean");
      presenter.setCommentInfo(argument.getString("postId"), sourceComment);
      reloadComments();
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  private void scrollListToStart() {
    mRecyclerView.scrollToPosition(0);
  }

  /**
   * Starts with an empty Bundle, so postId and comment_base_bean read by loadCommentArguments are
   * null until they are added.
   */
  public static TodayVideoCommentFragment newInstance() {
    TodayVideoCommentFragment fragment = new TodayVideoCommentFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private void initShowInputRunnable() {
    if (showInputRunnable == null) {
      showInputRunnable = () -> applyInputWindow();
    }
  }

  /**
   * When the user is not logged in, it shows a hint and opens the login screen instead of the
   * dialog.
   */
  private void showCommentInput(CommentBean sourceComment, CommentBean replyComment) {
    if (!SinaLoginChecker.isLoggedIn(getActivity())) {
      showToast(getString(R.string.login_to_post_comment));
      startActivity(new Intent(getActivity(), LoginTransActivity.class));
      return;
    }
    // One dialog is reused; only the reply target changes between calls.
    if (inputDialog == null) {
      inputDialog = new CommentInputDialog(getActivity());
      inputDialog.setSubmitListener(this);
    }
    inputDialog.setReplyTarget(sourceComment, replyComment);
    if (showInputRunnable == null) {
      initShowInputRunnable();
    }
    // The keyboard task runs 200 ms later, after show() below has created the dialog window that
    // applyInputWindow works on.
    postDelayedTask(showInputRunnable, 200L);
    inputDialog.show();
  }

  private void applyInputWindow() {
    // Skips the work when the dialog or its window is no longer there by the time the delayed task
    // runs.
    if (inputDialog != null && inputDialog.getWindow() != null) {
      inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      inputDialog.showKeyboard();
    }
  }

  @Override
  public void onRecyclerItemClick(View view, int position) {
    // Positions outside the comment data are ignored, so only real comments open a reply.
    if (commentAdapter != null && position >= 0 && position < commentAdapter.getData().size()) {
      CommentBean comment = commentAdapter.getData().get(position);
      showCommentInput(comment, null);
    }
  }

  /**
   * Called after a post succeeds. It clears the dialog, inserts the new comment and raises the
   * stored count by one, then sends the count to TodayMainDetailActivity when that is the host.
   */
  @Override
  public void updateComment(CommentBean newComment, CommentBean targetComment, CommentBean originTarget) {
    showToastResource(R.string.post_comment_success);
    inputDialog.reset();
    VotePromptHelper.clearPostUnDoneFlag();
    if (targetComment == null) {
      insertReply(newComment, null, null);
    } else {
      insertReply(newComment, targetComment, originTarget);
    }
    if (todayItem == null || todayItem.stats == null) {
      return;
    }
    todayItem.stats.comment += 1;
    if (getActivity() instanceof TodayMainDetailActivity) {
      TodayMainDetailActivity playActivity = (TodayMainDetailActivity) getActivity();
      playActivity.setCommentCount(todayItem.stats.comment);
    }
  }

  @Override
  public void showDefaultToast() {
    if (!isAdded()) return;
    ViewUtils.showToast(ApplicationManager.appContext, R.string.common_no_response_later);
  }

  @Override
  public void setHint(String hint) {
    if (!isAdded()) return;
    ViewUtils.showToast(ApplicationManager.appContext, hint);
  }

  @Override
  public void setCommentCount(int count) {
    // Replaces the count outright, unlike the +1 and -1 steps elsewhere. An item without stats
    // keeps none, but the host still shows the count.
    if (todayItem != null && todayItem.stats != null) {
      todayItem.stats.comment = count;
    }
    if (getActivity() instanceof TodayMainDetailActivity) {
      TodayMainDetailActivity playActivity = (TodayMainDetailActivity) getActivity();
      playActivity.setCommentCount(count);
    }
  }

  @Override
  public void setLikeCount(int position) {
    if (!isAdded()) return;
    try {
      // Any exception from the notify call is logged and not rethrown.
      recyclerAdapter.notifyItemChanged(position);
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void onReply(CommentBean comment) {
    if (commentAdapter == null || comment == null) {
      return;
    }
    showCommentInput(comment, null);
  }

  /**
   * Adds the page to the end of the current data, while appendComments replaces it. finishLoading
   * ends the load-more state before the redraw.
   */
  @Override
  public void showComments(List<CommentBean> comments) {
    if (!isAdded()) return;
    commentAdapter.addData(comments);
    recyclerAdapter.finishLoading();
    recyclerAdapter.notifyDataSetChanged();
  }

  @Override
  public void showNoComments() {
    if (isAdded()) {
      mRecyclerView.setVisibility(View.GONE);
      mCommentEmptyTxt.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Replaces the whole list with the given page. It also shows the list again in case
   * showNoComments had hidden it.
   */
  @Override
  public void appendComments(List<CommentBean> comments) {
    if (!isAdded()) return;
    mRecyclerView.setVisibility(View.VISIBLE);
    mCommentEmptyTxt.setVisibility(View.GONE);
    commentAdapter.setData(comments);
    recyclerAdapter.finishLoading();
    recyclerAdapter.notifyDataSetChanged();
  }

  /**
   * Asks for the next page. reloadComments passes true instead, after resetting the wrapper.
   */
  public void refreshCommentList() {
    if (!isAdded()) return;
    presenter.requestCommentList(false);
  }

  public void reloadComments() {
    if (isAdded()) {
      recyclerAdapter.reset();
      presenter.requestCommentList(true);
    }
  }

  @Override
  public void onDeleted(int position) {
    if (!isAdded()) return;
    // Out-of-range positions are ignored, so a stale callback cannot remove the wrong row or
    // throw.
    if (position < 0 || position >= commentAdapter.getData().size()) return;
    commentAdapter.getData().remove(position);
    recyclerAdapter.notifyItemRemoved(position);
    // Rebinds every remaining row so each one shows its new position. Removing row 2 of 5 moves
    // rows 3 and 4 down by one.
    recyclerAdapter.notifyItemRangeChanged(0, commentAdapter.getData().size());
    // Deleting the last comment switches to the empty view.
    if (commentAdapter.getData().isEmpty()) {
      showNoComments();
    }
    decreaseCommentCount();
  }

  @Override
  public void onNoMoreComments() {
    if (!isAdded()) return;
    recyclerAdapter.scrollToTop();
  }

  @Override
  public void onSubmit(String content, CommentBean sourceComment, CommentBean replyComment) {
    // Blank text only shows a tip and leaves the dialog open.
    if (StringUtils.isBlank(content)) {
      showToast(getResources().getString(R.string.comment_tips));
      return;
    }
    // Without a today item, nothing is sent and no message is shown.
    if (todayItem != null) {
      if (inputDialog != null && inputDialog.isShowing()) {
        inputDialog.hideKeyboard();
      }
      presenter.handleVideoComment(todayItem, content, sourceComment, replyComment);
    }
  }

  @Override
  public void onPraised(int position) {
    if (!isAdded()) return;
    recyclerAdapter.notifyItemChanged(position);
  }

  public void reportPageView() {
    AdEventLogger.logEvent("page_view", -9L, 64);
  }


  public void setTodayItem(TodayItemBean todayItem) {
    this.todayItem = todayItem;
  }

  @Override
  public void replaceComments(List<CommentBean> list) {
    // Changes no adapter data; it only shows the list again, redraws it and then scrolls to the
    // top. The scroll is posted so that it runs after the redraw.
    if (!isAdded() || !isVisible()) return;
    try {
      mRecyclerView.setVisibility(View.VISIBLE);
      mCommentEmptyTxt.setVisibility(View.GONE);
      recyclerAdapter.notifyDataSetChanged();
      mRecyclerView.post(() -> scrollListToStart());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result with request code 1000 and RESULT_OK reloads the list from the first page.
    if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
      reloadComments();
    }
  }

  @OnClick(R.id.tv_input_content_view)
  public void onClick() {
    AdEventLogger.logEvent("click", -1011L, 64);
    showCommentInput(null, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated, bound and loaded only on the first call; later calls return the same
    // view.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_today_video_comment, container, false);
      ButterKnife.bind(this, rootView);
      initRecyclerView();
      loadCommentArguments();
    } else {
      // Adds back the keyboard listener that onDestroyView removed.
      if (keyboardHelper != null && keyboardListener != null) {
        keyboardHelper.addListener(keyboardListener);
      }
      // A reused view may still be attached to its old parent, and Android throws when a view that
      // has a parent is added again, so it is detached first.
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // 移除监听
    if (keyboardHelper != null && keyboardListener != null) {
      keyboardHelper.removeListener(keyboardListener);
    }
  }

  @OnClick(R.id.im_status_tip_comment_content)
  public void onViewClicked() {
    // Tapping the empty tip shows the list again and reloads it from the first page.
    if (isAdded()) {
      mRecyclerView.setVisibility(View.VISIBLE);
      mCommentEmptyTxt.setVisibility(View.GONE);
      reloadComments();
    }
  }

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    // Each new Bundle starts a load attempt; see loadCommentArguments.
    loadCommentArguments();
  }
}
