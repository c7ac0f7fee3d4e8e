package cn.zenrilia.calendar.google.common.component.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import app.support.DateUtils;
import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

import video.mivevik.droid.player.ui.widget.VideoView;

/**
 * Full controls for a WeVideoView: cover, play/pause, seek bar with times, mute, full screen with
 * a title bar, and the loading, error, complete and locked layers. A tap shows or hides the bars.
 */
public class WeVideoControls extends FrameLayout implements VideoControlsView {
    ImageView mThumbIv;
    ImageView mStartPlay;
    LinearLayout mLoadingLayout;
    SeekBar mProgressSeekBar;
    ProgressBar mBottomProgress;
    TextView mCurrTimeTxt;
    TextView mTotalTimeTxt;
    ImageView mMuteImg;
    ImageView mFullScreenImg;
    TextView mCountTimeTxt;
    LinearLayout mBottomContainer;
    ConstraintLayout mVideoPlayLayout;
    LinearLayout mVideoErrorLayout;
    ConstraintLayout mVideoCompleteLayout;
    ConstraintLayout mVideoLockedLayout;
    TextView mLockedCoinTxt;
    ImageView mTopShadowImg;
    ImageView mBottomShadowImg;
    ImageView mVideoVoiceImg;
    TextView mTitleTxt;
    LinearLayout mToolbarLayout;

    private final Handler handler = new Handler();
    private final Runnable hideControlsRunnable = this::hideControls;
    private WeVideoView videoView;
    private int playState;
    private long duration;
    private boolean controlsShown;
    private boolean tracking;
    private long muteCid;
    private OnCompleteButtonListener completeButtonListener;
    private LockListener lockListener;

    public WeVideoControls(Context context) {
        super(context);
        inflate(context, R.layout.layout_we_video_controls, this);
        ButterKnife.bind(this, this);
        mProgressSeekBar.setOnSeekBarChangeListener(new SeekListener());
        setOnClickListener(v -> {
            if (controlsShown) {
                hideControls();
            } else {
                show();
            }
        });
    }

    /** States -1, 0, 1, 5 and 8 have nothing to seek or pause. */
    private boolean isStateReady() {
        return playState != -1 && playState != 0
                && playState != 1
                && playState != 8
                && playState != 5;
    }

    /** Hides the bars and shadows; the thin bottom progress and the countdown show instead. */
    private void hideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        controlsShown = false;
        mStartPlay.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mToolbarLayout.setVisibility(INVISIBLE);
        mTopShadowImg.setVisibility(INVISIBLE);
        mBottomShadowImg.setVisibility(INVISIBLE);
        mBottomProgress.setVisibility(VISIBLE);
        mCountTimeTxt.setVisibility(VISIBLE);
        if (videoView != null) {
            videoView.onChange(false);
        }
    }

    /** While playing, shown bars hide again after 3 s. */
    private void scheduleHide() {
        handler.removeCallbacks(hideControlsRunnable);
        if (videoView != null && videoView.isPlayingVideo()) {
            handler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    private void updateTimes(long position) {
        mCurrTimeTxt.setText(DateUtils.formatDuration((int) position));
        mCountTimeTxt.setText(DateUtils.formatDuration((int) Math.max(0, duration - position)));
    }

    private void toggleMute() {
        if (videoView == null) {
            return;
        }
        if (muteCid != 0) {
            AdEventLogger.logEvent("click", muteCid, 64);
        }
        videoView.setMute(!videoView.isMuted());
    }

    private void toggleFullScreen() {
        if (videoView == null) {
            return;
        }
        if (videoView.isFullScreen()) {
            videoView.backToPortrait();
        } else {
            Activity activity = videoView.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            videoView.enterFullScreen();
        }
    }

    /** Plays the finished video again from the start. */
    private void playAgain() {
        hideCompleteView();
        if (videoView != null && !videoView.restart()) {
            videoView.play();
        }
    }

    public void onStartPlayClicked() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlayingVideo()) {
            videoView.pause();
        } else if (videoView.isCompleted()) {
            playAgain();
        } else {
            videoView.play();
        }
        scheduleHide();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mute_img:
            case 2131301921:
                toggleMute();
                break;
            case 2131297908:
                toggleFullScreen();
                break;
            case R.id.play_again_txt:
                playAgain();
                break;
            case 2131301905:
            case 2131301866:
            case 2131301967:
                // Share, collect and the task button act on the page's item, so the page handles
                // them.
                if (completeButtonListener != null) {
                    completeButtonListener.onCompleteButtonClicked();
                }
                break;
            case R.id.pay_continue_txt:
                if (lockListener != null) {
                    lockListener.onLockToggled();
                }
                break;
            default:
                break;
        }
    }

    public void onRetryBtnClicked() {
        if (videoView != null) {
            videoView.retryPlay();
        }
    }

    public void onBackImgClick() {
        if (videoView == null) {
            return;
        }
        if (videoView.isFullScreen()) {
            videoView.backToPortrait();
        } else if (videoView.getActivity() != null) {
            videoView.getActivity().onBackPressed();
        }
    }

    public void setMuteImg(boolean mute) {
        mMuteImg.setSelected(mute);
        mVideoVoiceImg.setSelected(mute);
    }

    /** The content id logged with a click on the mute buttons; 0 logs nothing. */
    public void setMuteCid(int cid) {
        this.muteCid = cid;
    }

    public void setOnCompleteButtonListener(OnCompleteButtonListener listener) {
        this.completeButtonListener = listener;
    }

    public void setOnLockedButtonListener(LockListener listener) {
        this.lockListener = listener;
    }

    public void hideCompleteView() {
        mVideoCompleteLayout.setVisibility(GONE);
        mVideoPlayLayout.setVisibility(VISIBLE);
    }

    @Override
    public void release() {
        mLoadingLayout.setVisibility(GONE);
    }

    @Override
    public void show() {
        if (!isStateReady()) {
            return;
        }
        controlsShown = true;
        mStartPlay.setVisibility(VISIBLE);
        mStartPlay.setSelected(videoView != null && videoView.isPlayingVideo());
        mBottomContainer.setVisibility(VISIBLE);
        mTopShadowImg.setVisibility(VISIBLE);
        mBottomShadowImg.setVisibility(VISIBLE);
        mToolbarLayout.setVisibility(videoView != null && videoView.isFullScreen() ? VISIBLE : INVISIBLE);
        mBottomProgress.setVisibility(INVISIBLE);
        mCountTimeTxt.setVisibility(INVISIBLE);
        if (videoView != null) {
            videoView.onChange(true);
        }
        scheduleHide();
    }

    /** The first frame is on screen: the cover fades out over 250 ms and the bars hide. */
    @Override
    public void hide() {
        mThumbIv.animate().alpha(0f).setDuration(250).start();
        hideControls();
    }

    @Override
    public void onProgress(long position, int bufferedPercent) {
        if (tracking) {
            return;
        }
        mProgressSeekBar.setProgress((int) position);
        mProgressSeekBar.setSecondaryProgress(mProgressSeekBar.getMax() * bufferedPercent / 100);
        mBottomProgress.setProgress((int) position);
        mBottomProgress.setSecondaryProgress(mBottomProgress.getMax() * bufferedPercent / 100);
        updateTimes(position);
    }

    @Override
    public void attachVideoView(VideoView player) {
        if (videoView != null) {
            VideoBindHelper.removeFromParent(this);
            videoView.setControlComponent(this);
        }
    }

    @Override
    public void setSeekable(boolean seekable) {
        mProgressSeekBar.setEnabled(seekable);
    }

    @Override
    public void setLocked(boolean locked) {
        mVideoLockedLayout.setVisibility(locked ? VISIBLE : GONE);
        mVideoPlayLayout.setVisibility(locked ? INVISIBLE : VISIBLE);
    }

    @Override
    public void detachVideoView(VideoView player) {
        handler.removeCallbacksAndMessages(null);
        VideoBindHelper.removeFromParent(this);
    }

    @Override
    public void setLoading(boolean isLoading) {
        mLoadingLayout.setVisibility(isLoading ? VISIBLE : GONE);
        if (isLoading) {
            mStartPlay.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isVisible() {
        return controlsShown;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        mProgressSeekBar.setMax((int) duration);
        mBottomProgress.setMax((int) duration);
        mTotalTimeTxt.setText(DateUtils.formatDuration((int) duration));
    }

    /**
     * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering,
     * 10 left and 11 entered full screen.
     */
    @Override
    public void setPlayState(int state) {
        this.playState = state;
        switch (state) {
            case -1:
                handler.removeCallbacks(hideControlsRunnable);
                mLoadingLayout.setVisibility(GONE);
                mVideoErrorLayout.bringToFront();
                mVideoErrorLayout.setVisibility(VISIBLE);
                mVideoPlayLayout.setVisibility(INVISIBLE);
                mThumbIv.setAlpha(1f);
                break;
            case 0:
                handler.removeCallbacks(hideControlsRunnable);
                controlsShown = false;
                mThumbIv.setAlpha(1f);
                mStartPlay.setSelected(false);
                mStartPlay.setVisibility(VISIBLE);
                mLoadingLayout.setVisibility(GONE);
                mBottomContainer.setVisibility(INVISIBLE);
                mBottomProgress.setVisibility(INVISIBLE);
                mCountTimeTxt.setVisibility(INVISIBLE);
                mProgressSeekBar.setProgress(0);
                mBottomProgress.setProgress(0);
                updateTimes(0);
                break;
            case 1:
            case 6:
                setLoading(true);
                break;
            case 2:
                setLoading(false);
                break;
            case 3:
                showError();
                mStartPlay.setSelected(true);
                scheduleHide();
                break;
            case 4:
                handler.removeCallbacks(hideControlsRunnable);
                mStartPlay.setSelected(false);
                mStartPlay.setVisibility(VISIBLE);
                break;
            case 5:
                showComplete();
                break;
            case 10:
            case 11:
                mFullScreenImg.setSelected(state == 11);
                mToolbarLayout.setVisibility(state == 11 && controlsShown ? VISIBLE : INVISIBLE);
                mMuteImg.setVisibility(state == 11 ? GONE : VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCover(String coverUrl, ImageView.ScaleType scaleType) {
        mThumbIv.setScaleType(scaleType);
        GlideRequestHelper.with(getContext()).load(coverUrl).dontAnimate().into(mThumbIv);
        mThumbIv.setAlpha(1f);
    }

    /** A positive coin price puts the locked layer over the video; 0 takes it away. */
    @Override
    public void setLockedCoin(int coin) {
        setLocked(coin > 0);
        if (coin > 0) {
            mVideoLockedLayout.bringToFront();
            mLockedCoinTxt.setText(String.valueOf(coin));
            if (lockListener != null) {
                lockListener.onLocked();
            }
        }
    }

    @Override
    public void setVideoTitle(String title) {
        mTitleTxt.setText(title);
    }

    @Override
    public void setVideoView(WeVideoView videoPlayer) {
        this.videoView = videoPlayer;
        setMuteImg(videoPlayer.isMuted());
    }

    @Override
    public void setVideoView(PgcVideoView videoPlayer) {
        VideoControlsKt.setVideoView(this, videoPlayer);
    }

    @Override
    public void showComplete() {
        handler.removeCallbacks(hideControlsRunnable);
        hideControls();
        mThumbIv.setAlpha(1f);
        mVideoCompleteLayout.bringToFront();
        mVideoCompleteLayout.setVisibility(VISIBLE);
        mVideoPlayLayout.setVisibility(INVISIBLE);
    }

    /** Back to the plain play layer: no error, complete or loading layer. */
    @Override
    public void showError() {
        mVideoErrorLayout.setVisibility(INVISIBLE);
        mVideoCompleteLayout.setVisibility(GONE);
        mVideoPlayLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(hideControlsRunnable);
    }

    public interface OnCompleteButtonListener {
        void onCompleteButtonClicked();
    }

    public interface LockListener {
        void onLockToggled();

        void onLocked();

        void onVipRequested();
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                updateTimes(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            handler.removeCallbacks(hideControlsRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            if (videoView != null && isStateReady()) {
                videoView.seekTo(seekBar.getProgress());
            }
            scheduleHide();
        }
    }
}
