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

/**
 * Same pattern as the play holder. It reuses five of its IDs (heart layout, title, ad action,
 * bottom view, content layout), so any layout used with this holder must define those IDs with
 * matching view types.
 */
public class VideoTtAdHolder_ViewBinding implements Unbinder
{
  private VideoTtAdHolder target;

  public VideoTtAdHolder_ViewBinding(VideoTtAdHolder paramVideoTtAdHolder, View paramView)
  {
    this.target = paramVideoTtAdHolder;
    paramVideoTtAdHolder.mHeartLayout = Utils.findRequiredViewAsType(paramView, 2131301874, "field 'mHeartLayout'", HeartRelativeLayout.class);
    paramVideoTtAdHolder.mTitleTxt = Utils.findRequiredViewAsType(paramView, R.id.today_item_title_txt, "field 'mTitleTxt'", TextView.class);
    paramVideoTtAdHolder.mVideoAdLayout = Utils.findRequiredViewAsType(paramView, 2131301824, "field 'mVideoAdLayout'", FrameLayout.class);
    // Untyped lookup: the click area may be any View.
    paramVideoTtAdHolder.mAdClickView = Utils.findRequiredView(paramView, 2131301826, "field 'mAdClickView'");
    paramVideoTtAdHolder.mAdActionTxt = Utils.findRequiredViewAsType(paramView, 2131301825, "field 'mAdActionTxt'", TextView.class);
    paramVideoTtAdHolder.mAdTitleTxt = Utils.findRequiredViewAsType(paramView, 2131301833, "field 'mAdTitleTxt'", TextView.class);
    paramVideoTtAdHolder.mVideoBottomView = Utils.findRequiredView(paramView, 2131301839, "field 'mVideoBottomView'");
    paramVideoTtAdHolder.mAdIconImg = Utils.findRequiredViewAsType(paramView, 2131301828, "field 'mAdIconImg'", ETNetworkImageView.class);
    paramVideoTtAdHolder.mAdTagImg = Utils.findRequiredViewAsType(paramView, 2131301832, "field 'mAdTagImg'", ImageView.class);
    paramVideoTtAdHolder.mVideoContentLayout = Utils.findRequiredViewAsType(paramView, 2131301852, "field 'mVideoContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    VideoTtAdHolder localVideoTtAdHolder = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (localVideoTtAdHolder == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    localVideoTtAdHolder.mHeartLayout = null;
    localVideoTtAdHolder.mTitleTxt = null;
    localVideoTtAdHolder.mVideoAdLayout = null;
    localVideoTtAdHolder.mAdClickView = null;
    localVideoTtAdHolder.mAdActionTxt = null;
    localVideoTtAdHolder.mAdTitleTxt = null;
    localVideoTtAdHolder.mVideoBottomView = null;
    localVideoTtAdHolder.mAdIconImg = null;
    localVideoTtAdHolder.mAdTagImg = null;
    localVideoTtAdHolder.mVideoContentLayout = null;
  }
}
