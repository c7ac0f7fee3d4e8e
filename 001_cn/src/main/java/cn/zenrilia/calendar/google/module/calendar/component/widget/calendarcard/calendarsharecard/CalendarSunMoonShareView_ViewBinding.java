/*
 * Connects the sun-and-moon share view's @BindView fields to views in its inflated layout and
 * releases them again. The constructor looks up each id under source with ButterKnife's Utils, and
 * unbind drops those references. Construction must come before unbind, and unbind succeeds only
 * once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;

public class CalendarSunMoonShareView_ViewBinding implements Unbinder {
  private CalendarSunMoonShareView target;

  /**
   * Each lookup throws if the id is absent or the view has a different type, and the quoted field
   * name goes into that message. Layout ids and field types must therefore stay in step.
   */
  public CalendarSunMoonShareView_ViewBinding(CalendarSunMoonShareView target, View source) {
    this.target = target;

    target.mSunriseTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_time, "field 'mSunriseTimeTxt'", TextView.class);
    target.mSunsetTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_sunset_time, "field 'mSunsetTimeTxt'", TextView.class);
    target.mDayDurationTxt = Utils.findRequiredViewAsType(source, R.id.tv_day_duration, "field 'mDayDurationTxt'", TextView.class);
    target.mMoonRiseTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_moon_rise_time, "field 'mMoonRiseTimeTxt'", TextView.class);
    target.mMoonSetTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_moon_set_time, "field 'mMoonSetTimeTxt'", TextView.class);
    target.mMoonTypeTxt = Utils.findRequiredViewAsType(source, R.id.tv_moon_type, "field 'mMoonTypeTxt'", TextView.class);
    target.mSunriseView = Utils.findRequiredViewAsType(source, R.id.sun_view, "field 'mSunriseView'", CalendarSunView.class);
    target.mMoonView = Utils.findRequiredViewAsType(source, R.id.moon_view, "field 'mMoonView'", CalendarMoonView.class);
    target.mMoonRiseDayTxt = Utils.findRequiredViewAsType(source, R.id.tv_moon_rise_day, "field 'mMoonRiseDayTxt'", TextView.class);
    target.mMoonSetDayTxt = Utils.findRequiredViewAsType(source, R.id.tv_moon_set_day, "field 'mMoonSetDayTxt'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarSunMoonShareView target = this.target;
    // Clearing the target first makes a second unbind fail with IllegalStateException rather than
    // run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the share view drop its views once bindings are cleared. Any later
    // use of these fields in the view would then meet null.
    target.mSunriseTimeTxt = null;
    target.mSunsetTimeTxt = null;
    target.mDayDurationTxt = null;
    target.mMoonRiseTimeTxt = null;
    target.mMoonSetTimeTxt = null;
    target.mMoonTypeTxt = null;
    target.mSunriseView = null;
    target.mMoonView = null;
    target.mMoonRiseDayTxt = null;
    target.mMoonSetDayTxt = null;
    target.mTvDate = null;
  }
}
