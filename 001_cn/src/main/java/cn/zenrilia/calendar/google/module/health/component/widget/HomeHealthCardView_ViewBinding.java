/*
 * Binds the card's views by id and wires up their click listeners in ButterKnife's binding form.
 * The constructor finds each required view in source, casts it to the field type and stores it on
 * the target. Three card views get debouncing listeners that forward to onViewClicked. unbind
 * reverses this exactly once: it nulls the target's fields, removes the listeners and drops its
 * own references, and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.health.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.R;

public class HomeHealthCardView_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private HomeHealthCardView target;

  /**
   * These three clickable views are kept only so unbind can remove their listeners.
   */
  private View healthCardView;
  private View csCardView;
  private View weatherCardView;

  public HomeHealthCardView_ViewBinding(HomeHealthCardView target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail, and the description string names the field and method in
    // the error.
    view = Utils.findRequiredView(source, 2131302022,
        "field 'mWeatherCardView' and method 'onViewClicked'");
    // castView checks the view against the expected card type, using the same description in its
    // error.
    target.mWeatherCardView = Utils.castView(view, 2131302022,
        "field 'mWeatherCardView'", ETADCardView.class);
    weatherCardView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before it re-enables, so rapid
    // taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mWeatherBgImg = Utils.findRequiredViewAsType(source, 2131302018,
        "field 'mWeatherBgImg'", ImageView.class);
    target.mWeatherTempTxt = Utils.findRequiredViewAsType(source, 2131302093,
        "field 'mWeatherTempTxt'", TextView.class);
    target.mWeatherTypeTxt = Utils.findRequiredViewAsType(source, 2131302110,
        "field 'mWeatherTypeTxt'", TextView.class);
    target.mWeatherTypeImg = Utils.findRequiredViewAsType(source, 2131302107,
        "field 'mWeatherTypeImg'", ImageView.class);
    target.mWeatherLocationTxt = Utils.findRequiredViewAsType(source, 2131302071,
        "field 'mWeatherLocationTxt'", TextView.class);
    target.mWeatherEmptyTxt = Utils.findRequiredViewAsType(source, 2131302042,
        "field 'mWeatherEmptyTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cs_card_view,
        "field 'mCsCardView' and method 'onViewClicked'");
    target.mCsCardView = Utils.castView(view, R.id.cs_card_view,
        "field 'mCsCardView'", ETADCardView.class);
    csCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCsTitleTxt = Utils.findRequiredViewAsType(source, R.id.cs_title_txt,
        "field 'mCsTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, 2131298064,
        "field 'mHealthCardView' and method 'onViewClicked'");
    target.mHealthCardView = Utils.castView(view, 2131298064,
        "field 'mHealthCardView'", ETADCardView.class);
    healthCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mHealthBannerView = Utils.findRequiredViewAsType(source, 2131298062,
        "field 'mHealthBannerView'", WeBanner.class);
  }

  @Override
  public void unbind() {
    HomeHealthCardView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else so a second unbind hits the check above and throws.
    this.target = null;

    target.mWeatherCardView = null;
    target.mWeatherBgImg = null;
    target.mWeatherTempTxt = null;
    target.mWeatherTypeTxt = null;
    target.mWeatherTypeImg = null;
    target.mWeatherLocationTxt = null;
    target.mWeatherEmptyTxt = null;
    target.mCsCardView = null;
    target.mCsTitleTxt = null;
    target.mHealthCardView = null;
    target.mHealthBannerView = null;

    // Removing the listeners stops these views from keeping the target reachable through the
    // anonymous click classes.
    weatherCardView.setOnClickListener(null);
    weatherCardView = null;
    csCardView.setOnClickListener(null);
    csCardView = null;
    healthCardView.setOnClickListener(null);
    healthCardView = null;
  }
}
