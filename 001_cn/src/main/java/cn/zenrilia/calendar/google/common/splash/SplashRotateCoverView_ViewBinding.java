/*
 * Copies the six views of a SplashRotateCoverView layout into its fields and nulls them on unbind.
 * A second unbind throws because the target is already cleared.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SplashRotateCoverView_ViewBinding implements Unbinder {
  private SplashRotateCoverView target;

  public SplashRotateCoverView_ViewBinding(SplashRotateCoverView target, View source) {
    this.target = target;

    target.mDetailContentTxt = Utils.findRequiredViewAsType(source, R.id.txt_splash_ad_sub_title, "field 'mDetailContentTxt'", TextView.class);
    target.mDetailTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_detail_title, "field 'mDetailTitleTxt'", TextView.class);
    target.mDetailPhoneTxt = Utils.findRequiredViewAsType(source, R.id.image_detail_phone, "field 'mDetailPhoneTxt'", ImageView.class);
    // These three plain views get click listeners in SplashRotateCoverView's constructor, which
    // runs this binding first. Reordering those steps would leave the fields null.
    target.mTopLeftView = Utils.findRequiredView(source, R.id.top_left_light_view, "field 'mTopLeftView'");
    target.mBotLeftView = Utils.findRequiredView(source, R.id.bottom_left_light_view, "field 'mBotLeftView'");
    target.mTopSkipLayout = Utils.findRequiredView(source, R.id.top_right_light_view, "field 'mTopSkipLayout'");
  }

  @Override
  public void unbind() {
    SplashRotateCoverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail.
    this.target = null;

    target.mDetailContentTxt = null;
    target.mDetailTitleTxt = null;
    target.mDetailPhoneTxt = null;
    target.mTopLeftView = null;
    target.mBotLeftView = null;
    target.mTopSkipLayout = null;
  }
}
