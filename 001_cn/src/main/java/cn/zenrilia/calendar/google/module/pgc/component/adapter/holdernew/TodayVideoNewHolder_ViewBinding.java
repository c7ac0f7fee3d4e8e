/*
 * Connects TodayVideoNewHolder's fields to the views of its layout and sends taps to its onClick
 * method, in the form of a ButterKnife binding class. The constructor looks up each view by id and
 * fails if one is missing or of the wrong type. It keeps every clickable view so its listener can
 * be removed later. unbind clears the holder's view fields and those listeners. It may run only
 * once; afterwards the binding holds no references.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayGoodsView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import com.airbnb.lottie.LottieAnimationView;

public class TodayVideoNewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which marks the binding as cleared.
   */
  private TodayVideoNewHolder target;

  /**
   * Each of these View fields keeps one clickable view, so unbind can detach its listener.
   */
  private View adLayoutView;

  private View userImgView;

  private View userNameView;

  private View userDataView;

  private View userFollowView;

  private View videoLayoutView;

  private View shareView;

  private View praiseView;

  private View commentView;

  public TodayVideoNewHolder_ViewBinding(final TodayVideoNewHolder target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception raised when no view with this id exists,
    // naming the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.today_video_ad_layout, "field 'mVideoAdLayout' and method 'onClick'");
    // castView checks the found view against the expected class and fails with the same kind of
    // description if it does not match.
    target.mVideoAdLayout = Utils.castView(view, R.id.today_video_ad_layout, "field 'mVideoAdLayout'", WeAdConstraintLayout.class);
    adLayoutView = view;
    // DebouncingOnClickListener ignores a tap that follows another within a short window, then
    // passes the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_user_avatar, "field 'mVideoUserImg' and method 'onClick'");
    target.mVideoUserImg = Utils.castView(view, R.id.today_video_user_avatar, "field 'mVideoUserImg'", RoundedImageView.class);
    userImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_user_name, "field 'mVideoUserNameTxt' and method 'onClick'");
    target.mVideoUserNameTxt = Utils.castView(view, R.id.today_video_user_name, "field 'mVideoUserNameTxt'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_user_data, "field 'mVideoUserDataTxt' and method 'onClick'");
    target.mVideoUserDataTxt = Utils.castView(view, R.id.today_video_user_data, "field 'mVideoUserDataTxt'", TextView.class);
    userDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_action_attention, "field 'mVideoUserFollowTxt' and method 'onClick'");
    target.mVideoUserFollowTxt = Utils.castView(view, R.id.today_video_action_attention, "field 'mVideoUserFollowTxt'", TextView.class);
    userFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one step and need no stored reference.
    target.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.today_video_title, "field 'mVideoTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.today_video_layout, "field 'mVideoLayout' and method 'onClick'");
    target.mVideoLayout = Utils.castView(view, R.id.today_video_layout, "field 'mVideoLayout'", TodayVideoLayout.class);
    videoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The thumbnail is only displayed and sized by the holder, so it gets no click listener.
    target.mVideoThumbImg = Utils.findRequiredViewAsType(source, R.id.today_video_thumb, "field 'mVideoThumbImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.today_video_share, "field 'mVideoShareImg' and method 'onClick'");
    target.mVideoShareImg = Utils.castView(view, R.id.today_video_share, "field 'mVideoShareImg'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_praise, "field 'mVideoPraiseTxt' and method 'onClick'");
    target.mVideoPraiseTxt = Utils.castView(view, R.id.today_video_praise, "field 'mVideoPraiseTxt'", TextView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_video_comment, "field 'mVideoCommentTxt' and method 'onClick'");
    target.mVideoCommentTxt = Utils.castView(view, R.id.today_video_comment, "field 'mVideoCommentTxt'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoAlbumTxt = Utils.findRequiredViewAsType(source, R.id.today_video_album_tag, "field 'mVideoAlbumTxt'", AlbumTagTextView.class);
    // The bottom line is bound as a plain View, so no cast is needed.
    target.mVideoBottomLineView = Utils.findRequiredView(source, R.id.today_video_bottom_line, "field 'mVideoBottomLineView'");
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.today_video_lottie_view, "field 'mAnimationView'", LottieAnimationView.class);
    target.mTodayGoodsView = Utils.findRequiredViewAsType(source, R.id.today_video_goods_view, "field 'mTodayGoodsView'", TodayGoodsView.class);
    // The guide image gets no listener here; the holder only shows and hides it.
    target.mVideoGuideImg = Utils.findRequiredViewAsType(source, R.id.today_video_guide, "field 'mVideoGuideImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local, so the field can be cleared before the views are released.
    TodayVideoNewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    // Nulls each view field of the holder, so the holder no longer references the views.
    target.mVideoAdLayout = null;
    target.mVideoUserImg = null;
    target.mVideoUserNameTxt = null;
    target.mVideoUserDataTxt = null;
    target.mVideoUserFollowTxt = null;
    target.mVideoTitleTxt = null;
    target.mVideoLayout = null;
    target.mVideoThumbImg = null;
    target.mVideoShareImg = null;
    target.mVideoPraiseTxt = null;
    target.mVideoCommentTxt = null;
    target.mVideoAlbumTxt = null;
    target.mVideoBottomLineView = null;
    target.mAnimationView = null;
    target.mTodayGoodsView = null;
    target.mVideoGuideImg = null;

    // Removes each click listener, which holds a reference to the holder, and then drops the
    // stored view.
    adLayoutView.setOnClickListener(null);
    adLayoutView = null;
    userImgView.setOnClickListener(null);
    userImgView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    userDataView.setOnClickListener(null);
    userDataView = null;
    userFollowView.setOnClickListener(null);
    userFollowView = null;
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
