/*
 * Connects a WeatherVideoForecastView to its child views. It assigns the four view fields by id
 * and routes clicks on the ad layout to the view's onClick through a debouncing listener. The
 * clicked view is kept so unbind can remove that listener as well as clearing the fields. unbind
 * throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class WeatherVideoForecastView_ViewBinding implements Unbinder {
  private WeatherVideoForecastView target;

  private View clickView;

  @UiThread
  public WeatherVideoForecastView_ViewBinding(final WeatherVideoForecastView target, View source) {
    this.target = target;

    // One view is both the mETADLayout field and the click target, so it is found once and then
    // cast to ETADLayout.
    View view = Utils.findRequiredView(source, R.id.weather_forecast_layout, "field 'mETADLayout' and method 'onClick'");
    target.mETADLayout = Utils.castView(view, R.id.weather_forecast_layout, "field 'mETADLayout'", ETADLayout.class);
    clickView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    target.mPublishTimeTxt = Utils.findRequiredViewAsType(source, R.id.pub_time_txt, "field 'mPublishTimeTxt'", TextView.class);
    target.mVideoCoverImg = Utils.findRequiredViewAsType(source, R.id.video_cover_img, "field 'mVideoCoverImg'", RoundedImageView.class);
    target.mForecastDateTxt = Utils.findRequiredViewAsType(source, R.id.forecast_date_txt, "field 'mForecastDateTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherVideoForecastView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mETADLayout = null;
    target.mPublishTimeTxt = null;
    target.mVideoCoverImg = null;
    target.mForecastDateTxt = null;

    // The anonymous listener holds a reference to target. Removing it drops that reference after
    // unbind.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
