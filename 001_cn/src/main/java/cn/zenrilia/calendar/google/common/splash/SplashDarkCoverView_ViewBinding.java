/*
 * Binds the eleven annotated fields of a SplashDarkCoverView to views found under a source view,
 * and clears them on unbind. Construction fails on the first id that is absent or whose view has
 * the wrong type. unbind may be called only once.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class SplashDarkCoverView_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind nulls it to mark them released.
   */
  private SplashDarkCoverView target;

  public SplashDarkCoverView_ViewBinding(SplashDarkCoverView target, View source) {
    this.target = target;

    // The description string goes into the error thrown when the id is missing or the view is not
    // an ImageView.
    target.mAnimTipImg = Utils.findRequiredViewAsType(source, R.id.anim_tip_img, "field 'mAnimTipImg'", ImageView.class);
    // Click targets are looked up as plain View, without a type check.
    target.mFirstClickLayout = Utils.findRequiredView(source, R.id.first_click_layout, "field 'mFirstClickLayout'");
    target.mSecClickLayout = Utils.findRequiredView(source, R.id.sec_click_layout, "field 'mSecClickLayout'");
    target.mThirdClickLayout = Utils.findRequiredView(source, R.id.thrid_click_layout, "field 'mThirdClickLayout'");
    target.mForthClickLayout = Utils.findRequiredView(source, R.id.forth_click_layout, "field 'mForthClickLayout'");
    target.mFifClickLayout = Utils.findRequiredView(source, R.id.fif_click_layout, "field 'mFifClickLayout'");
    target.mTopRightView = Utils.findRequiredView(source, R.id.top_right, "field 'mTopRightView'");
    target.mBottomRightView = Utils.findRequiredView(source, R.id.bottom_right, "field 'mBottomRightView'");
    target.mLightImg = Utils.findRequiredViewAsType(source, R.id.light_img, "field 'mLightImg'", ImageView.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashDarkCoverView target = this.target;
    // Calling unbind twice throws rather than touching a view that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields so that this object no longer holds the view.
    this.target = null;

    // With this field null, the cover view's attach code skips the tip animation.
    target.mAnimTipImg = null;
    target.mFirstClickLayout = null;
    target.mSecClickLayout = null;
    target.mThirdClickLayout = null;
    target.mForthClickLayout = null;
    target.mFifClickLayout = null;
    target.mTopRightView = null;
    target.mBottomRightView = null;
    target.mLightImg = null;
    target.mTitleTxt = null;
    target.mContentLayout = null;
  }
}
