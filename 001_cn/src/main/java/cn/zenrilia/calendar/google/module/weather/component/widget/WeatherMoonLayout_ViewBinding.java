/*
 * Wires WeatherMoonLayout's fields and click handling to the views of an inflated layout. The moon
 * label and icon are each fetched, cast to their field type and given a DebouncingOnClickListener
 * that forwards to onViewClicked; the other five fields are plain required lookups. The two
 * clickable views are also kept here, so unbind can remove their listeners after clearing the
 * target's fields.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class WeatherMoonLayout_ViewBinding implements Unbinder {
  private WeatherMoonLayout target;

  /**
   * Held only so unbind can detach the click listener; the target's mMoonTypeTxt field is nulled
   * separately.
   */
  private View typeTxtView;
  private View typeImgView;

  public WeatherMoonLayout_ViewBinding(WeatherMoonLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, and castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.moon_type_txt, "field 'mMoonTypeTxt' and method 'onViewClicked'");
    target.mMoonTypeTxt = Utils.castView(view, R.id.moon_type_txt, "field 'mMoonTypeTxt'", TextView.class);
    typeTxtView = view;
    // The debouncing listener drops a repeat click that arrives in the same frame, so a double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.moon_type_img, "field 'mMoonTypeImg' and method 'onViewClicked'");
    target.mMoonTypeImg = Utils.castView(view, R.id.moon_type_img, "field 'mMoonTypeImg'", ImageView.class);
    typeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mMoonStartTimeTxt = Utils.findRequiredViewAsType(source, R.id.moon_start_time_txt, "field 'mMoonStartTimeTxt'", TextView.class);
    target.mMoonEndTimeTxt = Utils.findRequiredViewAsType(source, R.id.moon_end_time_txt, "field 'mMoonEndTimeTxt'", TextView.class);
    target.mMoonFeatureLayout = Utils.findRequiredViewAsType(source, R.id.moon_feature_layout, "field 'mMoonFeatureLayout'", LinearLayout.class);
    target.mMoonStartDayTxt = Utils.findRequiredViewAsType(source, R.id.moon_start_day_txt, "field 'mMoonStartDayTxt'", TextView.class);
    target.mMoonEndDayTxt = Utils.findRequiredViewAsType(source, R.id.moon_end_day_txt, "field 'mMoonEndDayTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherMoonLayout target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoonTypeTxt = null;
    target.mMoonTypeImg = null;
    target.mMoonStartTimeTxt = null;
    target.mMoonEndTimeTxt = null;
    target.mMoonFeatureLayout = null;
    target.mMoonStartDayTxt = null;
    target.mMoonEndDayTxt = null;

    // The listeners are removed so these views stop calling into a layout whose bindings are gone.
    typeTxtView.setOnClickListener(null);
    typeTxtView = null;
    typeImgView.setOnClickListener(null);
    typeImgView = null;
  }
}
