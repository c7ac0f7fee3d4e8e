/*
 * Binds HuangLiFragment's annotated fields to views in its inflated layout and routes clicks on
 * the ad layout and the share button to the fragment's handlers. unbind later clears those fields
 * and listeners so the views stop referring to the fragment.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HuangLiFragment_ViewBinding implements Unbinder {
  private HuangLiFragment target;

  /**
   * Held so unbind can remove the click listener, which captures the fragment.
   */
  private View adLayoutView;

  private View weatherShareView;

  public HuangLiFragment_ViewBinding(final HuangLiFragment target, View source) {
    this.target = target;

    View view;
    // Throws with this description in the message if the layout lacks the view; castView does the
    // same when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.et_ad_layout, "field 'mETADLayout' and method 'onAdLayoutClick'");
    target.mETADLayout = Utils.castView(view, R.id.et_ad_layout, "field 'mETADLayout'", ETADLayout.class);
    adLayoutView = view;
    // Debouncing drops rapid repeat taps, so a double tap launches the ad only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdLayoutClick(p0);
      }
    });
    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicTab'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.weather_share_img, "field 'mWeatherShareImg' and method 'onViewClicked'");
    target.mWeatherShareImg = Utils.castView(view, R.id.weather_share_img, "field 'mWeatherShareImg'", ETIconButtonTextView.class);
    weatherShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HuangLiFragment target = this.target;
    // Calling unbind twice fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on these view fields are null, so the fragment must not touch them after unbind.
    target.mETADLayout = null;
    target.mAdImg = null;
    target.llTitle = null;
    target.mMagicTab = null;
    target.mViewPager = null;
    target.mWeatherShareImg = null;

    adLayoutView.setOnClickListener(null);
    adLayoutView = null;
    weatherShareView.setOnClickListener(null);
    weatherShareView = null;
  }
}
