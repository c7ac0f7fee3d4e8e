/*
 * Binds WeatherAlmanacCard's view fields to children of a source view by id, following
 * ButterKnife's Unbinder contract. The constructor resolves thirteen ids, and
 * findRequiredViewAsType throws when a view is missing or has the wrong type. unbind nulls the
 * same thirteen fields and can run only once per binding.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class WeatherAlmanacCard_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private WeatherAlmanacCard target;

  public WeatherAlmanacCard_ViewBinding(WeatherAlmanacCard target, View source) {
    this.target = target;

    target.mWeatherAdLayout = Utils.findRequiredViewAsType(source, R.id.weather_ad_layout, "field 'mWeatherAdLayout'", ETADLayout.class);
    target.mTempTxt = Utils.findRequiredViewAsType(source, R.id.temp_txt, "field 'mTempTxt'", TextView.class);
    target.mTypeTxt = Utils.findRequiredViewAsType(source, R.id.type_txt, "field 'mTypeTxt'", TextView.class);
    target.mAqiTxt = Utils.findRequiredViewAsType(source, R.id.aqi_txt, "field 'mAqiTxt'", TextView.class);
    target.mLocationTxt = Utils.findRequiredViewAsType(source, R.id.location_txt, "field 'mLocationTxt'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", ConstraintLayout.class);
    target.mWeatherLayout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'mWeatherLayout'", RelativeLayout.class);
    target.mCsLayout = Utils.findRequiredViewAsType(source, R.id.cs_layout, "field 'mCsLayout'", LinearLayout.class);
    target.mCsDescTxt = Utils.findRequiredViewAsType(source, R.id.cs_desc_txt, "field 'mCsDescTxt'", TextView.class);
    target.mCsActTxt = Utils.findRequiredViewAsType(source, R.id.cs_act_txt, "field 'mCsActTxt'", TextView.class);
    target.mCsActLayout = Utils.findRequiredViewAsType(source, R.id.cs_act_layout, "field 'mCsActLayout'", LinearLayout.class);
    target.mCsActImg = Utils.findRequiredViewAsType(source, R.id.cs_act_img, "field 'mCsActImg'", ImageView.class);
    // mCsCenterView is declared as a plain View, so findRequiredView needs no type check or cast.
    target.mCsCenterView = Utils.findRequiredView(source, R.id.cs_center_view, "field 'mCsCenterView'");
  }

  @Override
  public void unbind() {
    WeatherAlmanacCard target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing, because the
    // first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind one-shot and drops the binding's reference to
    // the card, even though the card's own fields are cleared afterwards through the local copy.
    this.target = null;

    target.mWeatherAdLayout = null;
    target.mTempTxt = null;
    target.mTypeTxt = null;
    target.mAqiTxt = null;
    target.mLocationTxt = null;
    target.mEmptyLayout = null;
    target.mWeatherLayout = null;
    target.mCsLayout = null;
    target.mCsDescTxt = null;
    target.mCsActTxt = null;
    target.mCsActLayout = null;
    target.mCsActImg = null;
    target.mCsCenterView = null;
  }
}
