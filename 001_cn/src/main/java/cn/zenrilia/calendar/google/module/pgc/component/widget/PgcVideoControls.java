/*
 * Overlay drawn on top of a PgcVideoView that drives playback from taps, the seek bar and the play
 * button, all of which go through the inner PlaybackController to pause, resume, start or seek the
 * shared videoView. Progress and duration callbacks are posted to the handler before they touch
 * the seek bar and time labels. viewState switches between the loading layout and the idle layout
 * (play button and bottom bar) and tells an optional PureListener about each switch.
 * setVideoView(PgcVideoView) must run first, because the seek and toggle paths return false or do
 * nothing while videoView is null.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import cn.zenrilia.calendar.google.R;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import player.core.ui.controls.listener.Controller;
import player.sdk.media.core.listener.PlayerStateQuery;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoControlsView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoControlsKt;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoLoadingView;

import video.mivevik.droid.player.ui.widget.VideoView;

public class PgcVideoControls extends FrameLayout implements VideoControlsView, View.OnTouchListener {
    /**
     * Static, so once release sets it the warning is shared by every instance for the rest of the
     * process; shouldShowMobileWarning reads it.
     */
    public static boolean mobileWarned = false;
    private boolean muted;
    private boolean loading;
    /**
     * Runs the delayed spinner and hide tasks and the posted progress updates; resetControls and
     * show drop all of its pending callbacks, showLoadingRunnable included.
     */
    private Handler handler = new Handler();
    private PgcVideoView videoView;
    private PlaybackController playbackController;
    /**
     * Set by show, cleared by resetControls and setLocked, and read by isVisible and by tap
     * handling.
     */
    private boolean controlsShown = false;
    /**
     * True while the user drags the seek bar, so updateProgressUi does not move the thumb out from
     * under the finger.
     */
    private boolean tracking;
    private GestureDetector gestureDetector;
    /**
     * X of the last ACTION_DOWN, used as the base for the horizontal distance in onTouch.
     */
    private float lastTouchX;
    // 10：显示加载，11：显示控制栏
    private int viewState = 10;
    @BindView(R.id.iv_pb_cover)
    ImageView mCoverImg;
    @BindView(R.id.iv_start_play)
    ImageView mStartPlay;
    @BindView(R.id.tv_curr_time)
    TextView mCurrTimeTxt;
    @BindView(R.id.sk_video_progress)
    SeekBar mSeekBarProgress;
    @BindView(R.id.tv_total_time)
    TextView mTotalTimeTxt;
    @BindView(R.id.layout_pb_bottom)
    LinearLayout mBottomContainer;
    @BindView(R.id.progress_loading)
    VideoLoadingView mLoadingProgress;
    @BindView(R.id.layout_video_play)
    ConstraintLayout mVideoPlayLayout;
    @BindView(R.id.layout_video_error)
    LinearLayout mVideoErrorLayout;
    /**
     * Last value passed to setPlayState; it starts at 0, so canToggleControls ignores taps until
     * another state is set.
     */
    private int playState;
    /**
     * Posted with a 1000 ms delay by setLoading, so a short load never shows the spinner; release
     * and resetControls remove it before it fires.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    };
    private PureListener pureListener;

    public PgcVideoControls(Context context, String source) {
        super(context, null);
        // Created before initView, so it exists by the time any listener attached there fires.
        playbackController = new PlaybackController();
        initView(context, source);
    }

    private void resetControls() {
        // Removing every handler task also cancels a queued showLoadingRunnable, so a pending
        // spinner will not appear after a reset.
        handler.removeCallbacksAndMessages(null);
        clearAnimation();
        controlsShown = false;
    }

    private void scheduleHideControls() {
        // Schedules resetControls after 2000 ms only while loading is true; otherwise nothing is
        // queued.
        if (loading)
            handler.postDelayed(() -> resetControls(), 2000);
    }

    /**
     * Play states -1, 0, 1, 8 and 5 block tap toggling; any other value, including one
     * setPlayState never handles, allows it.
     */
    private boolean canToggleControls() {
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 8:
            case 5:
                return false;
            default:
                return true;
        }
    }

    private void updateDurationUi(long duration) {
        // Max and label are only rewritten when the duration changes; the int cast wraps any value
        // above Integer.MAX_VALUE milliseconds.
        if (duration != mSeekBarProgress.getMax()) {
            mSeekBarProgress.setMax((int) duration);
            mTotalTimeTxt.setText(DateUtils.formatDuration((int) duration));
        }
    }

    private void updateProgressUi(long currentPos) {
        // The label only changes while the position is within max: with max 60000 and position
        // 61000 the bar is moved, but the old time text stays.
        if (!tracking) {
            mSeekBarProgress.setProgress((int) currentPos);
            if (mSeekBarProgress.getMax() >= currentPos) {
                mCurrTimeTxt.setText(DateUtils.formatDuration((int) currentPos));
            }
        }
    }

    private void showLoadingState() {
        // viewState starts at 10, so the first call does nothing, and the guard keeps the listener
        // from hearing the same state twice.
        if (viewState == 10)
            return;
        if (pureListener != null)
            pureListener.onPureChanged(false);
        mLoadingProgress.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartPlay.setVisibility(View.INVISIBLE);
        viewState = 10;
    }

    private void initView(Context context, String source) {
        // ButterKnife must fill the @BindView fields before any of them is touched below.
        inflate(context, 2131493635, this);
        setClipChildren(false);
        setClipToPadding(false);
        ButterKnife.bind(this, this);

        mSeekBarProgress.setOnSeekBarChangeListener(new SeekListener());
        gestureDetector = new GestureDetector(context, new TapListener());
        showError();
        // Every touch on the overlay goes through onTouch, which sends it either to the seek bar
        // or to the gesture detector.
        setOnTouchListener(this);
        ConstraintLayout.LayoutParams bottomContainerLayoutParams = (ConstraintLayout.LayoutParams) mBottomContainer.getLayoutParams();
        ConstraintLayout.LayoutParams loadingLayoutParams = (ConstraintLayout.LayoutParams) mLoadingProgress.getLayoutParams();
        // The bottom bar and the loading view always get the same bottom margin, chosen by the
        // source string.
        if (StringUtils.equalsContent(source, "category_tab")) {
            bottomContainerLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165309);
            loadingLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165309);
        } else {
            bottomContainerLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165436);
            loadingLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165436);
        }
        mBottomContainer.setLayoutParams(bottomContainerLayoutParams);
        mLoadingProgress.setLayoutParams(loadingLayoutParams);
    }

    private void showIdleState() {
        // Mirrors showLoadingState: it only acts when leaving state 10 and tells the listener
        // pure=true.
        if (viewState == 11)
            return;
        if (pureListener != null)
            pureListener.onPureChanged(true);
        mLoadingProgress.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        mStartPlay.setVisibility(View.VISIBLE);
        viewState = 11;
    }

    private void togglePlayback() {
        if (playbackController != null)
            playbackController.onTogglePlayback();
    }

    @Override
    public void release() {
        // Removes the pending spinner first so it cannot show up after release.
        handler.removeCallbacks(showLoadingRunnable);
        if (loading) {
            loading = false;
            mLoadingProgress.setVisibility(GONE);
            mCoverImg.setAlpha(0f);
        }
        // Shows the toast at most once per process, while the network type is not 2, then sets the
        // static flag.
        if (shouldShowMobileWarning()) {
            ViewUtils.showToast(getContext(), 2131757054);
            mobileWarned = true;
        }
    }

    @Override
    public void show() {
        // Only the first call while hidden clears pending tasks; later calls do nothing until
        // resetControls runs.
        if (!controlsShown) {
            handler.removeCallbacksAndMessages(null);
            clearAnimation();
            controlsShown = true;
        }
    }

    @Override
    public void hide() {
        // Fades only the cover, over 250 ms, and leaves controlsShown as it is.
        mCoverImg.animate().alpha(0f).setDuration(250).start();
    }

    @Override
    public void onProgress(long position, int totalProgress) {
        // Posted so the seek bar is updated on the handler's thread rather than the caller's;
        // totalProgress is not used.
        handler.post(() -> updateProgressUi(position));
    }

    @Override
    public void showError() {
    }

    @Override
    public void setCover(String url, ImageView.ScaleType scaleType) {
        VideoControlsKt.setCover(this, url, scaleType);
    }

    @Override
    public void attachVideoView(VideoView videoView) {
        // Moves this overlay out of its current parent and into the stored videoView so it fills
        // that view; the videoView argument is not read, so setVideoView must have run first.
        if (this.videoView != null) {
            VideoBindHelper.removeFromParent(this);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.videoView.addView(this, params);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        // Only acts while controls are shown: locking schedules the delayed reset, unlocking
        // resets at once, and in both cases controlsShown ends false.
        if (controlsShown) {
            if (locked)
                scheduleHideControls();
            else
                resetControls();
            controlsShown = false;
        }
    }

    @Override
    public void setSeekable(boolean seekable) {
        // When not seekable, controls are forced shown; when seekable, the stored mute is applied
        // to the video again and the controls are reset.
        if (!seekable) {
            show();
        } else {
            setMute(muted);
            resetControls();
        }
    }

    @Override
    public void detachVideoView(VideoView videoView) {
        if (this.videoView != null) {
            this.videoView.removeView(this);
        }
    }

    @Override
    public void showComplete() {
        // Clears the cover, sets both time labels and the seek bar to zero, and resets the
        // controls.
        mCoverImg.setAlpha(0f);
        mTotalTimeTxt.setText(DateUtils.formatDuration(0));
        mCurrTimeTxt.setText(DateUtils.formatDuration(0));
        mSeekBarProgress.setProgress(0);
        resetControls();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only a false-to-true change schedules the spinner; setLoading(false) leaves loading set,
        // and only release clears it.
        if (loading && !this.loading) {
            this.loading = true;
            handler.removeCallbacks(showLoadingRunnable);
            handler.postDelayed(showLoadingRunnable, 1000);
        }
    }

    public void loadCover(String videoPic, ImageView.ScaleType scaleType, boolean showLoadingState) {
        PgcVideoControls.this.mCoverImg.setScaleType(scaleType);
        // The first two LoadOptions arguments are the same two drawable ids in one order when
        // showLoadingState is true and in the reverse order when it is false.
        ImageLoaderHolder.getInstance().displayAuto(getContext(), mCoverImg, videoPic, new ImageLoader.LoadOptions(showLoadingState ? 2131232705 : 2131232781, !showLoadingState ? 2131232781 : 2131232705, scaleType));
        mCoverImg.setAlpha(1f);
    }

    public boolean shouldShowMobileWarning() {
        // True until the static flag is set, and only while the network type is not 2.
        return !mobileWarned && ViewUtils.getNetworkType(getContext()) != 2;
    }

    public void resetToLoadingCover() {
        mCoverImg.setAlpha(1f);
        showLoadingState();
    }

    @Override
    public boolean isVisible() {
        return controlsShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When reattached during playback, setSeekable(true) applies the stored mute again and
        // resets the controls.
        if (videoView != null && videoView.isPlaying()) {
            setSeekable(true);
        }
    }

    @OnClick
    public void onRetryBtnClicked() {
        if (videoView != null) {
            videoView.replay();
        }
    }

    @OnClick
    public void onStartPlayClicked() {
        togglePlayback();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The seek bar's hit rectangle sets the vertical band that counts as a drag and the x
        // range for redirected events.
        Rect rect = new Rect();
        mSeekBarProgress.getHitRect(rect);
        // dx stays 0 for ACTION_DOWN, so a down event never reaches the seek bar through this
        // path.
        float dx = 0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            default:
                dx = event.getX() - lastTouchX;
                break;
        }
        // 判断此次操作是否是横向滑动
        if (Math.abs(dx) > 10 && event.getY() >= rect.top - 500 && event.getY() <= rect.bottom + 500) {
            // The copy is placed at the bar's vertical center, with x taken from the bar's left
            // edge and clamped to its width: with left 40, width 600 and event x 700, x becomes
            // 660 and is clamped to 600.
            float y = rect.top + rect.height() / 2f;
            float x = event.getX() - rect.left;
            if (x < 0)
                x = 0;
            else if (x > rect.width())
                x = rect.width();
            event = MotionEvent.obtain(event.getDownTime(),
                    event.getEventTime(),
                    event.getAction(),
                    x, y,
                    event.getMetaState());
            boolean handled = mSeekBarProgress.onTouchEvent(event);
            // Only the obtained copy is recycled here; the original event is left to the
            // framework.
            event.recycle();
            return handled;
        } else {
            // The detector's result is inverted, so an event the detector does not handle is
            // reported as consumed.
            return !gestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public void setDuration(long duration) {
        // Posted for the same reason as onProgress, so max and label change on the handler's
        // thread.
        handler.post(() -> updateDurationUi(duration));
    }

    @Override
    public void setLockedCoin(int autoLockedCoin) {
        VideoControlsKt.setPlayState(this, autoLockedCoin);
    }

    public void setMute(boolean mute) {
        // Stored even without a videoView, so setSeekable can apply it later.
        muted = mute;
        float volume = mute ? 0f : 1f;
        if (videoView != null) {
            videoView.setVolume(volume);
        }
    }

    public void setOnEnterPureListener(PureListener listener) {
        this.pureListener = listener;
    }

    @Override
    public void setPlayState(int autoPlayState) {
        playState = autoPlayState;
        // Only -1 (error layout, input disabled) and 0, 1 and 3 (play layout, input enabled)
        // change views; any other state only updates playState.
        switch (playState) {
            case -1:
                mVideoErrorLayout.bringToFront();
                mVideoErrorLayout.setVisibility(VISIBLE);
                mVideoPlayLayout.setVisibility(View.INVISIBLE);
                setEnabled(false);
                mSeekBarProgress.setEnabled(false);
                break;
            case 1:
            case 3:
            case 0:
                mVideoErrorLayout.setVisibility(View.INVISIBLE);
                mVideoPlayLayout.setVisibility(View.VISIBLE);
                setEnabled(true);
                mSeekBarProgress.setEnabled(true);
                break;
        }
    }

    public void setPosition(long position) {
        // Sets the bar directly, skipping the tracking check and the label update that
        // updateProgressUi does.
        mSeekBarProgress.setProgress((int) position);
    }

    @Override
    public void setVideoTitle(String title) {
        VideoControlsKt.setVideoTitle(this, title);
    }

    @Override
    public void setVideoView(WeVideoView videoView) {
        VideoControlsKt.setVideoView(this, videoView);
    }

    @Override
    public void setVideoView(PgcVideoView videoView) {
        // The video that the controller, the retry button and the touch handling all act on.
        this.videoView = videoView;
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Example: in state 10 while playing, a tap pauses and switches to the idle layout; a
            // second tap sees the idle layout and a paused video, so it resumes and switches back
            // to loading.
            if (canToggleControls()) {
                if (controlsShown) {
                    resetControls();
                } else {
                    show();
                }

                if (viewState != 11 || !videoView.isPlaying()) {
                    togglePlayback();
                }

                if (viewState == 10) {
                    showIdleState();
                } else {
                    showLoadingState();
                }

                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double taps are reported as handled and trigger nothing else.
            return true;
        }
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the last value from a user drag only; setProgress calls from code leave it alone,
         * so the seek on release uses the finger's last position.
         */
        private int progress;


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                this.progress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // tracking is set before pausing so posted progress updates stop moving the thumb
            // during the drag.
            tracking = true;
            playbackController.onSeekStart();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            playbackController.onSeek(progress);
        }
    }

    protected class PlaybackController implements PlayerStateQuery, Controller {
        /**
         * Set by onSeekStart only when the video was playing and cleared by onSeek, so playback
         * resumes only if it was running before the drag.
         */
        private boolean resumeAfterSeek;

        /**
         * Each of these state queries always reports false.
         */
        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public boolean isCompleted() {
            return false;
        }

        @Override
        public boolean onSeek(long timeMs) {
            // Seeks, then resumes only when onSeekStart paused the video; returns false when there
            // is no videoView.
            if (videoView != null) {
                videoView.seekTo(timeMs);
                if (resumeAfterSeek) {
                    resumeAfterSeek = false;
                    videoView.resumePlayback();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean isInteractive() {
            return false;
        }

        @Override
        public boolean onTogglePlayback() {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mStartPlay.setSelected(true);
                } else {
                    // At or past the duration the video is restarted through start(); otherwise
                    // resumePlayback continues it and the controls are reset. mStartPlay is
                    // selected while paused.
                    if (videoView.getCurrentPosition() >= videoView.getDuration()) {
                        videoView.start();
                        mStartPlay.setSelected(false);
                    } else {
                        videoView.resumePlayback();
                        mStartPlay.setSelected(false);
                        resetControls();
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onSeekStart() {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    resumeAfterSeek = true;
                    // Pauses through setPausedState rather than pause, and resumeAfterSeek records
                    // that playback should resume.
                    videoView.setPausedState(true);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Receives true when the idle layout is shown and false when the loading layout is shown.
     */
    public interface PureListener {
        void onPureChanged(boolean pure);
    }


}
