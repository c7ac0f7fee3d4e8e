/*
 * ButterKnife binding for CalendarSunMoonCard. Its constructor looks up each view the card binds,
 * assigns it to the matching field and wires the city prompt and the share icon to onViewClicked
 * through debouncing listeners. unbind reverses this by nulling every field and detaching both
 * listeners, and it may succeed only once per binding.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;

public class CalendarSunMoonCard_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can detach the click listener from the city prompt.
     */
    private View weatherCityView;

    /**
     * Kept so that unbind can detach the click listener from the share icon.
     */
    private View shareView;

    /**
     * Non-null while the bindings are live; unbind clears it first and uses null to detect a
     * second call.
     */
    private CalendarSunMoonCard target;

    public CalendarSunMoonCard_ViewBinding(CalendarSunMoonCard calendarSunMoonCard, View view) {
        this.target = calendarSunMoonCard;
        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type, so the layout and the fields must stay in step.
        calendarSunMoonCard.mSunriseTxt = Utils.findRequiredViewAsType(view, R.id.mSunriseTxt, "field 'mSunriseTxt'", TextView.class);
        calendarSunMoonCard.mSunriseTimeTxt = Utils.findRequiredViewAsType(view, R.id.mSunriseTimeTxt, "field 'mSunriseTimeTxt'", TextView.class);
        calendarSunMoonCard.mSunsetTxt = Utils.findRequiredViewAsType(view, R.id.mSunsetTxt, "field 'mSunsetTxt'", TextView.class);
        calendarSunMoonCard.mSunsetTimeTxt = Utils.findRequiredViewAsType(view, R.id.mSunsetTimeTxt, "field 'mSunsetTimeTxt'", TextView.class);
        calendarSunMoonCard.mDayDurationTxt = Utils.findRequiredViewAsType(view, R.id.mDayDurationTxt, "field 'mDayDurationTxt'", TextView.class);
        calendarSunMoonCard.mMoonRiseTxt = Utils.findRequiredViewAsType(view, R.id.mMoonRiseTxt, "field 'mMoonRiseTxt'", TextView.class);
        calendarSunMoonCard.mMoonRiseTimeTxt = Utils.findRequiredViewAsType(view, R.id.mMoonRiseTimeTxt, "field 'mMoonRiseTimeTxt'", TextView.class);
        calendarSunMoonCard.mMoonSetTxt = Utils.findRequiredViewAsType(view, R.id.mMoonSetTxt, "field 'mMoonSetTxt'", TextView.class);
        calendarSunMoonCard.mMoonSetTimeTxt = Utils.findRequiredViewAsType(view, R.id.mMoonSetTimeTxt, "field 'mMoonSetTimeTxt'", TextView.class);
        calendarSunMoonCard.mMoonTypeTitleTxt = Utils.findRequiredViewAsType(view, R.id.mMoonTypeTitleTxt, "field 'mMoonTypeTitleTxt'", TextView.class);
        calendarSunMoonCard.mMoonTypeTxt = Utils.findRequiredViewAsType(view, R.id.mMoonTypeTxt, "field 'mMoonTypeTxt'", TextView.class);
        calendarSunMoonCard.mTitleTxt = Utils.findRequiredViewAsType(view, R.id.mTitleTxt, "field 'mTitleTxt'", TextView.class);
        calendarSunMoonCard.mSunriseView = Utils.findRequiredViewAsType(view, R.id.mSunriseView, "field 'mSunriseView'", CalendarSunView.class);
        calendarSunMoonCard.mMoonView = Utils.findRequiredViewAsType(view, R.id.mMoonView, "field 'mMoonView'", CalendarMoonView.class);
        // Found as a plain View first because it serves both the field and the click listener; the
        // description names both for the error message.
        View weatherCityView = Utils.findRequiredView(view, R.id.mWeatherCityTxt, "field 'mWeatherCityTxt' and method 'onViewClicked'");
        calendarSunMoonCard.mWeatherCityTxt = Utils.castView(weatherCityView, R.id.mWeatherCityTxt, "field 'mWeatherCityTxt'", TextView.class);
        this.weatherCityView = weatherCityView;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-thread pass, so a fast double tap reaches onViewClicked once.
        weatherCityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the clicked view on, and onViewClicked tells the two sources apart by id.
                calendarSunMoonCard.onViewClicked(view);
            }
        });
        calendarSunMoonCard.mSunLayout = Utils.findRequiredViewAsType(view, R.id.mSunLayout, "field 'mSunLayout'", LinearLayout.class);
        calendarSunMoonCard.mMoonLayout = Utils.findRequiredViewAsType(view, R.id.mMoonLayout, "field 'mMoonLayout'", LinearLayout.class);
        View shareView = Utils.findRequiredView(view, R.id.mShareImg, "field 'mShareImg' and method 'onViewClicked'");
        calendarSunMoonCard.mShareImg = Utils.castView(shareView, R.id.mShareImg, "field 'mShareImg'", ImageView.class);
        this.shareView = shareView;
        // Uses the same debouncing wiring as the city prompt, so both sources share one handler.
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                calendarSunMoonCard.onViewClicked(view);
            }
        });
        calendarSunMoonCard.mMoonRiseDayTxt = Utils.findRequiredViewAsType(view, R.id.mMoonRiseDayTxt, "field 'mMoonRiseDayTxt'", TextView.class);
        calendarSunMoonCard.mMoonSetDayTxt = Utils.findRequiredViewAsType(view, R.id.mMoonSetDayTxt, "field 'mMoonSetDayTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading target and then nulling it makes any repeat call fall through to the exception.
        CalendarSunMoonCard calendarSunMoonCard = this.target;
        if (calendarSunMoonCard != null) {
            this.target = null;
            calendarSunMoonCard.mSunriseTxt = null;
            calendarSunMoonCard.mSunriseTimeTxt = null;
            calendarSunMoonCard.mSunsetTxt = null;
            calendarSunMoonCard.mSunsetTimeTxt = null;
            calendarSunMoonCard.mDayDurationTxt = null;
            calendarSunMoonCard.mMoonRiseTxt = null;
            calendarSunMoonCard.mMoonRiseTimeTxt = null;
            calendarSunMoonCard.mMoonSetTxt = null;
            calendarSunMoonCard.mMoonSetTimeTxt = null;
            calendarSunMoonCard.mMoonTypeTitleTxt = null;
            calendarSunMoonCard.mMoonTypeTxt = null;
            calendarSunMoonCard.mTitleTxt = null;
            calendarSunMoonCard.mSunriseView = null;
            calendarSunMoonCard.mMoonView = null;
            calendarSunMoonCard.mWeatherCityTxt = null;
            calendarSunMoonCard.mSunLayout = null;
            calendarSunMoonCard.mMoonLayout = null;
            calendarSunMoonCard.mShareImg = null;
            calendarSunMoonCard.mMoonRiseDayTxt = null;
            calendarSunMoonCard.mMoonSetDayTxt = null;
            // Removing the listeners drops the anonymous classes' reference to the card.
            this.weatherCityView.setOnClickListener(null);
            this.weatherCityView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            return;
        }
        // Reached when unbind is called again after the bindings were already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
