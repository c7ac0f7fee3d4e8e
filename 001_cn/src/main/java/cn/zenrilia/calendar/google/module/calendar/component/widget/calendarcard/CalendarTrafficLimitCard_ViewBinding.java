/*
 * Connects CalendarTrafficLimitCard's annotated fields to views in its inflated layout and sends
 * clicks on four of them to the card's onViewClicked. This constructor runs during
 * ButterKnife.bind in the card's constructor. Each lookup is required, so a layout lacking any of
 * these ids throws at that point. The four clickable views are also kept here so unbind can remove
 * their listeners. unbind clears every bound field and listener and throws IllegalStateException
 * when called a second time.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.R;

public class CalendarTrafficLimitCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CalendarTrafficLimitCard limitCard;

  private View todayRlView;

  private View tomorrowRlView;

  private View noCityView;

  private View settingView;

  public CalendarTrafficLimitCard_ViewBinding(CalendarTrafficLimitCard limitCard, View view) {
    this.limitCard = limitCard;
    limitCard.mLimitTitleTv = Utils.findRequiredViewAsType(view, 2131298809, "field 'mLimitTitleTv'", TextView.class);
    limitCard.mTodayDateTxt = Utils.findRequiredViewAsType(view, 2131300843, "field 'mTodayDateTxt'", TextView.class);
    limitCard.mTodayNumberTxt = Utils.findRequiredViewAsType(view, 2131300878, "field 'mTodayNumberTxt'", TextView.class);
    limitCard.mTodayStatusTxt = Utils.findRequiredViewAsType(view, 2131300886, "field 'mTodayStatusTxt'", TextView.class);
    limitCard.mTomorrowDateTxt = Utils.findRequiredViewAsType(view, 2131300905, "field 'mTomorrowDateTxt'", TextView.class);
    limitCard.mTomorrowNumberTxt = Utils.findRequiredViewAsType(view, 2131300906, "field 'mTomorrowNumberTxt'", TextView.class);
    limitCard.mTomorrowStatusTxt = Utils.findRequiredViewAsType(view, 2131300907, "field 'mTomorrowStatusTxt'", TextView.class);
    limitCard.mCalendarCardLoadingView = Utils.findRequiredViewAsType(view, 2131297012, "field 'mCalendarCardLoadingView'", LoadingView.class);
    // The ids wired for clicks here match the card's @OnClick list and its switch, so a new
    // clickable view has to be added in both places.
    View todayRlView = Utils.findRequiredView(view, 2131298810, "field 'mLimitTodayRl' and method 'onViewClicked'");
    limitCard.mLimitTodayRl = Utils.castView(todayRlView, 2131298810, "field 'mLimitTodayRl'", LinearLayout.class);
    this.todayRlView = todayRlView;
    // Debouncing drops rapid repeat taps, which reduces double page openings from a day tile.
    todayRlView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            limitCard.onViewClicked(v);
          }
        });
    View tomorrowRlView = Utils.findRequiredView(view, 2131298811, "field 'mLimitTomorrowRl' and method 'onViewClicked'");
    limitCard.mLimitTomorrowRl = Utils.castView(tomorrowRlView, 2131298811, "field 'mLimitTomorrowRl'", LinearLayout.class);
    this.tomorrowRlView = tomorrowRlView;
    tomorrowRlView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            limitCard.onViewClicked(v);
          }
        });
    // The no-city view and the setting text both lead to the city picker in onViewClicked.
    View noCityView = Utils.findRequiredView(view, 2131298806, "field 'mLimitNoCity' and method 'onViewClicked'");
    limitCard.mLimitNoCity = Utils.castView(noCityView, 2131298806, "field 'mLimitNoCity'", RelativeLayout.class);
    this.noCityView = noCityView;
    noCityView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            limitCard.onViewClicked(v);
          }
        });
    View settingView = Utils.findRequiredView(view, 2131298808, "field 'mLimitSettingTxt' and method 'onViewClicked'");
    limitCard.mLimitSettingTxt = Utils.castView(settingView, 2131298808, "field 'mLimitSettingTxt'", TextView.class);
    this.settingView = settingView;
    settingView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            limitCard.onViewClicked(v);
          }
        });
    // The parent layout is bound without a listener; bindLimitData only sets its visibility.
    limitCard.mLimitParentCl = Utils.findRequiredViewAsType(view, R.id.id_life_weather_section_temp, "field 'mLimitParentCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CalendarTrafficLimitCard limitCard = this.limitCard;
    if (limitCard == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Cleared first so that a repeated unbind is detected.
    this.limitCard = null;
    limitCard.mLimitTitleTv = null;
    limitCard.mTodayDateTxt = null;
    limitCard.mTodayNumberTxt = null;
    limitCard.mTodayStatusTxt = null;
    limitCard.mTomorrowDateTxt = null;
    limitCard.mTomorrowNumberTxt = null;
    limitCard.mTomorrowStatusTxt = null;
    limitCard.mCalendarCardLoadingView = null;
    limitCard.mLimitTodayRl = null;
    limitCard.mLimitTomorrowRl = null;
    limitCard.mLimitNoCity = null;
    limitCard.mLimitSettingTxt = null;
    limitCard.mLimitParentCl = null;
    // The kept views lose their listeners; otherwise those listeners would keep calling the card
    // after its fields are gone.
    this.todayRlView.setOnClickListener(null);
    this.todayRlView = null;
    this.tomorrowRlView.setOnClickListener(null);
    this.tomorrowRlView = null;
    this.noCityView.setOnClickListener(null);
    this.noCityView = null;
    this.settingView.setOnClickListener(null);
    this.settingView = null;
  }
}
