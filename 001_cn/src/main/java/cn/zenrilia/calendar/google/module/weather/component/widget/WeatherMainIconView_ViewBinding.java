/*
 * Binds WeatherMainIconView's five ad view fields to views found under a source view, and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, which fails with the quoted field
 * description if the id is missing or the view has the wrong type.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class WeatherMainIconView_ViewBinding implements Unbinder {
  private WeatherMainIconView target;

  public WeatherMainIconView_ViewBinding(WeatherMainIconView target, View source) {
    this.target = target;

    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ImageView.class);
    target.mAdTagImg = Utils.findRequiredViewAsType(source, R.id.ad_tag_img, "field 'mAdTagImg'", ImageView.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    target.mAdTagTxt = Utils.findRequiredViewAsType(source, R.id.ad_tag_txt, "field 'mAdTagTxt'", TextView.class);
    target.mAdDownloadTxt = Utils.findRequiredViewAsType(source, R.id.ad_download_txt, "field 'mAdDownloadTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherMainIconView target = this.target;
    // A binding can be unbound only once: target is nulled right after this check, so a second
    // call throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdImg = null;
    target.mAdTagImg = null;
    target.mNativeAdContainer = null;
    target.mAdTagTxt = null;
    target.mAdDownloadTxt = null;
  }
}
