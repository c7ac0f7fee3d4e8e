package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;
import cn.zenrilia.calendar.google.module.video.ui.VideoPlayFragment;
import com.google.android.exoplayer2.Player;

/**
 * Row of the full-screen video list for a video ad (gdt_sdk "kuaima"). The ad video plays in
 * this row's own player like a normal video; the ad's title stands in the title and ad texts.
 */
public class VideoKmAdHolder extends BaseVideoHolder {
    public VideoPlayView mVideoView;
    public FrameLayout mVideoAdLayout;
    public HeartRelativeLayout mHeartLayout;
    public View mAdClickView;
    public TextView mTitleTxt;
    public TextView mAdActionTxt;
    public TextView mAdTitleTxt;
    public View mVideoBottomView;
    public ETNetworkImageView mAdIconImg;
    public ImageView mAdTagImg;
    public ETNetworkImageView mVideoCompleteLogoImg;
    public TextView mVideoCompleteTitleTxt;
    public TextView mVideoCompleteDescTxt;
    public TextView mVideoCompleteActionTxt;
    public TextView mVideoCompletePlayTxt;
    public LinearLayout mVideoCompleteLayout;
    public LinearLayout mVideoAdInfoLayout;

    private final VideoAdapter adapter;

    public VideoKmAdHolder(VideoAdapter videoAdapter, View view, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
        ButterKnife.bind(this, view);
        this.adapter = videoAdapter;
    }

    /**
     * Sets the ad's video, which repeats, and its title; the end card stays hidden.
     */
    public void bindAdVideo(VideoKmAdHolder viewHolder, VideoBean videoBean, int position) {
        if (viewHolder == null || videoBean == null) {
            return;
        }
        if (!StringUtils.isBlank(videoBean.play_url)) {
            viewHolder.mVideoView.setVideoPath(videoBean.play_url);
        }
        viewHolder.mVideoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        viewHolder.mVideoView.setCoverImage(videoBean.img_url, ImageView.ScaleType.CENTER_CROP, true);
        viewHolder.mTitleTxt.setText(videoBean.title);
        viewHolder.mAdTitleTxt.setText(videoBean.title);
        viewHolder.mVideoCompleteLayout.setVisibility(View.GONE);
        viewHolder.mVideoAdInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An ad row shows no praise or comment counts, so only its title is refreshed.
     */
    public void updateAdCounters(VideoKmAdHolder viewHolder, VideoBean videoBean, int position, int eventType) {
        if (viewHolder != null && videoBean != null) {
            viewHolder.mTitleTxt.setText(videoBean.title);
        }
    }

    public void startPlayback(VideoKmAdHolder viewHolder) {
        if (viewHolder.mVideoView != null) {
            viewHolder.mVideoView.startPlay();
        }
    }

    public boolean pauseIfPlaying(VideoKmAdHolder viewHolder) {
        if (viewHolder.mVideoView != null && viewHolder.mVideoView.isPlaying()) {
            viewHolder.mVideoView.pause();
            return true;
        }
        return false;
    }

    public void bindPlayer(VideoKmAdHolder viewHolder, VideoBean videoBean, VideoPlayFragment.PlayerCallback playerCallback) {
        if (viewHolder.mVideoView == null) {
            return;
        }
        viewHolder.mVideoView.setStateListener(playerCallback);
        if (viewHolder.mVideoView.getVideoUri() == null && videoBean != null && !StringUtils.isBlank(videoBean.play_url)) {
            viewHolder.mVideoView.setVideoPath(videoBean.play_url);
        }
        if (viewHolder.mVideoView.getVideoUri() != null) {
            viewHolder.mVideoView.startPlay();
        }
    }

    public void releasePlayer(VideoKmAdHolder viewHolder, VideoBean videoBean) {
        if (viewHolder.mVideoView != null) {
            viewHolder.mVideoView.stop();
        }
    }
}
