/*
 * Binds WeatherBigAdLayout's seven view fields by id and wires the close image to onViewClicked.
 * The wiring uses a DebouncingOnClickListener, which drops rapid repeat taps. unbind nulls the
 * fields, removes that listener and may run only once, because it clears target and throws when
 * target is already null.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class WeatherBigAdLayout_ViewBinding implements Unbinder {
  private WeatherBigAdLayout target;

  /**
   * Kept so unbind can remove the click listener set on the close image.
   */
  private View closeImgView;

  public WeatherBigAdLayout_ViewBinding(final WeatherBigAdLayout target, View source) {
    this.target = target;

    View view;
    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ETNetworkImageView.class);
    target.mAdLogoImg = Utils.findRequiredViewAsType(source, R.id.ad_logo_img, "field 'mAdLogoImg'", ETNetworkImageView.class);
    // Looked up as a plain View and then cast, so one instance serves both the field and the click
    // listener; the description string names both uses for the missing-view error.
    view = Utils.findRequiredView(source, R.id.ad_close_img, "field 'mAdCloseImg' and method 'onViewClicked'");
    target.mAdCloseImg = Utils.castView(view, R.id.ad_close_img, "field 'mAdCloseImg'", ImageView.class);
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view so onViewClicked can check its id.
        target.onViewClicked(p0);
      }
    });
    target.mAdTxt = Utils.findRequiredViewAsType(source, R.id.ad_txt, "field 'mAdTxt'", TextView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ETADLayout.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    target.mAdTagTxt = Utils.findRequiredViewAsType(source, R.id.ad_tag_txt, "field 'mAdTagTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherBigAdLayout target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdImg = null;
    target.mAdLogoImg = null;
    target.mAdCloseImg = null;
    target.mAdTxt = null;
    target.mAdLayout = null;
    target.mNativeAdContainer = null;
    target.mAdTagTxt = null;

    // Removing the listener stops the close image from keeping a reference to the layout through
    // the anonymous class after unbinding.
    closeImgView.setOnClickListener(null);
    closeImgView = null;
  }
}
