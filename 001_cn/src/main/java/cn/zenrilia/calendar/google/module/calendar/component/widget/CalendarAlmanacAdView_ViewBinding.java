/*
 * Connects the annotated fields of CalendarAlmanacAdView to the views in its inflated layout and
 * can release them later. The constructor looks up each id in source and assigns the cast view to
 * the matching field of target. unbind clears the same seven fields and drops the target, and it
 * may be called only once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarAlmanacAdView_ViewBinding implements Unbinder {
  private CalendarAlmanacAdView target;

  public CalendarAlmanacAdView_ViewBinding(CalendarAlmanacAdView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if an id is missing or the view has
    // another type, so the layout and the field types must stay in step.
    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ks_ad_img, "field 'mAdImg'", ImageView.class);
    target.mAdTxt = Utils.findRequiredViewAsType(source, R.id.ks_ad_txt, "field 'mAdTxt'", TextView.class);
    target.mAdTagImg = Utils.findRequiredViewAsType(source, R.id.ks_ad_tag_img, "field 'mAdTagImg'", ImageView.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.ks_native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    target.mMediaContentLayout = Utils.findRequiredViewAsType(source, R.id.ks_ad_media_content_layout, "field 'mMediaContentLayout'", FrameLayout.class);
    target.mAdTagTxt = Utils.findRequiredViewAsType(source, R.id.ks_ad_tag_txt, "field 'mAdTagTxt'", TextView.class);
    target.mAdDownloadTxt = Utils.findRequiredViewAsType(source, R.id.ks_ad_download_txt, "field 'mAdDownloadTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarAlmanacAdView target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field added to the view needs a lookup in the constructor and a matching null here.
    target.mAdImg = null;
    target.mAdTxt = null;
    target.mAdTagImg = null;
    target.mNativeAdContainer = null;
    target.mMediaContentLayout = null;
    target.mAdTagTxt = null;
    target.mAdDownloadTxt = null;
  }
}
