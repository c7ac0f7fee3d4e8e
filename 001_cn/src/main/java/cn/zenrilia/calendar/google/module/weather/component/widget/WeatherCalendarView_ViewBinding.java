/*
 * Binds WeatherCalendarView's three TextViews by id, throwing if any is missing or is not a
 * TextView. unbind nulls them again and throws if the binding was already cleared.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class WeatherCalendarView_ViewBinding implements Unbinder {
  private WeatherCalendarView target;

  public WeatherCalendarView_ViewBinding(WeatherCalendarView target, View source) {
    this.target = target;

    target.mWeatherTempTxt = Utils.findRequiredViewAsType(source, R.id.weather_temp_txt, "field 'mWeatherTempTxt'", TextView.class);
    target.mWeatherTypeTxt = Utils.findRequiredViewAsType(source, R.id.weather_type_txt, "field 'mWeatherTypeTxt'", TextView.class);
    target.mWeatherCityTxt = Utils.findRequiredViewAsType(source, R.id.weather_city_txt, "field 'mWeatherCityTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherCalendarView target = this.target;
    // Target is nulled on the first call, so a repeated unbind fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeatherTempTxt = null;
    target.mWeatherTypeTxt = null;
    target.mWeatherCityTxt = null;
  }
}
