/*
 * Butterknife binding for WeVideoControls. It looks up each required child of the source view,
 * assigns it to the target's fields and routes clicks to the target's handler methods. It holds
 * every click-bound view so that unbind can later clear the target's fields and detach all
 * listeners. The constructor and unbind must run in that order, and unbind only once.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class WeVideoControls_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. It also serves as the flag that makes a second unbind
   * fail.
   */
  private WeVideoControls target;

  /**
   * This and the following view fields exist only so that unbind can remove the click listeners
   * set in the constructor.
   */
  private View startPlayView;

  private View muteView;

  private View fullScreenView;

  private View voiceView;

  private View retryView;

  private View backView;

  private View playAgainView;

  private View videoShareView;

  private View videoCollectionView;

  private View videoTaskCompleteView;

  private View lockClickView;

  /**
   * Precondition: source contains every required id. A missing view makes findRequiredView throw
   * IllegalStateException with the description string in its message, so construction stops
   * partway and leaves earlier fields already assigned on target.
   */
  public WeVideoControls_ViewBinding(final WeVideoControls target, View source) {
    this.target = target;

    // Lookup and cast in one call. A view of the wrong class fails here rather than later when
    // target uses it.
    target.mThumbIv = Utils.findRequiredViewAsType(source, 2131300779, "field 'mThumbIv'", ImageView.class);
    View view;
    // Done as a separate find and cast because the same View is needed both for the target field
    // and for attaching its listener.
    view = Utils.findRequiredView(source, 2131300412, "field 'mStartPlay' and method 'onStartPlayClicked'");
    target.mStartPlay = Utils.castView(view, 2131300412, "field 'mStartPlay'", ImageView.class);
    startPlayView = view;
    // Butterknife's debouncing listener shares one enabled flag across all such listeners. After a
    // click it ignores further clicks, on any bound control, until the main thread re-enables the
    // flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartPlayClicked();
      }
    });
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mProgressSeekBar = Utils.findRequiredViewAsType(source, 2131300283, "field 'mProgressSeekBar'", SeekBar.class);
    target.mBottomProgress = Utils.findRequiredViewAsType(source, 2131296852, "field 'mBottomProgress'", ProgressBar.class);
    target.mCurrTimeTxt = Utils.findRequiredViewAsType(source, R.id.curr_time_txt, "field 'mCurrTimeTxt'", TextView.class);
    target.mTotalTimeTxt = Utils.findRequiredViewAsType(source, 2131300971, "field 'mTotalTimeTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mute_img, "field 'mMuteImg' and method 'onClick'");
    target.mMuteImg = Utils.castView(view, R.id.mute_img, "field 'mMuteImg'", ImageView.class);
    muteView = view;
    // The clicked view is passed through so that target.onClick can tell controls apart by id.
    // Eight views in this constructor share that one handler: mute, full screen, voice, play again
    // and four more found by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297908, "field 'mFullScreenImg' and method 'onClick'");
    target.mFullScreenImg = Utils.castView(view, 2131297908, "field 'mFullScreenImg'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCountTimeTxt = Utils.findRequiredViewAsType(source, R.id.count_time_txt, "field 'mCountTimeTxt'", TextView.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, 2131296846, "field 'mBottomContainer'", LinearLayout.class);
    target.mVideoPlayLayout = Utils.findRequiredViewAsType(source, 2131301891, "field 'mVideoPlayLayout'", ConstraintLayout.class);
    target.mVideoErrorLayout = Utils.findRequiredViewAsType(source, 2131301862, "field 'mVideoErrorLayout'", LinearLayout.class);
    target.mVideoCompleteLayout = Utils.findRequiredViewAsType(source, 2131301848, "field 'mVideoCompleteLayout'", ConstraintLayout.class);
    target.mVideoLockedLayout = Utils.findRequiredViewAsType(source, 2131301879, "field 'mVideoLockedLayout'", ConstraintLayout.class);
    target.mLockedCoinTxt = Utils.findRequiredViewAsType(source, R.id.locked_coin_txt, "field 'mLockedCoinTxt'", TextView.class);
    target.mTopShadowImg = Utils.findRequiredViewAsType(source, 2131300960, "field 'mTopShadowImg'", ImageView.class);
    target.mBottomShadowImg = Utils.findRequiredViewAsType(source, 2131296854, "field 'mBottomShadowImg'", ImageView.class);
    view = Utils.findRequiredView(source, 2131301921, "field 'mVideoVoiceImg' and method 'onClick'");
    target.mVideoVoiceImg = Utils.castView(view, 2131301921, "field 'mVideoVoiceImg'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, 2131300920, "field 'mToolbarLayout'", LinearLayout.class);
    // From here on, views bound only to a method get no target field. They are stored in this
    // class solely so that unbind can detach their listeners.
    view = Utils.findRequiredView(source, 2131300420, "method 'onRetryBtnClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackImgClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_again_txt, "method 'onClick'");
    playAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131301905, "method 'onClick'");
    videoShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131301866, "method 'onClick'");
    videoCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131301967, "method 'onClick'");
    videoTaskCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_continue_txt, "method 'onClick'");
    lockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeVideoControls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, target code that runs later must not dereference these fields, because each one
    // is now null.
    target.mThumbIv = null;
    target.mStartPlay = null;
    target.mLoadingLayout = null;
    target.mProgressSeekBar = null;
    target.mBottomProgress = null;
    target.mCurrTimeTxt = null;
    target.mTotalTimeTxt = null;
    target.mMuteImg = null;
    target.mFullScreenImg = null;
    target.mCountTimeTxt = null;
    target.mBottomContainer = null;
    target.mVideoPlayLayout = null;
    target.mVideoErrorLayout = null;
    target.mVideoCompleteLayout = null;
    target.mVideoLockedLayout = null;
    target.mLockedCoinTxt = null;
    target.mTopShadowImg = null;
    target.mBottomShadowImg = null;
    target.mVideoVoiceImg = null;
    target.mTitleTxt = null;
    target.mToolbarLayout = null;

    // Each anonymous listener captured target, so clearing them stops clicks from reaching target
    // after unbind and drops those references.
    startPlayView.setOnClickListener(null);
    startPlayView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
    playAgainView.setOnClickListener(null);
    playAgainView = null;
    videoShareView.setOnClickListener(null);
    videoShareView = null;
    videoCollectionView.setOnClickListener(null);
    videoCollectionView = null;
    videoTaskCompleteView.setOnClickListener(null);
    videoTaskCompleteView = null;
    lockClickView.setOnClickListener(null);
    lockClickView = null;
  }
}
