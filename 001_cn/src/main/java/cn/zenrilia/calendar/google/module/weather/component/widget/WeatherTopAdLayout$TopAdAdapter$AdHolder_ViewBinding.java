/*
 * Looks up the ad row's layout, icon and title views by id and assigns them to the holder's
 * fields, checking that each view has the expected type. unbind later clears those fields again.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class WeatherTopAdLayout$TopAdAdapter$AdHolder_ViewBinding implements Unbinder {
  private WeatherTopAdLayout.TopAdAdapter.AdHolder target;

  @UiThread
  public WeatherTopAdLayout$TopAdAdapter$AdHolder_ViewBinding(WeatherTopAdLayout.TopAdAdapter.AdHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is not in the row
    // or the view is of another type.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.resource_detail_bottom_ad_layout, "field 'mAdLayout'", ETADLayout.class);
    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ImageView.class);
    target.mAdTxt = Utils.findRequiredViewAsType(source, R.id.ad_txt, "field 'mAdTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherTopAdLayout.TopAdAdapter.AdHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdLayout = null;
    target.mAdImg = null;
    target.mAdTxt = null;
  }
}
