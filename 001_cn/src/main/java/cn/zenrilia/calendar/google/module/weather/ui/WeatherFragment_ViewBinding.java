/*
 * Binds WeatherFragment's refresh list, top bar and background image from the inflated view,
 * throwing if any id is missing or has the wrong type. unbind nulls these fields and throws if it
 * is called a second time.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private WeatherFragment target;

  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    target.mWeRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.we_refresh_view, "field 'mWeRefreshRecyclerView'", WeRefreshRecyclerView.class);
    target.mTopView = Utils.findRequiredView(source, R.id.top_layout, "field 'mTopView'");
    target.mWeatherBgImg = Utils.findRequiredViewAsType(source, R.id.weather_bg_img, "field 'mWeatherBgImg'", ETNetworkImageView.class);
  }

  @Override
  public void unbind() {
    WeatherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeRefreshRecyclerView = null;
    target.mTopView = null;
    target.mWeatherBgImg = null;
  }
}
