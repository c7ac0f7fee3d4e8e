/*
 * Fills the seven view fields of a video-list holder, including the play frame, from the views
 * with matching ids in an item layout, and nulls them on unbind. Each lookup is required and
 * typed, so a missing id or a wrong view class throws while the holder is being built. The cover,
 * title, count, download and ad-layout ids are the same ones the ad holder's binding looks up, so
 * both item layouts must contain them.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class VideoListAdapter$VideoListHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the guard in unbind relies on this to reject a repeated call.
     */
    private VideoListAdapter.VideoListHolder target;

    public VideoListAdapter$VideoListHolder_ViewBinding(VideoListAdapter.VideoListHolder target, View source) {
        this.target = target;

        target.mVideoPlayLayout = Utils.findRequiredViewAsType(source, R.id.fl_video_play, "field 'mVideoPlayLayout'", FrameLayout.class);
        target.mVideoCoverImg = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mVideoCoverImg'", ETNetworkImageView.class);
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleTxt'", TextView.class);
        target.mPlayTxt = Utils.findRequiredViewAsType(source, R.id.txt_video_play, "field 'mPlayTxt'", TextView.class);
        target.mPraiseTxt = Utils.findRequiredViewAsType(source, R.id.txt_praise, "field 'mPraiseTxt'", TextView.class);
        target.mAdDownloadImg = Utils.findRequiredViewAsType(source, R.id.img_ad_download, "field 'mAdDownloadImg'", ImageView.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.et_au_layout, "field 'mAdLayout'", ETADLayout.class);
    }

    @Override
    public void unbind() {
        VideoListAdapter.VideoListHolder target = this.target;
        // A repeated unbind throws rather than clearing the same holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoPlayLayout = null;
        target.mVideoCoverImg = null;
        target.mTitleTxt = null;
        target.mPlayTxt = null;
        target.mPraiseTxt = null;
        target.mAdDownloadImg = null;
        target.mAdLayout = null;
    }
}
