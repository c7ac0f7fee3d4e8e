/*
 * Draws a tap-to-play overlay for a WeVideoView: a thumbnail, a play button with two shadow
 * images, a delayed loading indicator, and an error layout with retry. Player state arrives
 * through setPlayState and the VideoControlsView callbacks and is kept in playState, which
 * isStateReady and isPlayingState test. Touches pass through a GestureDetector, and a confirmed
 * single tap reaches PlayerControlListener, which pauses, plays or restarts. A Handler posts
 * delayed runnables that show the loading layout or hide the controls. setVideoView(WeVideoView)
 * must be called before show or before setPlayState with 1, 2 or 3, because both read videoView
 * without a null check.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import videoplayer.core.ui.controls.listener.ControlsCallback;
import videoplayer.core.ui.controls.listener.ControlsListener;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoControlsView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoControlsKt;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import video.mivevik.droid.player.ui.widget.VideoView;

public class VideoPureControls extends FrameLayout implements VideoControlsView, View.OnTouchListener {

    /**
     * Static, so every instance shares it: once release has shown the mobile-network toast, no
     * later controls show it again in this process.
     */
    public static boolean networkTipShown;

    /**
     * Set by setLoading and cleared only by release, so after one accepted loading request, later
     * requests are ignored until release runs.
     */
    private boolean loadingVisible;

    /**
     * Holds the last value passed to setPlayState. It starts at 0, which isStateReady treats as
     * not ready.
     */
    private int playState;
    @BindView(R.id.mThumbIv)
    ImageView mThumbIv;
    @BindView(R.id.mTopShadowImg)
    ImageView mTopShadowImg;
    @BindView(R.id.mStartPlayImg)
    ImageView mStartPlayImg;
    @BindView(R.id.mBottomShadowImg)
    ImageView mBottomShadowImg;
    @BindView(R.id.mLoadingLayout)
    LinearLayout mLoadingLayout;

    @BindView(R.id.mVideoPlayLayout)
    ConstraintLayout mVideoPlayLayout;
    @BindView(R.id.mVideoErrorLayout)
    LinearLayout mVideoErrorLayout;

    /**
     * True from show until a hideControls call actually hides the play button; show, setLocked and
     * setLoading all check it.
     */
    private boolean controlsShown = false;
    /**
     * Created on the constructing thread's looper, so the posted runnables run on that thread.
     */
    private final Handler handler = new Handler();
    private final PlayerControlListener playerListener = new PlayerControlListener();
    private GestureDetector gestureDetector;

    private WeVideoView videoView;

    public VideoPureControls(Context context) {
        super(context);
        setup(context);
    }

    /**
     * Acts only while loading is flagged. Removing the callback first keeps at most one hide
     * pending, and that hide runs 1500 ms later.
     */
    private void scheduleHide() {
        if (loadingVisible) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 1500 /*ms*/);
        }
    }

    /**
     * Taps and seeks are accepted only when playState is none of -1, 0, 1, 5 and 8. For example, 3
     * is ready while 1 is not, even though isPlayingState counts both.
     */
    private boolean isStateReady() {
        return playState != -1 && playState != 0
                && playState != 1
                && playState != 8
                && playState != 5;
    }

    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingLayout.setVisibility(VISIBLE);
        }
    };

    /**
     * These are the same three values for which setPlayState shows the play layout.
     */
    private boolean isPlayingState() {
        return playState == 1 || playState == 3 || playState == 2;
    }

    private void togglePlayback() {
        playerListener.onSingleTap();
    }

    private void setup(Context context) {
        inflate(context, R.layout.video_pure_controls, this);
        // With clipping off, children can draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        ButterKnife.bind(this, this);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        // The view registers itself as its own touch listener, so every touch on it reaches the
        // gesture detector first.
        setOnTouchListener(this);
    }

    @Override
    public void release() {
        handler.removeCallbacks(showLoadingRunnable);
        // The loading layout is hidden only if setLoading had flagged it, and clearing the flag
        // lets the next setLoading call take effect.
        if (loadingVisible) {
            loadingVisible = false;
            mLoadingLayout.setVisibility(GONE);
        }
        if (shouldShowMobileTip()) {
            ViewUtils.showToast(getContext(), R.string.zx_mobile_in_video);
            networkTipShown = true;
        }
    }

    @Override
    public void show() {
        if (controlsShown) return;
        mLoadingLayout.setVisibility(GONE);
        mStartPlayImg.setVisibility(VISIBLE);
        mTopShadowImg.setVisibility(VISIBLE);
        mBottomShadowImg.setVisibility(VISIBLE);
        controlsShown = true;
        videoView.onChange(true);
        // Selected means not playing, which matches what onSingleTap and setPlayState set.
        mStartPlayImg.setSelected(!videoView.isPlayingVideo());
    }

    @Override
    public void hide() {
        // Only fades the thumbnail out over 250 ms; the play button, the shadows and controlsShown
        // stay as they are.
        mThumbIv.animate().alpha(0f).setDuration(250).start();
    }

    @Override
    public void onProgress(long progress, int percent) {
        VideoControlsKt.updateProgress(this, progress, percent);
    }

    @Override
    public void showError() {
        VideoControlsKt.resetControls(this);
    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void setCover(String cover, ImageView.ScaleType type) {
        mThumbIv.setScaleType(type);
        // The cover is loaded with a fixed 640 by 480 target size, fitted to center, with no
        // fade-in.
        GlideRequestHelper.with(getContext()).load(cover).dontAnimate().fitCenter().override(640, 480).into(mThumbIv);
    }

    @Override
    public void setLockedCoin(int isLocked) {
        VideoControlsKt.setPlayState(this, isLocked);
    }

    @Override
    public void attachVideoView(VideoView videoView) {
        // The argument is not used. When setVideoView stored a view, this overlay is first removed
        // from any current parent and then set as that view's control component; otherwise nothing
        // happens.
        if (this.videoView != null) {
            VideoBindHelper.removeFromParent(this);
            this.videoView.setControlComponent(this);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        // Ignored while the controls are hidden. Locking asks scheduleHide for a delayed hide,
        // which it posts only while loading is flagged, and unlocking hides at once.
        if (!controlsShown) return;
        if (locked) scheduleHide();
        else hideControls();
    }

    @Override
    public void setSeekable(boolean seekable) {
        // Unlike scheduleHide, this posts the 1500 ms hide regardless of the loading state.
        if (seekable) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 1500 /*ms*/);
        }
    }

    @Override
    public void detachVideoView(VideoView videoView) {
        VideoBindHelper.removeFromParent(this);
    }

    @Override
    public void showComplete() {
        // Makes the thumbnail fully opaque again after hide faded it out.
        mThumbIv.setAlpha(1f);
        hideControls();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // A request is accepted only when loading is asked for, loading is not already flagged,
        // the controls are hidden, and playState is not 1, 2 or 3.
        if (!isLoading || loadingVisible || controlsShown || isPlayingState()) return;
        loadingVisible = true;
        handler.removeCallbacks(showLoadingRunnable);
        // The loading layout appears 1000 ms later unless release removes the runnable first,
        // while the play button is hidden at once.
        handler.postDelayed(showLoadingRunnable, 1000);
        mStartPlayImg.setVisibility(INVISIBLE);
    }

    public void hideControls() {
        clearAnimation();
        handler.removeCallbacks(hideControlsRunnable);
        mLoadingLayout.setVisibility(INVISIBLE);
        // The loading layout is always hidden, but the play button and shadows are hidden only
        // when the button is showing and the video is playing or playState is 5, so the controls
        // stay up while paused.
        if (mStartPlayImg.getVisibility() == VISIBLE
                && videoView != null && (videoView.isPlayingVideo() || playState == 5)) {
            mStartPlayImg.setVisibility(INVISIBLE);
            mTopShadowImg.setVisibility(INVISIBLE);
            mBottomShadowImg.setVisibility(INVISIBLE);
            controlsShown = false;
            videoView.onChange(false);
        }
    }

    /**
     * Field initializers run before the constructor body calls setup, so this runnable exists
     * before anything can post it.
     */
    private final Runnable hideControlsRunnable = this::hideControls;

    @Override
    public void setVideoTitle(String title) {
        VideoControlsKt.setVideoTitle(this, title);
    }

    public boolean shouldShowMobileTip() {
        // True only while the tip has not yet been shown and ViewUtils.getNetworkType returns a
        // value other than 2.
        return !networkTipShown && ViewUtils.getNetworkType(getContext()) != 2;
    }

    @Override
    public boolean isVisible() {
        return controlsShown;
    }

    @Override
    public void setPlayState(int playState) {
        this.playState = playState;
        // Only -1 and the values 1, 2 and 3 change the views. Any other value is just stored for
        // isStateReady and hideControls.
        if (playState == -1) {
            setEnabled(false);
            mVideoErrorLayout.bringToFront();
            mVideoErrorLayout.setVisibility(VISIBLE);
            mVideoPlayLayout.setVisibility(INVISIBLE);
            mThumbIv.setAlpha(1f);
        } else if (playState == 1 || playState == 3 || playState == 2) {
            setEnabled(true);
            mVideoErrorLayout.setVisibility(INVISIBLE);
            mVideoPlayLayout.setVisibility(VISIBLE);
            mLoadingLayout.setVisibility(INVISIBLE);
            mStartPlayImg.setSelected(!videoView.isPlayingVideo());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the view is attached while a video plays, a hide is scheduled so the controls do
        // not stay up.
        if (videoView != null && videoView.isPlayingVideo()) {
            setSeekable(true);
        }
    }

    @OnClick(R.id.mThumbIv)
    public void onClick() {
        togglePlayback();
    }

    @OnClick(R.id.mVideoErrorLayout)
    public void onRetryBtnClicked() {
        if (videoView != null) {
            videoView.retryPlay();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector's result is inverted: events it reports as handled fall through to this
        // view's own onTouchEvent, and all others are consumed by this listener.
        return !gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setVideoView(WeVideoView weVideoView) {
        videoView = weVideoView;
    }

    @Override
    public void setVideoView(PgcVideoView pgcVideoView) {
        VideoControlsKt.setVideoView(this, pgcVideoView);
    }

    protected class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed without any action, so they never toggle playback.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isStateReady()) return false;
            togglePlayback();
            return true;
        }
    }

    protected class PlayerControlListener implements ControlsListener, ControlsCallback {

        /**
         * Set by onScrollStart when it pauses a playing video, and consumed by the next onSeek,
         * which resumes playback.
         */
        private boolean resumeAfterSeek;

        @Override
        public boolean onScrollVertical() {
            return false;
        }

        @Override
        public boolean onScrollHorizontal() {
            return false;
        }

        @Override
        public boolean onFling() {
            return false;
        }

        @Override
        public boolean onSeek(long position) {
            // Example: a drag during playback first goes through onScrollStart, which pauses and
            // sets the flag; onSeek then moves to the position, clears the flag and calls
            // start(false).
            if (videoView != null && isStateReady()) {
                videoView.seekTo(position);
                if (resumeAfterSeek) {
                    resumeAfterSeek = false;
                    videoView.start(false);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onLongPress() {
            return false;
        }

        @Override
        public boolean onSingleTap() {
            if (videoView != null && isStateReady()) {
                // The button is updated before playback changes. If the video is playing, the
                // button becomes visible and selected and playback then pauses; otherwise the
                // button is hidden and playback starts.
                mStartPlayImg.setSelected(videoView.isPlayingVideo());
                mStartPlayImg.setVisibility(videoView.isPlayingVideo() ? VISIBLE : INVISIBLE);
                if (videoView.isPlayingVideo()) {
                    videoView.pause();
                } else if (videoView.getCurrentPosition() >= videoView.getDuration()) {
                    videoView.restart();
                } else {
                    videoView.play();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onScrollStart() {
            if (videoView != null && isStateReady()) {
                if (videoView.isPlayingVideo()) {
                    resumeAfterSeek = true;
                    videoView.pausePlayback(true);
                }
                // Returns true whenever the state is ready, even when nothing was playing and no
                // pause happened.
                return true;
            }
            return false;
        }
    }
}
