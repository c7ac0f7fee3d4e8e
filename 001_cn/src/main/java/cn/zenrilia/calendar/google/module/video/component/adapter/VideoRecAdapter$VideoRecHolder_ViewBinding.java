/*
 * Binds the five views of a recommended-video holder from its item view, then clears them again.
 * The constructor looks up each view by id. findRequiredViewAsType fails if the view is absent or
 * of another type, and names the field in its message. unbind nulls the same fields and the stored
 * holder.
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

public class VideoRecAdapter$VideoRecHolder_ViewBinding implements Unbinder {
  private VideoRecAdapter.VideoRecHolder holder;

  public VideoRecAdapter$VideoRecHolder_ViewBinding(VideoRecAdapter.VideoRecHolder holder,
      View source) {
    this.holder = holder;

    holder.mVideoPlayLayout = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'mVideoPlayLayout'", FrameLayout.class);
    holder.mVideoPlayImg = Utils.findRequiredViewAsType(source, R.id.img_video_play, "field 'mVideoPlayImg'", ImageView.class);
    holder.mVideoImg = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mVideoImg'", ETNetworkImageView.class);
    holder.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'mVideoTitleTxt'", TextView.class);
    holder.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ETADLayout.class);
  }

  @Override
  public void unbind() {
    VideoRecAdapter.VideoRecHolder target = this.holder;
    // A second unbind finds the holder already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so the check above catches any repeat call.
    this.holder = null;

    target.mVideoPlayLayout = null;
    target.mVideoPlayImg = null;
    target.mVideoImg = null;
    target.mVideoTitleTxt = null;
    target.mAdLayout = null;
  }
}
