/*
 * Fills the seven view fields of a video-ad holder from the views with matching ids inside an item
 * layout, and clears them again on unbind. Each lookup is required and typed, so a layout that
 * lacks one of these ids, or holds a different view class under it, throws during construction
 * instead of leaving a null field. Construction and unbind must pair one to one, because the
 * binding keeps its holder only until the first unbind.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class VideoListAdapter$VideoAdHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields were filled; unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private VideoListAdapter.VideoAdHolder target;

    public VideoListAdapter$VideoAdHolder_ViewBinding(VideoListAdapter.VideoAdHolder target, View source) {
        this.target = target;

        target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mCoverImg'", ETNetworkImageView.class);
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleTxt'", TextView.class);
        target.mPlayTxt = Utils.findRequiredViewAsType(source, R.id.txt_video_play, "field 'mPlayTxt'", TextView.class);
        target.mPraiseTxt = Utils.findRequiredViewAsType(source, R.id.txt_praise, "field 'mPraiseTxt'", TextView.class);
        target.mAdDownloadImg = Utils.findRequiredViewAsType(source, R.id.img_ad_download, "field 'mAdDownloadImg'", ImageView.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.et_au_layout, "field 'mAdLayout'", ETADLayout.class);
        target.mAdIconImg = Utils.findRequiredViewAsType(source, R.id.img_ad_icon, "field 'mAdIconImg'", ETNetworkImageView.class);
    }

    @Override
    public void unbind() {
        VideoListAdapter.VideoAdHolder target = this.target;
        // A second unbind throws here, so each binding can be released only once; the reference is
        // dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverImg = null;
        target.mTitleTxt = null;
        target.mPlayTxt = null;
        target.mPraiseTxt = null;
        target.mAdDownloadImg = null;
        target.mAdLayout = null;
        target.mAdIconImg = null;
    }
}
