/*
 * Connects HealthBannerView's four view fields to the views in its inflated layout and can later
 * clear them. The constructor looks up each view by id in source, and the findRequired helpers
 * throw if an id is missing or has the wrong type. unbind nulls the stored target first, so a
 * second call throws IllegalStateException, and then sets each field on the target to null.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class HealthBannerView_ViewBinding implements Unbinder {
  private HealthBannerView target;

  public HealthBannerView_ViewBinding(HealthBannerView target, View source) {
    this.target = target;

    target.mHealthBgImg = Utils.findRequiredViewAsType(source, R.id.health_bg_img, "field 'mHealthBgImg'", ImageView.class);
    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.health_ad_layout, "field 'mHealthAdLayout'", ETADLayout.class);
    target.mHealthBannerView = Utils.findRequiredViewAsType(source, R.id.health_banner_view, "field 'mHealthBannerView'", WeBanner.class);
    target.mHealthCoverImg = Utils.findRequiredView(source, R.id.health_cover_img, "field 'mHealthCoverImg'");
  }

  @Override
  public void unbind() {
    HealthBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHealthBgImg = null;
    target.mHealthAdLayout = null;
    target.mHealthBannerView = null;
    target.mHealthCoverImg = null;
  }
}
