/*
 * Binds the almanac_ad_img view into CalendarAlmanacVipAdView.mAdImg and fails if the layout lacks
 * it. unbind clears the field.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarAlmanacVipAdView_ViewBinding implements Unbinder {
  private CalendarAlmanacVipAdView target;

  public CalendarAlmanacVipAdView_ViewBinding(CalendarAlmanacVipAdView target, View source) {
    this.target = target;

    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.almanac_ad_img, "field 'mAdImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarAlmanacVipAdView target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdImg = null;
  }
}
