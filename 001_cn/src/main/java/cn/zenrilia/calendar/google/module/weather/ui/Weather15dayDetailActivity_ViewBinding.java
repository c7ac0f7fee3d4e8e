/*
 * Connects the 15-day detail activity to its layout. The constructor looks up every view the
 * activity marks with @BindView and stores it in the matching field. It also attaches debounced
 * click listeners that forward clicks on the top bar and share button to onClick and
 * onShareImgClick. unbind undoes all of this by nulling the fields and detaching the listeners.
 * The target field doubles as a state flag: it is non-null from construction until the first
 * unbind.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.weather.component.widget.BarProgressView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherIndexAdView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;

public class Weather15dayDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already gone.
   */
  private Weather15dayDetailActivity target;

  /**
   * Kept so unbind can remove the click listener from the top bar view.
   */
  private View view2131300919;

  /**
   * Kept so unbind can remove the click listener from the share button view.
   */
  private View view2131300922;

  public Weather15dayDetailActivity_ViewBinding(final Weather15dayDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup requires a view with this id and type. The quoted text names the field in the
    // error raised when the view is missing or has another type.
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_title_txt, "field 'mTitleTxt'", TextView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.rl_toolbar_layout, "field 'mToolbarLayout'", RelativeLayout.class);
    target.mDateRv = Utils.findRequiredViewAsType(source, R.id.rv_date, "field 'mDateRv'", RecyclerView.class);
    target.mDayTempTxt = Utils.findRequiredViewAsType(source, R.id.tv_day_temp_txt, "field 'mDayTempTxt'", TextView.class);
    target.mWeatherIconImg = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon_img, "field 'mWeatherIconImg'", ImageView.class);
    target.mWeatherDescTxt = Utils.findRequiredViewAsType(source, R.id.tv_weather_desc_txt, "field 'mWeatherDescTxt'", TextView.class);
    target.mNightTempTxt = Utils.findRequiredViewAsType(source, R.id.tv_night_temp_txt, "field 'mNightTempTxt'", TextView.class);
    target.mComfortDescTxt = Utils.findRequiredViewAsType(source, R.id.tv_comfort_desc_txt, "field 'mComfortDescTxt'", TextView.class);
    target.mWindLevelBar = Utils.findRequiredViewAsType(source, R.id.bpv_wind_level_bar, "field 'mWindLevelBar'", BarProgressView.class);
    target.mWindLevelText = Utils.findRequiredViewAsType(source, R.id.tv_wind_level_text, "field 'mWindLevelText'", TextView.class);
    target.mWindDirectionText = Utils.findRequiredViewAsType(source, R.id.tv_wind_direction_text, "field 'mWindDirectionText'", TextView.class);
    target.mHumidityBar = Utils.findRequiredViewAsType(source, R.id.bpv_humidity_bar, "field 'mHumidityBar'", BarProgressView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.tv_humidity_text, "field 'mHumidityText'", TextView.class);
    target.mRainingProbabilityBar = Utils.findRequiredViewAsType(source, R.id.bpv_raining_probability_bar, "field 'mRainingProbabilityBar'", BarProgressView.class);
    target.mRainingProbabilityText = Utils.findRequiredViewAsType(source, R.id.tv_raining_probability_text, "field 'mRainingProbabilityText'", TextView.class);
    target.mUvLevelBar = Utils.findRequiredViewAsType(source, R.id.bpv_uv_level_bar, "field 'mUvLevelBar'", BarProgressView.class);
    target.mUvLevelText = Utils.findRequiredViewAsType(source, R.id.tv_uv_level_text, "field 'mUvLevelText'", TextView.class);
    target.mWeatherIndexAdView = Utils.findRequiredViewAsType(source, R.id.wiav_weather_index_ad_view, "field 'mWeatherIndexAdView'", WeatherIndexAdView.class);
    target.mTodayAqiTxt = Utils.findRequiredViewAsType(source, R.id.tv_today_aqi_txt, "field 'mTodayAqiTxt'", TextView.class);
    target.mAirQualityTxt = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_txt, "field 'mAirQualityTxt'", TextView.class);
    target.mTodayAqiLayout = Utils.findRequiredViewAsType(source, R.id.ll_today_aqi_layout, "field 'mTodayAqiLayout'", LinearLayout.class);
    target.mAirSuggestionTxt = Utils.findRequiredViewAsType(source, R.id.tv_air_suggestion_txt, "field 'mAirSuggestionTxt'", TextView.class);
    target.mAirQualityLayout = Utils.findRequiredViewAsType(source, R.id.ll_air_quality_layout, "field 'mAirQualityLayout'", LinearLayout.class);
    target.mObserveScrollView = Utils.findRequiredViewAsType(source, R.id.osv_observe_scroll_view, "field 'mObserveScrollView'", ObservableScrollView.class);
    // Click views are looked up by id only, since only setOnClickListener is needed. The text
    // names the handler method in any error.
    view = Utils.findRequiredView(source, R.id.rl_top_bar_layout, "method 'onClick'");
    view2131300919 = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_img, "method 'onShareImgClick'");
    view2131300922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareImgClick();
      }
    });
  }

  @Override
  public void unbind() {
    Weather15dayDetailActivity target = this.target;
    // A second call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above catches any repeat call.
    this.target = null;

    // Nulling the activity's fields drops its references to the layout's views.
    target.mTitleTxt = null;
    target.mToolbarLayout = null;
    target.mDateRv = null;
    target.mDayTempTxt = null;
    target.mWeatherIconImg = null;
    target.mWeatherDescTxt = null;
    target.mNightTempTxt = null;
    target.mComfortDescTxt = null;
    target.mWindLevelBar = null;
    target.mWindLevelText = null;
    target.mWindDirectionText = null;
    target.mHumidityBar = null;
    target.mHumidityText = null;
    target.mRainingProbabilityBar = null;
    target.mRainingProbabilityText = null;
    target.mUvLevelBar = null;
    target.mUvLevelText = null;
    target.mWeatherIndexAdView = null;
    target.mTodayAqiTxt = null;
    target.mAirQualityTxt = null;
    target.mTodayAqiLayout = null;
    target.mAirSuggestionTxt = null;
    target.mAirQualityLayout = null;
    target.mObserveScrollView = null;

    // The listeners are removed so the views stop holding the activity through the anonymous
    // listeners that call it.
    view2131300919.setOnClickListener(null);
    view2131300919 = null;
    view2131300922.setOnClickListener(null);
    view2131300922 = null;
  }
}
