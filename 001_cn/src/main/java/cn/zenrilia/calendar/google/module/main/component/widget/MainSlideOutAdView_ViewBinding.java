/*
 * Wires the views of a slide-out ad layout onto the fields of a MainSlideOutAdView and routes taps
 * on the close image to its onViewClicked. The constructor does every lookup at once, so a layout
 * missing any of the seven ids fails at binding time rather than at first use. unbind reverses
 * that work and may run only once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MainSlideOutAdView_ViewBinding implements Unbinder {
  private MainSlideOutAdView target;

  /**
   * Held only so unbind can detach the click listener, because the target's own mCloseAdImg field
   * is nulled before that point.
   */
  private View viewCloseAdImg;

  public MainSlideOutAdView_ViewBinding(final MainSlideOutAdView target, View source) {
    this.target = target;

    View view;
    target.mAdCoverImg = Utils.findRequiredViewAsType(source, R.id.ad_cover_img, "field 'mAdCoverImg'", ImageView.class);
    target.mAdTypeImg = Utils.findRequiredViewAsType(source, R.id.ad_type_img, "field 'mAdTypeImg'", ImageView.class);
    target.mAdContentTv = Utils.findRequiredViewAsType(source, R.id.ad_content_tv, "field 'mAdContentTv'", TextView.class);
    target.mTvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'mTvAd'", TextView.class);
    // Fetched as a plain view first because it needs both a typed field and a debounced click
    // listener that forwards to onViewClicked.
    view = Utils.findRequiredView(source, R.id.close_ad_img, "field 'mCloseAdImg' and method 'onViewClicked'");
    target.mCloseAdImg = Utils.castView(view, R.id.close_ad_img, "field 'mCloseAdImg'", ImageView.class);
    viewCloseAdImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    target.mClAdParent = Utils.findRequiredViewAsType(source, R.id.cl_ad_parent, "field 'mClAdParent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MainSlideOutAdView target = this.target;
    // A second unbind throws, since target is cleared just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdCoverImg = null;
    target.mAdTypeImg = null;
    target.mAdContentTv = null;
    target.mTvAd = null;
    target.mCloseAdImg = null;
    target.mNativeAdContainer = null;
    target.mClAdParent = null;

    viewCloseAdImg.setOnClickListener(null);
    viewCloseAdImg = null;
  }
}
