/*
 * Connects a VideoPlayHolder's view fields to the views found under a given root view, and clears
 * them again later. The constructor looks up each required view by id, checks its type where a
 * class is given, and stores it in the matching holder field. unbind drops the holder reference
 * and nulls every field the constructor set. The constructor must run before unbind, and unbind
 * works only once per binding.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.verticalbanner.RollingLayout;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import cn.zenrilia.calendar.google.R;

public class VideoPlayHolder_ViewBinding implements Unbinder
{
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which also marks the binding
   * as cleared.
   */
  private VideoPlayHolder target;

  public VideoPlayHolder_ViewBinding(VideoPlayHolder target, View source)
  {
    this.target = target;
    // Each findRequiredViewAsType call throws if the id is absent under source or the view is not
    // of the given class; the quoted field name appears in that error message.
    target.mVideoView = Utils.findRequiredViewAsType(source, 2131301918, "field 'mVideoView'", VideoPlayView.class);
    target.mRollingLayout = Utils.findRequiredViewAsType(source, 2131301903, "field 'mRollingLayout'", RollingLayout.class);
    target.mHeartLayout = Utils.findRequiredViewAsType(source, 2131301874, "field 'mHeartLayout'", HeartRelativeLayout.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.today_item_title_txt, "field 'mTitleTxt'", TextView.class);
    target.mPraiseImg = Utils.findRequiredViewAsType(source, 2131301895, "field 'mPraiseImg'", ImageView.class);
    target.mVideoPraiseLayout = Utils.findRequiredViewAsType(source, 2131301896, "field 'mVideoPraiseLayout'", RelativeLayout.class);
    target.mPraiseTxt = Utils.findRequiredViewAsType(source, R.id.media_praise_layout, "field 'mPraiseTxt'", TextView.class);
    target.mPraiseAnimView = Utils.findRequiredViewAsType(source, 2131301894, "field 'mPraiseAnimView'", LottieAnimationView.class);
    target.mCommentTxt = Utils.findRequiredViewAsType(source, 2131301845, "field 'mCommentTxt'", TextView.class);
    target.mShareTxt = Utils.findRequiredViewAsType(source, 2131301905, "field 'mShareTxt'", TextView.class);
    target.mAdActionTxt = Utils.findRequiredViewAsType(source, 2131301825, "field 'mAdActionTxt'", TextView.class);
    // Stored as a plain View, so only its presence is checked, not its type.
    target.mVideoBottomView = Utils.findRequiredView(source, 2131301839, "field 'mVideoBottomView'");
    target.mOperateLayout = Utils.findRequiredViewAsType(source, 2131301888, "field 'mOperateLayout'", LinearLayout.class);
    target.mVideoContentLayout = Utils.findRequiredViewAsType(source, 2131301852, "field 'mVideoContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    // Read into a local so the holder's fields can still be cleared after this.target is reset.
    VideoPlayHolder target = this.target;
    // A second unbind call fails here instead of clearing the fields a second time.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling the fields lets the views be released while the holder object itself stays alive.
    target.mVideoView = null;
    target.mRollingLayout = null;
    target.mHeartLayout = null;
    target.mTitleTxt = null;
    target.mPraiseImg = null;
    target.mVideoPraiseLayout = null;
    target.mPraiseTxt = null;
    target.mPraiseAnimView = null;
    target.mCommentTxt = null;
    target.mShareTxt = null;
    target.mAdActionTxt = null;
    target.mVideoBottomView = null;
    target.mOperateLayout = null;
    target.mVideoContentLayout = null;
  }
}
