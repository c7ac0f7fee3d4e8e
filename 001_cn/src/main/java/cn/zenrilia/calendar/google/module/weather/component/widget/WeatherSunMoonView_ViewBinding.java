/*
 * Fills the view fields of a WeatherSunMoonView from its inflated content and clears them again on
 * unbind. The constructor runs every lookup in order, and it throws on the first view that is
 * missing or of the wrong type. No click listeners are bound here. Unbind is therefore only a
 * matter of clearing fields, and it can run only once.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;
import cn.zenrilia.calendar.google.R;

public class WeatherSunMoonView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. The null value then marks the binding as spent.
     */
    private WeatherSunMoonView target;

    /**
     * The source is the inflated content view that WeatherSunMoonView's initView passes to
     * ButterKnife.bind.
     */
    public WeatherSunMoonView_ViewBinding(WeatherSunMoonView target, View source) {
        this.target = target;

        // Each lookup checks that the view exists and has the stated class, and it names the field
        // in the exception if not.
        target.mSunriseTimeTxt = Utils.findRequiredViewAsType(source, 2131300449, "field 'mSunriseTimeTxt'", TextView.class);
        target.mSunsetTimeTxt = Utils.findRequiredViewAsType(source, 2131300452, "field 'mSunsetTimeTxt'", TextView.class);
        target.mDayDurationTxt = Utils.findRequiredViewAsType(source, R.id.day_duration_txt, "field 'mDayDurationTxt'", TextView.class);
        target.mMoonRiseTimeTxt = Utils.findRequiredViewAsType(source, R.id.moon_rise_time_txt, "field 'mMoonRiseTimeTxt'", TextView.class);
        target.mMoonSetTimeTxt = Utils.findRequiredViewAsType(source, R.id.moon_set_time_txt, "field 'mMoonSetTimeTxt'", TextView.class);
        target.mMoonTypeTxt = Utils.findRequiredViewAsType(source, R.id.moon_type_txt, "field 'mMoonTypeTxt'", TextView.class);
        // The sun and moon drawing views are typed as the calendar module's custom views, so a
        // layout that uses another class for these ids fails here.
        target.mSunriseView = Utils.findRequiredViewAsType(source, 2131300446, "field 'mSunriseView'", CalendarSunView.class);
        target.mMoonView = Utils.findRequiredViewAsType(source, R.id.moon_view, "field 'mMoonView'", CalendarMoonView.class);
        target.mSunLayout = Utils.findRequiredViewAsType(source, 2131300442, "field 'mSunLayout'", LinearLayout.class);
        target.mMoonLayout = Utils.findRequiredViewAsType(source, R.id.moon_layout, "field 'mMoonLayout'", LinearLayout.class);
        target.mMoonRiseDayTxt = Utils.findRequiredViewAsType(source, R.id.moon_rise_day_txt, "field 'mMoonRiseDayTxt'", TextView.class);
        target.mMoonSetDayTxt = Utils.findRequiredViewAsType(source, R.id.moon_set_day_txt, "field 'mMoonSetDayTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // A local copy lets the fields be cleared after the binding's reference is dropped.
        WeatherSunMoonView target = this.target;
        this.target = null;

        // Clearing every bound field releases the binding's references to the child views.
        target.mSunriseTimeTxt = null;
        target.mSunsetTimeTxt = null;
        target.mDayDurationTxt = null;
        target.mMoonRiseTimeTxt = null;
        target.mMoonSetTimeTxt = null;
        target.mMoonTypeTxt = null;
        target.mSunriseView = null;
        target.mMoonView = null;
        target.mSunLayout = null;
        target.mMoonLayout = null;
        target.mMoonRiseDayTxt = null;
        target.mMoonSetDayTxt = null;
    }
}
