/*
 * Copies the views of a SplashLightCoverView layout into that view's fields, then clears them
 * again. The constructor finds each id in the given source view and stores the result on the
 * target. unbind nulls the same eleven fields. It can run only once per binding: a second call
 * finds the target already cleared and throws.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import com.airbnb.lottie.LottieAnimationView;

public class SplashLightCoverView_ViewBinding implements Unbinder {
  private SplashLightCoverView target;

  public SplashLightCoverView_ViewBinding(SplashLightCoverView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from source, so the inflated layout must
    // contain every id listed here. The quoted text only names the field in that error message.
    target.mFirstClickLayout = Utils.findRequiredView(source, R.id.click_first_ad_view, "field 'mFirstClickLayout'");
    target.mSecClickLayout = Utils.findRequiredView(source, R.id.click_sec_ad_view, "field 'mSecClickLayout'");
    target.mThirdClickLayout = Utils.findRequiredView(source, R.id.click_third_ad_view, "field 'mThirdClickLayout'");
    target.mForthClickLayout = Utils.findRequiredView(source, R.id.click_forth_ad_view, "field 'mForthClickLayout'");
    target.mFifClickLayout = Utils.findRequiredView(source, R.id.click_fif_ad_view, "field 'mFifClickLayout'");
    target.mTopRightView = Utils.findRequiredView(source, R.id.top_right_light_view, "field 'mTopRightView'");
    target.mBottomRightView = Utils.findRequiredView(source, R.id.bottom_right_light_view, "field 'mBottomRightView'");
    // The AsType variant also casts what it finds, so these ids must resolve to a
    // LottieAnimationView, TextView or RelativeLayout in that order.
    target.mClickAdAnimView = Utils.findRequiredViewAsType(source, R.id.image_click_splash_ad_anim, "field 'mClickAdAnimView'", LottieAnimationView.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_splash_ad_title, "field 'mTitleTxt'", TextView.class);
    target.mSubTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_splash_ad_sub_title, "field 'mSubTitleTxt'", TextView.class);
    target.mClickAdLayout = Utils.findRequiredViewAsType(source, R.id.layout_click_splash_ad, "field 'mClickAdLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashLightCoverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call fails the check
    // above instead of touching the view again.
    this.target = null;

    target.mFirstClickLayout = null;
    target.mSecClickLayout = null;
    target.mThirdClickLayout = null;
    target.mForthClickLayout = null;
    target.mFifClickLayout = null;
    target.mTopRightView = null;
    target.mBottomRightView = null;
    target.mClickAdAnimView = null;
    target.mTitleTxt = null;
    target.mSubTitleTxt = null;
    target.mClickAdLayout = null;
  }
}
