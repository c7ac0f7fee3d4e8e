package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;

/**
 * Row of the full-screen video list for a feed ad (gdt_sdk "toutiao"). The ad network's own view
 * goes into mVideoAdLayout; this row shows the ad's title around it.
 */
public class VideoTtAdHolder extends BaseVideoHolder {
    public HeartRelativeLayout mHeartLayout;
    public TextView mTitleTxt;
    public FrameLayout mVideoAdLayout;
    public View mAdClickView;
    public TextView mAdActionTxt;
    public TextView mAdTitleTxt;
    public View mVideoBottomView;
    public ETNetworkImageView mAdIconImg;
    public ImageView mAdTagImg;
    public LinearLayout mVideoContentLayout;

    private final VideoAdapter adapter;

    public VideoTtAdHolder(VideoAdapter videoAdapter, View view, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
        ButterKnife.bind(this, view);
        this.adapter = videoAdapter;
    }

    public void bindAd(VideoTtAdHolder viewHolder, VideoBean videoBean) {
        if (viewHolder == null || videoBean == null) {
            return;
        }
        viewHolder.mTitleTxt.setText(videoBean.title);
        viewHolder.mAdTitleTxt.setText(videoBean.title);
        viewHolder.mVideoContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the ad view shown in this row, so a recycled row starts empty.
     */
    public void releaseAd(VideoTtAdHolder viewHolder, VideoBean videoBean) {
        if (viewHolder != null && viewHolder.mVideoAdLayout != null) {
            viewHolder.mVideoAdLayout.removeAllViews();
        }
    }
}
