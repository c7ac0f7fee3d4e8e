/*
 * Generated Butter Knife binding that puts the fortune_banner_view WeBanner into
 * FortuneBannerView's field and clears it on unbind; a second unbind throws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.R;

public class FortuneBannerView_ViewBinding implements Unbinder {
  private FortuneBannerView target;

  public FortuneBannerView_ViewBinding(FortuneBannerView target, View source) {
    this.target = target;

    target.mFortuneBannerView = Utils.findRequiredViewAsType(source, R.id.fortune_banner_view, "field 'mFortuneBannerView'", WeBanner.class);
  }

  @Override
  public void unbind() {
    FortuneBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field stops the target from holding the banner after unbinding.
    target.mFortuneBannerView = null;
  }
}
