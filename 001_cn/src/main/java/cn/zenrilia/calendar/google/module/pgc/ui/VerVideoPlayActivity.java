/*
 * Plays a vertically paged, full-screen video feed that starts from a post id passed in the
 * launching intent. The presenter loads items into the adapter, and `showVideos` schedules
 * `startPlayback`. `AutoPlayHelper` reports each page change to `PageSelectListener`, and both
 * routes end in `playVideoAt`. One shared `WeVideoView` is detached from the old row and
 * re-attached to the new row's layout once the player calls back. The fields `mResumed`,
 * `mVideoPaused` and `mPendingRelease` hold the lifecycle state that decides whether playback
 * starts, pauses, resumes or is deferred. Comment, share, praise and follow actions go through the
 * presenter and come back through the `TodayVideoView` callbacks and EventBus events.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.StringUtils;
import app.core.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.VerVideoPlayAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.module.pgc.component.widget.VideoPureControls;
import cn.zenrilia.calendar.google.module.video.component.widget.GuideLayout;
import cn.zenrilia.calendar.google.module.video.component.widget.CommentInputDialog;
import cn.zenrilia.calendar.google.module.video.ui.VideoCommentFragment;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.today.presenter.VideoListPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView;
import cn.zenrilia.calendar.google.download.AutoPlayHelper;
import cn.zenrilia.calendar.google.download.ItemSelectListener;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.google.android.exoplayer2.Player;

/**
 * Acts as the view for `VideoListPresenter` and as the listener for load-more, error retry, the
 * comment sheet, the comment input dialog and row actions.
 */
public class VerVideoPlayActivity extends BaseActivity<VideoListPresenter, TodayVideoView>
    implements TodayVideoView, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
    VideoCommentFragment.CommentCallback,
    CommentInputDialog.CommentSubmitListener, WeRefreshRecyclerView.ErrorRefreshListener,
    VerVideoPlayAdapter.ItemActionListener {

  /**
   * These views are filled by `ButterKnife.bind` in `onCreate`, so they are null before that call.
   */
  @BindView(R.id.video_recyclerview) WeRefreshRecyclerView mVideoRecyclerView;
  @BindView(R.id.video_top_layout) RelativeLayout mVideoTopLayout;
  @BindView(R.id.animation_loading) LottieAnimationView mAnimationView;

  private TodayShareDialog mShareDialog;
  private VideoCommentFragment mCommentFragment;
  private CommentInputDialog mCommentDialog;
  private VerVideoPlayAdapter mAdapter;
  private LinearLayoutManager mLayoutManager;
  private RecyclerView mRecyclerView;

  /**
   * Holds the adapter index of the item being played or prepared. A value of -1 means no item, and
   * `startPlayback` then begins at index 0.
   */
  private int mCurrentPosition = -1;

  private Runnable mShowDialogTask;

  /**
   * Is true only between `onResume` and `onPause`. While it is false, `playVideoAt` does nothing
   * and `attachVideoToHolder` defers playback instead of attaching the player.
   */
  private boolean mResumed;

  private String mCoverUrl;

  /**
   * A single player instance is moved from row to row instead of one player being made per row.
   */
  private WeVideoView mVideoView;
  /**
   * Stops `pauseVideo` from pausing twice in a row; `onResume` clears it.
   */
  private boolean mVideoPaused;
  private ViewStub mGuideStub;
  /**
   * Is set the first time `startPlayback` runs, so the guide check happens only once per activity
   * instance.
   */
  private boolean mGuideChecked;
  private VerVideoPlayAdapter.VerVideoHolder mCurrentHolder;

  /**
   * Is set when the player became ready while the activity was paused. `resumeVideo` then restarts
   * through `startPlayback` instead of resuming.
   */
  private boolean mPendingRelease = false;

  private void playVideoAt(final int position, boolean force) {
    // An index outside the list, or a paused activity, returns before any state changes.
    if (position < 0 || position >= mAdapter.getData().size() || !mResumed) {
      return;
    }

    // A non-forced call for the row already current is ignored, so repeated page-select reports
    // for the same page do not restart the video.
    if (mCurrentPosition == position && !force) {
      return;
    }

    // The player is detached first; detaching also resets `mCurrentPosition`, which is set again
    // just below.
    detachVideoView();

    mCurrentPosition = position;
    final TodayItemBean items = mAdapter.getData().get(mCurrentPosition);

    // The holder is null when the row has not been laid out yet. That is why `showVideos` waits
    // 500 ms before the first play.
    VerVideoPlayAdapter.VerVideoHolder holder =
        (VerVideoPlayAdapter.VerVideoHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      mCurrentHolder = holder;
    } else {
      // `mCurrentPosition` keeps the new index even though nothing plays. Only a forced call, such
      // as the one in `startPlayback`, will try this row again.
      return;
    }

    Logger.i(
        "current play video position = "
            + position
            + " videoPath = "
            + items.play_url
            + " postId = "
            + items.getItemId());

    mVideoView.startVideo(items.play_url, items.getItemId());
    mVideoView.setCoverImage(items.getItemImg(), ImageView.ScaleType.FIT_CENTER);
    mVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.FIT_CENTER);
    // Each item loops, and orientation switching is turned off on every play, overriding the
    // setting made in `initVideoView`.
    mVideoView.setRepeatMode(Player.REPEAT_MODE_ALL);
    mVideoView.setEnableOrientation(false);
    mVideoView.setSpeed(1.0f);

    // The player is attached only from the ready callback. If the view still has a parent, no
    // callback is registered.
    if (mVideoView.getParent() == null) {
      mVideoView.rebind(
          new WeVideoView.ActionCallback() {
            @Override
            public void onAction() {
              Logger.i(
                  "todayVideo video is prepare to play, now the parent resume is "
                      + mResumed); // 当前是否可播放
              // `mCurrentHolder` is read when the callback fires, so the player lands on the most
              // recently chosen row.
              attachVideoToHolder(mCurrentHolder);
            }
          });
    }
  }

  @Override
  public void onAuthorClick(TodayUser user) {
    // 主播详情页
    AdEventLogger.logEventWithArgs(
        "click",
        -905L,
        64,
        AdEventLogger.toJsonString("ID", user.user_key));
    // The analytics event is logged before the author page opens, with the user key as its
    // argument.
    TodayAuthorActivity.start(this, user.user_key, user.nick, user.avatar);
  }

  private void showCommentDialogNow() {
    // Returns early if the dialog was never created or has no window yet.
    if (mCommentDialog == null || mCommentDialog.getWindow() == null) {
      return;
    }
    mCommentDialog.getWindow().setSoftInputMode(20);
    mCommentDialog.showKeyboard();
  }

  /**
   * Creates the runnable once and reuses it for every later reply request.
   */
  private void ensureShowDialogTask() {
    if (mShowDialogTask == null) {
      mShowDialogTask =
          new Runnable() {
            @Override
            public void run() {
              showCommentDialogNow();
            }
          };
    }
  }

  private void loadPlayFromIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra gives a null post id, which is passed to the presenter as is.
      // `onErrorRetry` also calls this method to reload.
      String postId = intent.getStringExtra("postId");
      presenter.initPlay(postId);
    } else {
      closeActivity();
    }
  }

  /**
   * Only sets up the player and its controls; it is attached to a row later, in
   * `attachVideoToHolder`.
   */
  private void initVideoView() {
    // 创建播放器控制组件
    mVideoView = new WeVideoView(this);
    VideoPureControls controls = new VideoPureControls(this);
    mVideoView.setControls(controls);

    mVideoView.setEnableOrientation(true);
    mVideoView.setPlayType("vertical");
    mVideoView.setPlaySource("meitu");
  }

  private void initViews() {
    StatusBarUtil.setTransparentStatusBar(this);
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), false);
    // Because the status bar is made transparent, the top bar is pushed down by the status bar's
    // height so it does not sit under it.
    if (StatusBarUtil.isKitKatOrLater()) {
      FrameLayout.LayoutParams params =
          (FrameLayout.LayoutParams) mVideoTopLayout.getLayoutParams();
      params.topMargin = ScreenUtils.getStatusBarHeight(this);
      mVideoTopLayout.setLayoutParams(params);
    }
    // Pull-to-refresh is off. Load-more is on but not automatic, so `onLoadMore` fires only when
    // the user pulls up at the end of the list.
    mVideoRecyclerView.setEnableRefresh(false);
    mVideoRecyclerView.setEnableLoadMore(true);
    mVideoRecyclerView.setEnableAutoLoadMore(false);
    mVideoRecyclerView.setOnLoadMoreListener(this);
    mVideoRecyclerView.setErrorRefreshListener(this);
    mRecyclerView = mVideoRecyclerView.getRecyclerView();
    mLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setHasFixedSize(true);
    mAdapter = new VerVideoPlayAdapter(this);
    mAdapter.setListener(this);
    mRecyclerView.setAdapter(mAdapter);

    // The helper reports the page that settles after a scroll to `PageSelectListener`, and that
    // drives `playVideoAt`.
    AutoPlayHelper helper =
        new AutoPlayHelper(
            48, true, new PageSelectListener());
    helper.attachToRecyclerView(mRecyclerView);

    initVideoView();
  }

  /**
   * The video layout calls this through its action listener. Resetting to -1 means a later select
   * of the same page is no longer skipped by `playVideoAt`.
   */
  private void clearCurrentPosition() {
    mCurrentPosition = -1;
  }

  private void attachVideoToHolder(VerVideoPlayAdapter.VerVideoHolder holder) {
    if (holder == null) {
      return;
    }

    // The player is removed from any old parent first, so the parent check below sees null.
    VideoBindHelper.removeFromParent(mVideoView);
    TodayVideoLayout videoLayout = holder.getVideoLayout();
    if (mVideoView.getParent() == null && videoLayout != null) {
      if (mResumed) {
        videoLayout.setActionListener(() -> clearCurrentPosition());
        videoLayout.attachVideoView(mVideoView);
      } else {
        // If the activity is paused when the player becomes ready, the player is paused and a
        // restart is marked for `resumeVideo`. With the position reset to -1, that restart plays
        // from index 0.
        mPendingRelease = true;
        mCurrentPosition = -1;
        mVideoView.onPause();
      }
    }
  }

  public void hideLoadingAnimation() {
    if (mAnimationView != null) {
      mAnimationView.setVisibility(View.GONE);
    }
  }

  public void showLoadingAnimation() {
    if (mAnimationView != null) {
      // Progress is set back to 0 and old listeners are removed before a new one is added.
      // Repeated calls therefore replay from the start without stacking several hide listeners.
      mAnimationView.setProgress(0);
      mAnimationView.setVisibility(View.VISIBLE);
      mAnimationView.playAnimation();
      mAnimationView.removeAllAnimatorListeners();
      mAnimationView.addAnimatorListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              hideLoadingAnimation();
            }
          });
    }
  }

  @Override
  public boolean isUseGestureView() {
    return false;
  }

  private void pauseVideo() {
    try {
      // Does nothing until some row has been bound or if the player is already paused. Any
      // exception is logged, not rethrown.
      if (mCurrentHolder != null && !mVideoPaused && mVideoView != null) {
        mVideoPaused = true;
        mVideoView.onPause();
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  private void resumeVideo() {
    try {
      // A deferred start is handled by a full `startPlayback` rather than a resume.
      if (mPendingRelease) {
        mPendingRelease = false;
        startPlayback();
      } else if (mCurrentHolder != null && mVideoView != null && mVideoView.getParent() != null) {
        if (mLayoutManager == null) {
          return;
        }
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        int currentPosition = mCurrentPosition;
        // Resumes only if the current row is still on screen. For example, current 4 with visible
        // rows 4 to 4 resumes; visible rows 5 to 5 do not.
        if (currentPosition >= firstVisiblePosition && currentPosition <= lastVisiblePosition) {
          mVideoView.resumePlayback();
        }
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void showVideos(List<TodayItemBean> videos) {
    mAdapter.setData(videos);
    // The delay gives the RecyclerView time to lay out rows, so `playVideoAt` can find the holder.
    mRecyclerView.postDelayed(this::startPlayback, 500);
  }

  @Override
  public void appendVideos(List<TodayItemBean> videos) {
    mAdapter.addData(videos);
  }

  @Override
  public void updateCurrentItem() {
    // Uses a payload, so the adapter can rebind part of the current row instead of the whole row.
    mAdapter.notifyItemChanged(mCurrentPosition, Integer.valueOf(275));
  }

  @Override
  public void clearVideos() {
    mAdapter.setData(new ArrayList<>());
    // The error view's retry action comes back through `onErrorRetry`.
    mVideoRecyclerView.showError();
  }

  @Override
  public void onErrorRetry() {
    mVideoRecyclerView.showContent();
    loadPlayFromIntent();
  }

  @Override
  public void onFollow(TodayItemBean item, int position) {
    presenter.handleAuthorFollow(item, mAdapter.getData());
  }

  @Override
  public void onFollowChanged(int position, boolean showHint, boolean add) {
    // Rebinds only the changed row, with a payload. The loading animation is shown only when the
    // presenter asks for a hint.
    mAdapter.notifyItemChanged(position, Integer.valueOf(273));
    if (showHint) {
      showLoadingAnimation();
    }
  }

  @Override
  public void onCommentSuccess(CommentBean item, CommentBean parent, CommentBean reply) {
    showToastResource(2131757166);
    int currentPos = mCurrentPosition;
    // Is ignored when no valid item is current.
    if (currentPos >= 0 && currentPos < mAdapter.getData().size()) {
      mCommentDialog.reset();
      TodayItemBean items = mAdapter.getData().get(mCurrentPosition);
      // For a top-level comment, the presenter updates the item's count. The sheet then opens
      // seeded with the new comment, or the comment is inserted into a sheet already showing.
      if (parent == null) {
        presenter.handleVideoCommentSuccess(items);
        if (mCommentFragment == null || !mCommentFragment.isVisible()) {
          showCommentFragment(items, item);
        } else if (mCommentFragment != null) {
          mCommentFragment.insertReply(item, null, null);
        }
      } else if (mCommentFragment != null) {
        mCommentFragment.insertReply(item, parent, reply);
      }
    }
  }

  @Override
  public void onCommentCountChanged() {
    // 当前视频评论列表删除
    int currentPos = mCurrentPosition;
    if (currentPos >= 0 && currentPos < mAdapter.getData().size()) {
      TodayItemBean items = mAdapter.getData().get(currentPos);
      presenter.handleVideoCommentDelete(items);
    }
  }

  @Override
  public void onSubmit(String content, CommentBean parent, CommentBean reply) {
    int currentPos = mCurrentPosition;
    if (currentPos >= 0 && currentPos < mAdapter.getData().size()) {
      // Blank input is rejected with a toast before any request is sent.
      if (StringUtils.isBlank(content)) {
        showToast(getResources().getString(2131755348));
        return;
      }

      TodayItemBean items = mAdapter.getData().get(mCurrentPosition);
      if (items != null) {
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
          // The keyboard is hidden before the presenter sends the comment.
          mCommentDialog.hideKeyboard();
        }
        presenter.handleVideoComment(items, content, parent, reply);
      }
    }
  }

  private void showCommentFragment(TodayItemBean items, CommentBean item) {
    if (items == null) {
      return;
    }

    Bundle data = new Bundle();
    data.putLong("post_id", items.getItemId());
    data.putSerializable("comment_base_bean", item);
    // A new sheet is made on every call and replaces the stored reference.
    mCommentFragment = VideoCommentFragment.newInstance(data);
    mCommentFragment.setActionListener(this);
    // The screen height is divided first, so the result rounds down. For example, 2400 gives 24 ×
    // 60 = 1440, and 2399 gives 23 × 60 = 1380.
    int height = ScreenUtils.getScreenHeight(this) / 100 * 60;
    mCommentFragment.setHeight(height);
    mCommentFragment.setPeekHeight(height);
    mCommentFragment.show(getSupportFragmentManager(), "comment_fragment");
  }

  public static void start(Context context, String postId) {
    // A null context is ignored and nothing is launched.
    if (context == null) {
      return;
    }

    Intent intent = new Intent(context, VerVideoPlayActivity.class);
    intent.putExtra("postId", postId);
    context.startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // When no `MainActivity` is in the app's activity stack, the main screen is opened and this
    // activity closed, so back lands there instead of ending the task.
    if (appManager != null && appManager.findActivity(MainActivity.class) == null) {
      startActivity(new Intent(this, MainActivity.class));
      closeActivity();
    } else {
      super.onBackPressed();
    }
  }

  private void detachVideoView() {
    try {
      hideLoadingAnimation();
      // Only acts when a row has been bound and the player is inside a parent. It then removes the
      // player, resets it and clears the position.
      if (mCurrentHolder != null && mVideoView != null && mVideoView.getParent() != null) {
        ViewParent viewParent = mVideoView.getParent();
        if (viewParent instanceof ViewGroup) {
          ((ViewGroup) viewParent).removeView(mVideoView);
        }
        mVideoView.reset();
        mCurrentPosition = -1;
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void hideLoading() {
    mVideoRecyclerView.showContent();
  }

  @Override
  public void finishLoadMore() {
    mVideoRecyclerView.finishLoadMore();
  }

  @Override
  public void showNoMoreData() {
    mVideoRecyclerView.finishLoadMoreWithNoMoreData();
  }

  @Override
  public void showEmpty() {
    // Empties the list before showing the empty view, with its text and color.
    mAdapter.setData(new ArrayList<>());
    mVideoRecyclerView.showEmptyWithColor(
        getString(2131756335),
        ContextCompat.getColor(this, 2131099687));
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // The presenter answers through `appendVideos`, `finishLoadMore` or `showNoMoreData`.
    presenter.requestLoadMore();
  }

  @Override
  public void onShare(TodayItemBean item) {
    if (mShareDialog == null) {
      mShareDialog = new TodayShareDialog(this);
    }

    AdEventLogger.logEvent("click", -904L, 64);

    mCoverUrl = item.getItemImg();
    // A locally cached copy of the cover, when one exists, is used instead of the remote URL.
    String path =
        ImageManager.getInstance(this).getCachedImagePath(mCoverUrl, StoragePaths.minCount);
    if (!StringUtils.isBlank(path)) {
      mCoverUrl = path;
    }
    // Sharing stays disabled until `ShareImageTask` reports a path through its listener, which
    // calls `showShareDialog`. The dialog itself opens at once.
    mShareDialog.disableShare();
    ShareImageTask fileTask = new ShareImageTask(this);
    fileTask.execute(mCoverUrl);
    fileTask.setListener(
        p -> {
          showShareDialog(item, p);
        });
    mShareDialog.show();
  }

  private void showShareDialog(TodayItemBean item, String p) {
    // When the item has no stats, the dialog is left unconfigured and sharing stays disabled.
    if (item.stats == null) {
      return;
    }
    // A non-blank path from the task replaces the cover used for sharing.
    if (!StringUtils.isBlank(p)) {
      mCoverUrl = p;
    }
    mShareDialog.shareContentWithId(
        item.title,
        getString(2131756178, String.valueOf(item.stats.praise)),
        mCoverUrl,
        item.share_link,
        item.getItemId(),
        "vertical");
  }

  @Override
  public void onPraise(TodayItemBean item, int position) {
    AdEventLogger.logEvent("click", -902L, 64);
    presenter.handleItemPraise(item, position, true);
  }

  @Override
  public void onPraiseChanged(boolean showHint, boolean add) {
    // Every row is rebound with a payload, not just the current one. The toast text depends on
    // whether the praise was added or removed.
    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), Integer.valueOf(274));
    if (showHint) {
      showToastResource(add ? 2131756973 : 2131756976);
    }
  }

  @Override
  public void onComment(TodayItemBean item, int position) {
    AdEventLogger.logEvent("click", -903L, 64);
    // Opens the sheet with no seed comment.
    showCommentFragment(item, null);
  }

  @Override
  public void onReplyRequested(CommentBean item, CommentBean reply) {
    // Users who are not logged in get a toast and the login screen, and no dialog opens.
    if (!SinaLoginChecker.isLoggedIn(this)) {
      showToast(getString(2131756463));
      startActivity(new Intent(this, LoginTransActivity.class));
    } else {
      if (mCommentDialog == null) {
        mCommentDialog = new CommentInputDialog(this);
        mCommentDialog.setSubmitListener(this);
      }

      // The dialog is created once and gets its reply target set before it is shown.
      mCommentDialog.setReplyTarget(item, reply);
      if (mShowDialogTask == null) {
        ensureShowDialogTask();
      }
      // The keyboard task runs 200 ms later, after `show` below has created the dialog window that
      // `showCommentDialogNow` needs.
      postDelayedTask(mShowDialogTask, 200);
      mCommentDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The order matters. Binding needs the content view, `initViews` needs the bound fields, and
    // loading needs the adapter made in `initViews`.
    setContentView(2131493040);
    EventBus.getDefault().register(this);
    ButterKnife.bind(this);
    initViews();
    loadPlayFromIntent();
  }

  @Override
  protected Class<TodayVideoView> getModelClass() {
    return TodayVideoView.class;
  }

  @Override
  protected Class<VideoListPresenter> getPresenterClass() {
    return VideoListPresenter.class;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On this request code with a successful result, an open comment sheet reloads its comments.
    if (resultCode == RESULT_OK && requestCode == 1000) {
      if (mCommentFragment != null) {
        mCommentFragment.refreshComments();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAuthorFollowEvent(UserRecord item) {
    // Events with id 6 are skipped. Others let the presenter update follow state across the loaded
    // items.
    if (item.id != 6) {
      presenter.handleAuthorFollowChanged(item.user, mAdapter.getData());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

    if (mVideoView != null) {
      // The player is released when the activity is destroyed, after EventBus unregistration.
      mVideoView.release(false);
      mVideoView.detachVideoView();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The flag is cleared before pausing, so any start that arrives later is deferred instead of
    // played.
    mResumed = false;
    pauseVideo();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mResumed = true;
    // The pause guard is cleared first, so the next `onPause` can pause the player again.
    mVideoPaused = false;
    resumeVideo();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoPraiseEvent(StatsRecord item) {
    // Events with id 11 are skipped. Others pass time and stats to the presenter to update praise
    // across the loaded items.
    if (item.id != 11) {
      presenter.handleVideoPraiseChanged(item.time, item.stats, mAdapter.getData());
    }
  }

  @OnClick
  public void onViewClicked() {
    onBackPressed();
  }

  public void startPlayback() {
    // With an empty list, nothing plays.
    if (mAdapter.getItemCount() == 0) {
      return;
    }

    int firstPlayPosition = mCurrentPosition == -1 ? 0 : mCurrentPosition;
    if (!mGuideChecked) {
      showGuideIfNeeded();
    }
    // The call is forced, so the current row restarts even though its index matches
    // `mCurrentPosition`.
    playVideoAt(firstPlayPosition, true);
  }

  /**
   * 展示视频引导页
   */
  private void showGuideIfNeeded() {
    // The guide shows when the setting reports a first play. Tapping it hides the guide and clears
    // the setting, so it does not appear again.
    boolean watched = AppSettings.getInstance(ApplicationManager.appContext).isFirstVideoPlay();
    mGuideChecked = true;
    if (watched) {
      // The stub is inflated only once; later calls only make it visible again.
      if (mGuideStub == null) {
        mGuideStub = findViewById(R.id.guide_stub);
        mGuideStub.inflate();
        GuideLayout layout = findViewById(R.id.guide_pop_up);
        layout.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mGuideStub.setVisibility(View.GONE);
                AppSettings.getInstance(ApplicationManager.appContext)
                    .setFirstVideoPlay(false);
              }
            });
      } else {
        mGuideStub.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Turns page changes into non-forced plays, so a page that is selected again is ignored.
   */
  class PageSelectListener implements ItemSelectListener {

    @Override
    public void onItemSelected(int position) {
      // The slide event is logged only when the page actually changes.
      if (mCurrentPosition != position) {
        AdEventLogger.logEvent("v_slide", -901L, 64);
      }

      playVideoAt(position, false);
    }
  }
}
