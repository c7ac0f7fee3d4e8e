/*
 * Binds each view field of a LifeTimeLineAlmanacWeatherCard to the view with the matching id under
 * a given root, and clears those same fields again in unbind(). The constructor resolves every id
 * through ButterKnife's Utils.findRequiredViewAsType, which throws an IllegalStateException naming
 * the field when an id is missing from the source hierarchy or holds a view of another type. The
 * card's layout must therefore contain every id listed here, with views of the listed classes. The
 * binding holds the card in target between the two calls; unbind() works once, and a second call
 * throws because target is already null.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarAlmanacAdView;
import cn.zenrilia.calendar.google.module.main.component.widget.CalendarAlmanacVipAdView;
import cn.zenrilia.calendar.google.tools.astro.wishing.RiseNumberTextView;

/**
 * Implements ButterKnife's Unbinder so the card's owner can release all bound views through one
 * unbind() call.
 */
public class LifeTimeLineAlmanacWeatherCard_ViewBinding implements Unbinder {
  /**
   * The card whose fields were filled; it becomes null in unbind(), and that null is how a
   * repeated unbind is detected.
   */
  private LifeTimeLineAlmanacWeatherCard target;

  /**
   * Lookups run top to bottom and stop at the first failure, so the fields above a missing id are
   * already assigned on the card when the exception leaves this constructor, and the fields below
   * it keep their previous values.
   */
  public LifeTimeLineAlmanacWeatherCard_ViewBinding(LifeTimeLineAlmanacWeatherCard target,
      View source) {
    // Stored before any lookup; if a lookup throws, this binding object is never returned to the
    // caller, so unbind() is unreachable for that attempt.
    this.target = target;

    // The string argument is only the label used in the error message, such as "field
    // 'mLayoutAlmanac'", and the class argument is what the found view is cast to. A view of
    // another type under the id makes the lookup fail instead of leaving a wrongly typed field.
    target.mLayoutAlmanac = Utils.findRequiredViewAsType(source, R.id.id_layout_about_user_introduce, "field 'mLayoutAlmanac'", ETADLayout.class);
    // The lines from here through mLlFestival fill the card's mTv, mFl, mCs and mLl fields.
    // Renaming or removing one of these ids in the layout requires changing the matching line here
    // and the matching null assignment in unbind().
    target.mTvTimeNongli = Utils.findRequiredViewAsType(source, R.id.id_tv_time_nongli, "field 'mTvTimeNongli'", TextView.class);
    target.mTvJieqi = Utils.findRequiredViewAsType(source, R.id.id_tv_time_jieqi, "field 'mTvJieqi'", TextView.class);
    target.mFlJieqi = Utils.findRequiredViewAsType(source, R.id.id_fl_time_jieqi, "field 'mFlJieqi'", FrameLayout.class);
    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.id_tv_time_week, "field 'mTvWeek'", TextView.class);
    target.mTvFestival = Utils.findRequiredViewAsType(source, R.id.id_tv_time_festival, "field 'mTvFestival'", TextView.class);
    target.mTvYiji = Utils.findRequiredViewAsType(source, R.id.id_tv_time_yiji, "field 'mTvYiji'", TextView.class);
    // Bound as the androidx CardView, so the view under id_cs_weather must be that class or a
    // subclass of it.
    target.mCsWeather = Utils.findRequiredViewAsType(source, R.id.id_cs_weather, "field 'mCsWeather'", CardView.class);
    target.mLlFestival = Utils.findRequiredViewAsType(source, R.id.id_ll_festival, "field 'mLlFestival'",
        LinearLayout.class);
    // The mLifeLuck group mixes plain TextViews with two containers: mLifeLuckJqLayout must be a
    // FrameLayout and mLifeLuckFesLayout a LinearLayout, each checked against the inflated view.
    target.mLifeLuckNlTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_nl, "field 'mLifeLuckNlTxt'", TextView.class);
    target.mLifeLuckWeekTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_week, "field 'mLifeLuckWeekTxt'", TextView.class);
    target.mLifeLuckFestivalTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_festival, "field 'mLifeLuckFestivalTxt'", TextView.class);
    target.mLifeLuckYiTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_yi, "field 'mLifeLuckYiTxt'", TextView.class);
    target.mLifeLuckJiTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_ji, "field 'mLifeLuckJiTxt'", TextView.class);
    target.mLifeLuckJqLayout = Utils.findRequiredViewAsType(source, R.id.id_life_luck_jq_layout, "field 'mLifeLuckJqLayout'", FrameLayout.class);
    target.mLifeLuckJqTxt = Utils.findRequiredViewAsType(source, R.id.id_life_luck_jq, "field 'mLifeLuckJqTxt'", TextView.class);
    target.mLifeLuckFesLayout = Utils.findRequiredViewAsType(source, R.id.id_life_luck_festival_layout, "field 'mLifeLuckFesLayout'", LinearLayout.class);
    // The luck, weather, almanac and moon containers are all typed as the androidx
    // ConstraintLayout, so swapping any of them for another layout class in XML breaks this
    // lookup.
    target.mLifeLuckLayout = Utils.findRequiredViewAsType(source, R.id.id_life_luck_layout, "field 'mLifeLuckLayout'", ConstraintLayout.class);
    // The temperature field is typed as RiseNumberTextView, so a plain TextView under
    // id_life_weather_temp fails the type check even though it could show the same text.
    target.mLifeWeatherTempTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_temp, "field 'mLifeWeatherTempTxt'", RiseNumberTextView.class);
    target.mLifeWeatherTempDuTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_temp_du, "field 'mLifeWeatherTempDuTxt'", TextView.class);
    target.mLifeWeatherFutureTempTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_future_temp, "field 'mLifeWeatherFutureTempTxt'", TextView.class);
    target.mLifeWeatherTempLayout = Utils.findRequiredViewAsType(source, R.id.id_life_weather_temp_layout, "field 'mLifeWeatherTempLayout'", RelativeLayout.class);
    // Two separate ImageViews are required for the weather area, id_life_weather_empty_img and
    // id_life_weather_img, and both must exist even though the card may show only one at a time.
    target.mLifeWeatherEmptyImg = Utils.findRequiredViewAsType(source, R.id.id_life_weather_empty_img, "field 'mLifeWeatherEmptyImg'", ImageView.class);
    target.mLifeWeatherImg = Utils.findRequiredViewAsType(source, R.id.id_life_weather_img, "field 'mLifeWeatherImg'", ImageView.class);
    target.mLifeWeatherTypeTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_type, "field 'mLifeWeatherTypeTxt'", TextView.class);
    target.mLifeWeatherSectionTempTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_section_temp, "field 'mLifeWeatherSectionTempTxt'", TextView.class);
    target.mLifeWeatherLocationTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_location, "field 'mLifeWeatherLocationTxt'", TextView.class);
    target.mLifeWeatherAqiTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_aqi, "field 'mLifeWeatherAqiTxt'", TextView.class);
    target.mLifeWeatherDescTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_desc, "field 'mLifeWeatherDescTxt'", TextView.class);
    target.mLifeWeatherNlTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_nl, "field 'mLifeWeatherNlTxt'", TextView.class);
    target.mLifeWeatherYiJiTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_yiji, "field 'mLifeWeatherYiJiTxt'", TextView.class);
    target.mLifeWeatherWeekTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_week, "field 'mLifeWeatherWeekTxt'", TextView.class);
    target.mLifeWeatherLayout = Utils.findRequiredViewAsType(source, R.id.id_life_weather_layout, "field 'mLifeWeatherLayout'", ConstraintLayout.class);
    // The almanac group starts here; its image views, titles and values are resolved by id the
    // same way, each with its own required id.
    target.mLifeAlmanacImg = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_img, "field 'mLifeAlmanacImg'", ImageView.class);
    target.mLifeAlmanacChangeImg = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_change, "field 'mLifeAlmanacChangeImg'", ImageView.class);
    target.mLifeAlmanacMatchTitleTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_match_title, "field 'mLifeAlmanacMatchTitleTxt'", TextView.class);
    target.mLifeAlmanacMatchContentTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_match_content, "field 'mLifeAlmanacMatchContentTxt'", TextView.class);
    target.mLifeAlmanacYsTitleTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_ys_title, "field 'mLifeAlmanacYsTitleTxt'", TextView.class);
    // Typed as RatingBar, so the view under id_life_almanac_ys_bar must be a RatingBar or a
    // subclass of it.
    target.mLifeAlmanacYsBar = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_ys_bar, "field 'mLifeAlmanacYsBar'", RatingBar.class);
    target.mLifeAlmanacEmptyTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_empty_txt, "field 'mLifeAlmanacEmptyTxt'", TextView.class);
    target.mLifeAlmanacBestTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_best, "field 'mLifeAlmanacBestTxt'", TextView.class);
    target.mLifeAlmanacColorTitleTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_color_title, "field 'mLifeAlmanacColorTitleTxt'", TextView.class);
    target.mLifeAlmanacColorTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_color, "field 'mLifeAlmanacColorTxt'", TextView.class);
    target.mLifeAlmanacNumTitleTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_number_title, "field 'mLifeAlmanacNumTitleTxt'", TextView.class);
    target.mLifeAlmanacNumTxt = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_number, "field 'mLifeAlmanacNumTxt'", TextView.class);
    target.mLifeAlmanacLayout = Utils.findRequiredViewAsType(source, R.id.id_life_almanac_layout, "field 'mLifeAlmanacLayout'", ConstraintLayout.class);
    // The moon group follows; mLifeMoonTimeLayout is a RelativeLayout that holds the start and end
    // time and day texts bound right after it.
    target.mLifeMoonNlTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_nl, "field 'mLifeMoonNlTxt'", TextView.class);
    target.mLifeMoonWeekTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_week, "field 'mLifeMoonWeekTxt'", TextView.class);
    target.mLifeMoonYjTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_yiji, "field 'mLifeMoonYjTxt'", TextView.class);
    target.mLifeMoonTypeTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_type, "field 'mLifeMoonTypeTxt'", TextView.class);
    target.mLifeMoonEmptyTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_empty_title, "field 'mLifeMoonEmptyTxt'", TextView.class);
    target.mLifeMoonTimeLayout = Utils.findRequiredViewAsType(source, R.id.id_life_moon_time_layout, "field 'mLifeMoonTimeLayout'", RelativeLayout.class);
    target.mLifeMoonStartTimeTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_start_time, "field 'mLifeMoonStartTimeTxt'", TextView.class);
    target.mLifeMoonStartDayTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_start_day, "field 'mLifeMoonStartDayTxt'", TextView.class);
    target.mLifeMoonEndTimeTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_end_time, "field 'mLifeMoonEndTimeTxt'", TextView.class);
    target.mLifeMoonEndDayTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_end_day, "field 'mLifeMoonEndDayTxt'", TextView.class);
    target.mLifeMoonLayout = Utils.findRequiredViewAsType(source, R.id.id_life_moon_layout, "field 'mLifeMoonLayout'", ConstraintLayout.class);
    // Both ad views are required lookups of their project view classes, so the layout must declare
    // both ids even when only one ad form is used.
    target.mAlmanacAdView = Utils.findRequiredViewAsType(source, R.id.id_calendar_almanac_ad_view, "field 'mAlmanacAdView'", CalendarAlmanacAdView.class);
    target.mAlmanacVipAdView = Utils.findRequiredViewAsType(source, R.id.id_calendar_almanac_vip_ad_view, "field 'mAlmanacVipAdView'", CalendarAlmanacVipAdView.class);
  }

  /**
   * Releases the card's references to its views; it must be called at most once per binding.
   */
  @Override
  public void unbind() {
    // Copying to a local before the null check lets the method clear this.target first and still
    // reach the card's fields through the local.
    LifeTimeLineAlmanacWeatherCard target = this.target;
    // A second call finds target null and throws with the message "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a later call fails fast instead of clearing again.
    this.target = null;

    // Every field assigned by the constructor is nulled here in the same order, dropping the
    // card's hold on its view tree. Any code on the card that reads these fields afterwards gets
    // null, so the card must not touch its views after unbind().
    target.mLayoutAlmanac = null;
    target.mTvTimeNongli = null;
    target.mTvJieqi = null;
    target.mFlJieqi = null;
    target.mTvWeek = null;
    target.mTvFestival = null;
    target.mTvYiji = null;
    target.mCsWeather = null;
    target.mLlFestival = null;
    target.mLifeLuckNlTxt = null;
    target.mLifeLuckWeekTxt = null;
    target.mLifeLuckFestivalTxt = null;
    target.mLifeLuckYiTxt = null;
    target.mLifeLuckJiTxt = null;
    target.mLifeLuckJqLayout = null;
    target.mLifeLuckJqTxt = null;
    target.mLifeLuckFesLayout = null;
    target.mLifeLuckLayout = null;
    target.mLifeWeatherTempTxt = null;
    target.mLifeWeatherTempDuTxt = null;
    target.mLifeWeatherFutureTempTxt = null;
    target.mLifeWeatherTempLayout = null;
    target.mLifeWeatherEmptyImg = null;
    target.mLifeWeatherImg = null;
    target.mLifeWeatherTypeTxt = null;
    target.mLifeWeatherSectionTempTxt = null;
    target.mLifeWeatherLocationTxt = null;
    target.mLifeWeatherAqiTxt = null;
    target.mLifeWeatherDescTxt = null;
    target.mLifeWeatherNlTxt = null;
    target.mLifeWeatherYiJiTxt = null;
    target.mLifeWeatherWeekTxt = null;
    target.mLifeWeatherLayout = null;
    target.mLifeAlmanacImg = null;
    target.mLifeAlmanacChangeImg = null;
    target.mLifeAlmanacMatchTitleTxt = null;
    target.mLifeAlmanacMatchContentTxt = null;
    target.mLifeAlmanacYsTitleTxt = null;
    target.mLifeAlmanacYsBar = null;
    target.mLifeAlmanacEmptyTxt = null;
    target.mLifeAlmanacBestTxt = null;
    target.mLifeAlmanacColorTitleTxt = null;
    target.mLifeAlmanacColorTxt = null;
    target.mLifeAlmanacNumTitleTxt = null;
    target.mLifeAlmanacNumTxt = null;
    target.mLifeAlmanacLayout = null;
    target.mLifeMoonNlTxt = null;
    target.mLifeMoonWeekTxt = null;
    target.mLifeMoonYjTxt = null;
    target.mLifeMoonTypeTxt = null;
    target.mLifeMoonEmptyTxt = null;
    target.mLifeMoonTimeLayout = null;
    target.mLifeMoonStartTimeTxt = null;
    target.mLifeMoonStartDayTxt = null;
    target.mLifeMoonEndTimeTxt = null;
    target.mLifeMoonEndDayTxt = null;
    target.mLifeMoonLayout = null;
    // The two ad views are cleared last, matching their position at the end of the constructor; a
    // field added to the constructor needs its own line in this list as well.
    target.mAlmanacAdView = null;
    target.mAlmanacVipAdView = null;
  }
}
