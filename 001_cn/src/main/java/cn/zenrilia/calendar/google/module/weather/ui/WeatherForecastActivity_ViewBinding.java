/*
 * Binds WeatherForecastActivity's views from a source view and wires the back image's click to the
 * activity's onClick. The constructor fills every view field at once. Each lookup throws if its id
 * is missing or the view has the wrong class. unbind reverses this: it nulls the same fields,
 * detaches the click listener and drops the target, so a second call throws.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayTrendView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherIndexAdView;
import cn.zenrilia.calendar.google.view.ETScrollView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class WeatherForecastActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private WeatherForecastActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back image.
   */
  private View viewBackImg;

  public WeatherForecastActivity_ViewBinding(final WeatherForecastActivity target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ETScrollView.class);
    // Looked up as a plain View first because the same view serves both the mBackImg field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'mBackImg' and method 'onClick'");
    target.mBackImg = Utils.castView(view, R.id.back_img, "field 'mBackImg'", ImageView.class);
    viewBackImg = view;
    // Butterknife's debouncing listener ignores extra taps that arrive before the previous click
    // has been handled, so onClick does not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Each remaining lookup throws if the id is absent from source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mToolbarTitleTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_title_txt, "field 'mToolbarTitleTxt'", TextView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", RelativeLayout.class);
    target.mForecastCalendarLayout = Utils.findRequiredViewAsType(source, R.id.forecast_calendar_layout, "field 'mForecastCalendarLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", WeViewPager.class);
    target.mDateTxt = Utils.findRequiredViewAsType(source, R.id.date_txt, "field 'mDateTxt'", TextView.class);
    target.mTempRangTxt = Utils.findRequiredViewAsType(source, R.id.temp_rang_txt, "field 'mTempRangTxt'", TextView.class);
    target.mAqiTxt = Utils.findRequiredViewAsType(source, R.id.aqi_txt, "field 'mAqiTxt'", TextView.class);
    target.mNlDateTxt = Utils.findRequiredViewAsType(source, R.id.nl_date_txt, "field 'mNlDateTxt'", TextView.class);
    target.mWeatherDescTxt = Utils.findRequiredViewAsType(source, R.id.weather_desc_txt, "field 'mWeatherDescTxt'", TextView.class);
    target.mWeatherChangeTxt = Utils.findRequiredViewAsType(source, R.id.weather_change_txt, "field 'mWeatherChangeTxt'", TextView.class);
    target.mWeatherForecast40Layout = Utils.findRequiredViewAsType(source, R.id.weather_forecast_40_layout, "field 'mWeatherForecast40Layout'", ConstraintLayout.class);
    target.mWeatherIndexAdView = Utils.findRequiredViewAsType(source, R.id.weather_index_ad_view, "field 'mWeatherIndexAdView'", WeatherIndexAdView.class);
    target.mWeather40TrendView = Utils.findRequiredViewAsType(source, R.id.weather_40_trend_view, "field 'mWeather40TrendView'", Weather40DayTrendView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
  }

  /**
   * Must be called at most once per binding, after which the activity's view fields are null and
   * must not be used.
   */
  @Override
  public void unbind() {
    WeatherForecastActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mBackImg = null;
    target.mToolbarTitleTxt = null;
    target.mToolbarLayout = null;
    target.mForecastCalendarLayout = null;
    target.mViewPager = null;
    target.mDateTxt = null;
    target.mTempRangTxt = null;
    target.mAqiTxt = null;
    target.mNlDateTxt = null;
    target.mWeatherDescTxt = null;
    target.mWeatherChangeTxt = null;
    target.mWeatherForecast40Layout = null;
    target.mWeatherIndexAdView = null;
    target.mWeather40TrendView = null;
    target.mMagicIndicator = null;

    // Clearing the listener stops the view from keeping the activity reachable through the
    // anonymous listener.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
