/*
 * Binds HuangLiPoffAdView's annotated fields to views found by id in the inflated layout, and
 * routes clicks on the three close buttons to onViewClicked. The constructor does every lookup at
 * once. unbind reverses this by nulling each bound field, detaching the click listeners and
 * dropping the target, and it may run only once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * Holds the close-button views only so that unbind can remove their listeners.
 */
public class HuangLiPoffAdView_ViewBinding implements Unbinder {
  private HuangLiPoffAdView target;

  private View viewCloseOnePic;

  private View viewCloseThreePic;

  private View viewClosePoff;

  /**
   * Each findRequired lookup fails with an exception naming the field or method if its id is
   * missing from source, so the layout must contain every id listed here.
   */
  public HuangLiPoffAdView_ViewBinding(final HuangLiPoffAdView target, View source) {
    this.target = target;

    // Reused for each close button in turn; the separate fields keep each button for unbind.
    View view;
    target.mTvOnePicAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_page_one_pic_ad_title, "field 'mTvOnePicAdTitle'", TextView.class);
    target.mAdOnePicImg = Utils.findRequiredViewAsType(source, R.id.iv_main_ad_one_pic_img, "field 'mAdOnePicImg'", ImageView.class);
    target.mClOnePicParent = Utils.findRequiredViewAsType(source, R.id.cl_one_pic_parent, "field 'mClOnePicParent'", ConstraintLayout.class);
    target.mTvThreePicAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_page_three_pic_ad_title, "field 'mTvThreePicAdTitle'", TextView.class);
    target.mEtImg1 = Utils.findRequiredViewAsType(source, R.id.et_img_1, "field 'mEtImg1'", ImageView.class);
    target.mEtImg2 = Utils.findRequiredViewAsType(source, R.id.et_img_2, "field 'mEtImg2'", ImageView.class);
    target.mEtImg3 = Utils.findRequiredViewAsType(source, R.id.et_img_3, "field 'mEtImg3'", ImageView.class);
    target.mAdLogoOnePicImg = Utils.findRequiredViewAsType(source, R.id.iv_main_ad_logo_one_pic_img, "field 'mAdLogoOnePicImg'", ImageView.class);
    target.mAdLogoThreePicImg = Utils.findRequiredViewAsType(source, R.id.iv_main_ad_logo_three_pic_img, "field 'mAdLogoThreePicImg'", ImageView.class);
    target.mLlThreePicParent = Utils.findRequiredViewAsType(source, R.id.ll_three_pic_parent, "field 'mLlThreePicParent'", LinearLayout.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.main_ad_layout, "field 'mAdLayout'", ETADLayout.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.main_native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    target.mTvAdHintOnePic = Utils.findRequiredViewAsType(source, R.id.tv_hint_main_ad_one_pic_img, "field 'mTvAdHintOnePic'", TextView.class);
    target.mTvAdHintThreePic = Utils.findRequiredViewAsType(source, R.id.tv_hint_main_ad_three_pic_img, "field 'mTvAdHintThreePic'", TextView.class);
    target.mClPoffParent = Utils.findRequiredViewAsType(source, R.id.cl_poff_ad_parent, "field 'mClPoffParent'", ConstraintLayout.class);
    target.mTvPoffTitle = Utils.findRequiredViewAsType(source, R.id.tv_poff_ad_title, "field 'mTvPoffTitle'", TextView.class);
    target.mAdPoffImg = Utils.findRequiredViewAsType(source, R.id.iv_poff_ad_img, "field 'mAdPoffImg'", ImageView.class);
    target.mAdPoffSubTitle = Utils.findRequiredViewAsType(source, R.id.ad_poff_sub_title, "field 'mAdPoffSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_main_ad_one_pic_parent, "method 'onViewClicked'");
    viewCloseOnePic = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_main_ad_three_pic_parent, "method 'onViewClicked'");
    viewCloseThreePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_main_ad_poff_parent, "method 'onViewClicked'");
    viewClosePoff = view;
    // The poff close button uses the same routing as the other two; onViewClicked tells the three
    // apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because the first call already set target to null.
   */
  @Override
  public void unbind() {
    HuangLiPoffAdView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code on the target that touches these fields gets null.
    target.mTvOnePicAdTitle = null;
    target.mAdOnePicImg = null;
    target.mClOnePicParent = null;
    target.mTvThreePicAdTitle = null;
    target.mEtImg1 = null;
    target.mEtImg2 = null;
    target.mEtImg3 = null;
    target.mAdLogoOnePicImg = null;
    target.mAdLogoThreePicImg = null;
    target.mLlThreePicParent = null;
    target.mAdLayout = null;
    target.mNativeAdContainer = null;
    target.mTvAdHintOnePic = null;
    target.mTvAdHintThreePic = null;
    target.mClPoffParent = null;
    target.mTvPoffTitle = null;
    target.mAdPoffImg = null;
    target.mAdPoffSubTitle = null;

    // Listeners are removed before the references are dropped, so later taps on the close buttons
    // no longer reach the target.
    viewCloseOnePic.setOnClickListener(null);
    viewCloseOnePic = null;
    viewCloseThreePic.setOnClickListener(null);
    viewCloseThreePic = null;
    viewClosePoff.setOnClickListener(null);
    viewClosePoff = null;
  }
}
