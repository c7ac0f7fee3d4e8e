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

/**
 * Fills the holder's view fields from an inflated item view and nulls them again on unbind. Each
 * lookup throws if the ID is absent or the view has another type, and the quoted field name
 * appears in that message.
 */
public class VideoPlayHolder_ViewBinding implements Unbinder
{
  private VideoPlayHolder target;

  public VideoPlayHolder_ViewBinding(VideoPlayHolder paramVideoPlayHolder, View paramView)
  {
    this.target = paramVideoPlayHolder;
    paramVideoPlayHolder.mVideoView = Utils.findRequiredViewAsType(paramView, 2131301918, "field 'mVideoView'", VideoPlayView.class);
    paramVideoPlayHolder.mRollingLayout = Utils.findRequiredViewAsType(paramView, 2131301903, "field 'mRollingLayout'", RollingLayout.class);
    paramVideoPlayHolder.mHeartLayout = Utils.findRequiredViewAsType(paramView, 2131301874, "field 'mHeartLayout'", HeartRelativeLayout.class);
    paramVideoPlayHolder.mTitleTxt = Utils.findRequiredViewAsType(paramView, R.id.today_item_title_txt, "field 'mTitleTxt'", TextView.class);
    paramVideoPlayHolder.mPraiseImg = Utils.findRequiredViewAsType(paramView, 2131301895, "field 'mPraiseImg'", ImageView.class);
    paramVideoPlayHolder.mVideoPraiseLayout = Utils.findRequiredViewAsType(paramView, 2131301896, "field 'mVideoPraiseLayout'", RelativeLayout.class);
    paramVideoPlayHolder.mPraiseTxt = Utils.findRequiredViewAsType(paramView, R.id.media_praise_layout, "field 'mPraiseTxt'", TextView.class);
    paramVideoPlayHolder.mPraiseAnimView = Utils.findRequiredViewAsType(paramView, 2131301894, "field 'mPraiseAnimView'", LottieAnimationView.class);
    paramVideoPlayHolder.mCommentTxt = Utils.findRequiredViewAsType(paramView, 2131301845, "field 'mCommentTxt'", TextView.class);
    paramVideoPlayHolder.mShareTxt = Utils.findRequiredViewAsType(paramView, 2131301905, "field 'mShareTxt'", TextView.class);
    paramVideoPlayHolder.mAdActionTxt = Utils.findRequiredViewAsType(paramView, 2131301825, "field 'mAdActionTxt'", TextView.class);
    // Looked up without a type check, so any View subclass in the layout is accepted here.
    paramVideoPlayHolder.mVideoBottomView = Utils.findRequiredView(paramView, 2131301839, "field 'mVideoBottomView'");
    paramVideoPlayHolder.mOperateLayout = Utils.findRequiredViewAsType(paramView, 2131301888, "field 'mOperateLayout'", LinearLayout.class);
    paramVideoPlayHolder.mVideoContentLayout = Utils.findRequiredViewAsType(paramView, 2131301852, "field 'mVideoContentLayout'", LinearLayout.class);
  }

  /**
   * Allowed once per binding. A second call finds target already null and throws.
   */
  @Override
  public void unbind()
  {
    VideoPlayHolder localVideoPlayHolder = this.target;
    if (localVideoPlayHolder == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a failure while nulling still leaves this binding
    // marked as used.
    this.target = null;
    localVideoPlayHolder.mVideoView = null;
    localVideoPlayHolder.mRollingLayout = null;
    localVideoPlayHolder.mHeartLayout = null;
    localVideoPlayHolder.mTitleTxt = null;
    localVideoPlayHolder.mPraiseImg = null;
    localVideoPlayHolder.mVideoPraiseLayout = null;
    localVideoPlayHolder.mPraiseTxt = null;
    localVideoPlayHolder.mPraiseAnimView = null;
    localVideoPlayHolder.mCommentTxt = null;
    localVideoPlayHolder.mShareTxt = null;
    localVideoPlayHolder.mAdActionTxt = null;
    localVideoPlayHolder.mVideoBottomView = null;
    localVideoPlayHolder.mOperateLayout = null;
    localVideoPlayHolder.mVideoContentLayout = null;
  }
}
