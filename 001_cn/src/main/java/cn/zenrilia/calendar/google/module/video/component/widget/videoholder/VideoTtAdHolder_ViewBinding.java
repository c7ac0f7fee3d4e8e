/*
 * Connects a VideoTtAdHolder's view fields to the views under a root view by id, and clears them
 * on unbind. Typed lookups fail if a view is missing or of the wrong class. unbind may run only
 * once, and it nulls each field the constructor set.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;
import cn.zenrilia.calendar.google.R;

public class VideoTtAdHolder_ViewBinding implements Unbinder
{
  /**
   * Holder being filled; unbind nulls it, and a null value here means the binding is cleared.
   */
  private VideoTtAdHolder target;

  public VideoTtAdHolder_ViewBinding(VideoTtAdHolder target, View source)
  {
    this.target = target;
    // A missing id or a wrong view class makes the lookup throw, and the quoted field name appears
    // in the error.
    target.mHeartLayout = Utils.findRequiredViewAsType(source, 2131301874, "field 'mHeartLayout'", HeartRelativeLayout.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.today_item_title_txt, "field 'mTitleTxt'", TextView.class);
    target.mVideoAdLayout = Utils.findRequiredViewAsType(source, 2131301824, "field 'mVideoAdLayout'", FrameLayout.class);
    // Bound as a plain View with no type check; the same holds for mVideoBottomView below.
    target.mAdClickView = Utils.findRequiredView(source, 2131301826, "field 'mAdClickView'");
    target.mAdActionTxt = Utils.findRequiredViewAsType(source, 2131301825, "field 'mAdActionTxt'", TextView.class);
    target.mAdTitleTxt = Utils.findRequiredViewAsType(source, 2131301833, "field 'mAdTitleTxt'", TextView.class);
    target.mVideoBottomView = Utils.findRequiredView(source, 2131301839, "field 'mVideoBottomView'");
    target.mAdIconImg = Utils.findRequiredViewAsType(source, 2131301828, "field 'mAdIconImg'", ETNetworkImageView.class);
    target.mAdTagImg = Utils.findRequiredViewAsType(source, 2131301832, "field 'mAdTagImg'", ImageView.class);
    target.mVideoContentLayout = Utils.findRequiredViewAsType(source, 2131301852, "field 'mVideoContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    // Kept in a local so the fields can still be nulled once this.target is cleared.
    VideoTtAdHolder target = this.target;
    // A repeated unbind throws instead of silently succeeding.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mHeartLayout = null;
    target.mTitleTxt = null;
    target.mVideoAdLayout = null;
    target.mAdClickView = null;
    target.mAdActionTxt = null;
    target.mAdTitleTxt = null;
    target.mVideoBottomView = null;
    target.mAdIconImg = null;
    target.mAdTagImg = null;
    target.mVideoContentLayout = null;
  }
}
