package cn.zenrilia.calendar.google.common.component.widget.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

import video.mivevik.droid.player.ui.widget.VideoView;

/**
 * Plain controls for a WeVideoView: a preview image until the first frame, a play button, a thin
 * progress bar and a loading indicator. Each of the last three can be switched off.
 */
public class SimpleVideoControls extends FrameLayout implements VideoControlsView {
    private final ImageView mPreviewImg;
    private final ImageView mPlayImg;
    private final ProgressBar mProgressBar;
    private final View mLoadingView;
    private boolean progressVisible = true;
    private boolean playVisible = true;
    private boolean loadingVisible = true;
    private WeVideoView videoView;
    private int playState;

    public SimpleVideoControls(Context context) {
        super(context);
        inflate(context, R.layout.layout_simple_video_controls, this);
        mPreviewImg = findViewById(R.id.simple_video_preview_img);
        mPlayImg = findViewById(R.id.simple_video_play_img);
        mProgressBar = findViewById(R.id.simple_video_progress);
        mLoadingView = findViewById(R.id.simple_video_loading);
        mPlayImg.setOnClickListener(v -> togglePlayback());
        setProgressVisible(true);
        setPlayVisible(true);
        setLoadingVisible(true);
    }

    private void togglePlayback() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlayingVideo()) {
            videoView.pause();
        } else if (videoView.isCompleted()) {
            videoView.restart();
        } else {
            videoView.play();
        }
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        mProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlayVisible(boolean visible) {
        playVisible = visible;
        mPlayImg.setVisibility(visible && playState != 3 ? VISIBLE : GONE);
    }

    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        if (!visible) {
            mLoadingView.setVisibility(GONE);
        }
    }

    public void setPreviewImage(int resId, ImageView.ScaleType scaleType) {
        mPreviewImg.setScaleType(scaleType);
        mPreviewImg.setImageResource(resId);
        mPreviewImg.setAlpha(1f);
    }

    @Override
    public void release() {
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public void show() {
        setPlayVisible(playVisible);
    }

    /** The first frame is on screen, so the preview fades out. */
    @Override
    public void hide() {
        mPreviewImg.animate().alpha(0f).setDuration(250).start();
    }

    @Override
    public void onProgress(long position, int bufferedPercent) {
        mProgressBar.setProgress((int) position);
        mProgressBar.setSecondaryProgress(mProgressBar.getMax() * bufferedPercent / 100);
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
    }

    @Override
    public void setLocked(boolean locked) {
    }

    @Override
    public void detachVideoView(VideoView player) {
        VideoBindHelper.removeFromParent(this);
    }

    @Override
    public void setLoading(boolean isLoading) {
        mLoadingView.setVisibility(isLoading && loadingVisible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisible() {
        return mPlayImg.getVisibility() == VISIBLE;
    }

    @Override
    public void setDuration(long duration) {
        mProgressBar.setMax((int) duration);
    }

    @Override
    public void setPlayState(int state) {
        this.playState = state;
        setLoading(state == 1 || state == 6);
        setPlayVisible(playVisible);
        if (state == 0 || state == -1) {
            mProgressBar.setProgress(0);
            mPreviewImg.setAlpha(1f);
        }
    }

    @Override
    public void setCover(String coverUrl, ImageView.ScaleType scaleType) {
        mPreviewImg.setScaleType(scaleType);
        GlideRequestHelper.with(getContext()).load(coverUrl).dontAnimate().into(mPreviewImg);
        mPreviewImg.setAlpha(1f);
    }

    @Override
    public void setLockedCoin(int coin) {
        VideoControlsKt.setPlayState(this, coin);
    }

    @Override
    public void setVideoTitle(String title) {
        VideoControlsKt.setVideoTitle(this, title);
    }

    @Override
    public void setVideoView(WeVideoView videoPlayer) {
        this.videoView = videoPlayer;
    }

    @Override
    public void setVideoView(PgcVideoView videoPlayer) {
        VideoControlsKt.setVideoView(this, videoPlayer);
    }

    @Override
    public void showComplete() {
        mProgressBar.setProgress(mProgressBar.getMax());
        setPlayVisible(playVisible);
    }

    @Override
    public void showError() {
        mLoadingView.setVisibility(GONE);
    }
}
