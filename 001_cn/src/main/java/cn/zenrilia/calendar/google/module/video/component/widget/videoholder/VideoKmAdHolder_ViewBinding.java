/*
 * Looks up each required child view of a VideoKmAdHolder item by resource id and stores it in the
 * holder's fields, and unbind clears those fields again. The constructor does every lookup at
 * once. Butter Knife's Utils helpers throw IllegalStateException when an id is missing or the view
 * has a different type, and the message includes the quoted field name. unbind works only once: a
 * second call throws because target is already null.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;

public class VideoKmAdHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; kept so unbind knows what to clear, and set to null by unbind.
   */
  private VideoKmAdHolder target;

  public VideoKmAdHolder_ViewBinding(VideoKmAdHolder target, View source) {
    this.target = target;

    // Every lookup is required, so a layout without any of these ids fails here instead of leaving
    // a null field.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoPlayView.class);
    target.mVideoAdLayout = Utils.findRequiredViewAsType(source, R.id.video_ad_layout, "field 'mVideoAdLayout'", FrameLayout.class);
    target.mHeartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'mHeartLayout'", HeartRelativeLayout.class);
    // No type argument: mAdClickView and mVideoBottomView stay plain View fields, so no cast is
    // checked.
    target.mAdClickView = Utils.findRequiredView(source, R.id.ad_click_view, "field 'mAdClickView'");
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.video_title_txt, "field 'mTitleTxt'", TextView.class);
    target.mAdActionTxt = Utils.findRequiredViewAsType(source, R.id.ad_action_txt, "field 'mAdActionTxt'", TextView.class);
    target.mAdTitleTxt = Utils.findRequiredViewAsType(source, R.id.ad_title_txt, "field 'mAdTitleTxt'", TextView.class);
    target.mVideoBottomView = Utils.findRequiredView(source, R.id.video_bottom_view, "field 'mVideoBottomView'");
    target.mAdIconImg = Utils.findRequiredViewAsType(source, R.id.ad_icon_img, "field 'mAdIconImg'", ETNetworkImageView.class);
    target.mAdTagImg = Utils.findRequiredViewAsType(source, R.id.ad_tag_img, "field 'mAdTagImg'", ImageView.class);
    target.mVideoCompleteLogoImg = Utils.findRequiredViewAsType(source, R.id.video_complete_logo_img, "field 'mVideoCompleteLogoImg'", ETNetworkImageView.class);
    target.mVideoCompleteTitleTxt = Utils.findRequiredViewAsType(source, R.id.video_complete_title_txt, "field 'mVideoCompleteTitleTxt'", TextView.class);
    target.mVideoCompleteDescTxt = Utils.findRequiredViewAsType(source, R.id.video_complete_desc_txt, "field 'mVideoCompleteDescTxt'", TextView.class);
    target.mVideoCompleteActionTxt = Utils.findRequiredViewAsType(source, R.id.video_complete_action_txt, "field 'mVideoCompleteActionTxt'", TextView.class);
    target.mVideoCompletePlayTxt = Utils.findRequiredViewAsType(source, R.id.video_complete_play_txt, "field 'mVideoCompletePlayTxt'", TextView.class);
    target.mVideoCompleteLayout = Utils.findRequiredViewAsType(source, R.id.video_complete_layout, "field 'mVideoCompleteLayout'", LinearLayout.class);
    target.mVideoAdInfoLayout = Utils.findRequiredViewAsType(source, R.id.video_ad_info_layout, "field 'mVideoAdInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoKmAdHolder target = this.target;
    // Guards against a second unbind; the previous call already dropped the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the state reads as unbound even if a later assignment fails.
    this.target = null;

    target.mVideoView = null;
    target.mVideoAdLayout = null;
    target.mHeartLayout = null;
    target.mAdClickView = null;
    target.mTitleTxt = null;
    target.mAdActionTxt = null;
    target.mAdTitleTxt = null;
    target.mVideoBottomView = null;
    target.mAdIconImg = null;
    target.mAdTagImg = null;
    target.mVideoCompleteLogoImg = null;
    target.mVideoCompleteTitleTxt = null;
    target.mVideoCompleteDescTxt = null;
    target.mVideoCompleteActionTxt = null;
    target.mVideoCompletePlayTxt = null;
    target.mVideoCompleteLayout = null;
    target.mVideoAdInfoLayout = null;
  }
}
