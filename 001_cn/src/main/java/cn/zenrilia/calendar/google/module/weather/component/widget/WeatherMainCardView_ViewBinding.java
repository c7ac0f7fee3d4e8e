/*
 * Connects WeatherMainCardView's 13 annotated view fields and its onClick handler to the views in
 * the inflated layout. Each id is looked up in source and type-checked before assignment. A lookup
 * fails if the id is missing or the view has another type. Three views, the content layout, the
 * empty layout and the fortune layout, get debouncing listeners that call onClick, and onClick
 * tells them apart by id. unbind clears the fields, detaches all three listeners, and throws if
 * called a second time.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class WeatherMainCardView_ViewBinding implements Unbinder {

  /**
   * Held so unbind can clear the target's fields. Nulling it marks the binding as released.
   */
  private WeatherMainCardView target;
  /**
   * The three click sources are kept here so unbind can remove their listeners even after the
   * target's fields are cleared.
   */
  private View contentSecView;
  private View fortuneView;
  private View emptyView;

  public WeatherMainCardView_ViewBinding(final WeatherMainCardView target, View source) {
    this.target = target;

    target.mWeatherTypeSecImg = Utils.findRequiredViewAsType(source, R.id.weatherTypeSecImg, "field 'mWeatherTypeSecImg'", android.widget.ImageView.class);
    target.mWeatherTempSecTxt = Utils.findRequiredViewAsType(source, R.id.weatherTempSecTxt, "field 'mWeatherTempSecTxt'", android.widget.TextView.class);
    target.mWeatherTypeSecTxt = Utils.findRequiredViewAsType(source, R.id.weatherTypeSecTxt, "field 'mWeatherTypeSecTxt'", android.widget.TextView.class);
    target.mWeatherCitySecTxt = Utils.findRequiredViewAsType(source, R.id.weatherCitySecTxt, "field 'mWeatherCitySecTxt'", android.widget.TextView.class);
    // The untyped lookup is kept because this view serves both as the field value and as a click
    // source. The cast on the next line assigns the field.
    contentSecView = Utils.findRequiredView(source, R.id.weatherContentSecLayout, "field 'mWeatherContentSecLayout' and method 'onClick'");
    target.mWeatherContentSecLayout = Utils.castView(contentSecView, R.id.weatherContentSecLayout, "field 'mWeatherContentSecLayout'", androidx.constraintlayout.widget.ConstraintLayout.class);
    // Debouncing drops rapid repeat taps, so one burst opens the main activity only once.
    contentSecView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Wired like the content layout. The card's visibility logic shows only one of the two at a
    // time.
    emptyView = Utils.findRequiredView(source, R.id.weatherEmptyLayout, "field 'mWeatherEmptyLayout' and method 'onClick'");
    target.mWeatherEmptyLayout = Utils.castView(emptyView, R.id.weatherEmptyLayout, "field 'mWeatherEmptyLayout'", androidx.constraintlayout.widget.ConstraintLayout.class);
    emptyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mWeatherChooseTxt = Utils.findRequiredViewAsType(source, R.id.weatherChooseTxt, "field 'mWeatherChooseTxt'", android.widget.TextView.class);
    target.mWeatherChooseImg = Utils.findRequiredViewAsType(source, R.id.weatherChooseImg, "field 'mWeatherChooseImg'", android.widget.ImageView.class);
    target.mFortuneScoreView = Utils.findRequiredViewAsType(source, R.id.fortuneScoreView, "field 'mFortuneScoreView'", cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneScoreView.class);
    target.mFortuneNumTxt = Utils.findRequiredViewAsType(source, R.id.fortuneNumTxt, "field 'mFortuneNumTxt'", android.widget.TextView.class);
    target.mFortuneDescTxt = Utils.findRequiredViewAsType(source, R.id.fortuneDescTxt, "field 'mFortuneDescTxt'", android.widget.TextView.class);
    target.mFortuneEnterImg = Utils.findRequiredViewAsType(source, R.id.fortuneEnterImg, "field 'mFortuneEnterImg'", android.widget.ImageView.class);
    target.mFortuneScoreTxt = Utils.findRequiredViewAsType(source, R.id.fortuneScoreTxt, "field 'mFortuneScoreTxt'", android.widget.TextView.class);
    // The fortune layout has no field on the target. It is bound only for clicks, so the error
    // text mentions just the method.
    fortuneView = Utils.findRequiredView(source, R.id.fortuneLayout, "method 'onClick'");
    fortuneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherMainCardView target = this.target;
    // A second unbind finds target already null and throws, so cleanup runs at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared here. The fortune layout has no field, so its cleanup is just the
    // listener below.
    target.mWeatherTypeSecImg = null;
    target.mWeatherTempSecTxt = null;
    target.mWeatherTypeSecTxt = null;
    target.mWeatherCitySecTxt = null;
    target.mWeatherContentSecLayout = null;
    target.mWeatherEmptyLayout = null;
    target.mWeatherChooseTxt = null;
    target.mWeatherChooseImg = null;
    target.mFortuneScoreView = null;
    target.mFortuneNumTxt = null;
    target.mFortuneDescTxt = null;
    target.mFortuneEnterImg = null;
    target.mFortuneScoreTxt = null;

    // Removing listeners drops the anonymous classes' references to the target view.
    contentSecView.setOnClickListener(null);
    contentSecView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
    fortuneView.setOnClickListener(null);
    fortuneView = null;
  }
}
