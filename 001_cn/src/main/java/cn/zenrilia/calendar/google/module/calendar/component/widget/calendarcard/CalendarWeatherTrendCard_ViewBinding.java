/*
 * Connects a CalendarWeatherTrendCard to the views in its inflated layout, in the form ButterKnife
 * generates. The constructor looks up each required id in source, checks its type, and assigns it
 * to the card's matching field. It also gives the city prompt and the trend container debounced
 * click listeners that forward to onViewClicked. Because every lookup is required, the layout must
 * already be inflated when this is built. unbind undoes the work by nulling each field and
 * removing both listeners, and it may succeed only once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarWeatherTrendCard_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, and unbind uses that null to detect a second call.
     */
    private CalendarWeatherTrendCard target;

    /**
     * Views that carry listeners are kept so unbind can detach those listeners later.
     */
    private View weatherCityView;
    private View weatherTrendView;

    public CalendarWeatherTrendCard_ViewBinding(final CalendarWeatherTrendCard target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another class. The
        // quoted description is included in that error, which names the field that failed.
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_title_txt, "field 'mTitleTxt'", TextView.class);
        target.mWeatherCityFirstTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_first_city_txt, "field 'mWeatherCityFirstTxt'", TextView.class);
        target.mWeatherIconFirstImg = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_first_icon_img, "field 'mWeatherIconFirstImg'", ImageView.class);
        target.mWeatherTempFirstTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_first_temp_txt, "field 'mWeatherTempFirstTxt'", TextView.class);
        target.mWeatherCitySecondTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_second_city_txt, "field 'mWeatherCitySecondTxt'", TextView.class);
        target.mWeatherIconSecondImg = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_second_icon_img, "field 'mWeatherIconSecondImg'", ImageView.class);
        target.mWeatherTempSecondTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_second_temp_txt, "field 'mWeatherTempSecondTxt'", TextView.class);
        target.mWeatherCityThirdTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_third_city_txt, "field 'mWeatherCityThirdTxt'", TextView.class);
        target.mWeatherIconThirdImg = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_third_icon_img, "field 'mWeatherIconThirdImg'", ImageView.class);
        target.mWeatherTempThirdTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_third_temp_txt, "field 'mWeatherTempThirdTxt'", TextView.class);
        target.mWeatherCityForthTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_forth_city_txt, "field 'mWeatherCityForthTxt'", TextView.class);
        target.mWeatherIconForthImg = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_forth_icon_img, "field 'mWeatherIconForthImg'", ImageView.class);
        target.mWeatherTempForthTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_forth_temp_txt, "field 'mWeatherTempForthTxt'", TextView.class);
        target.mWeatherCityFifthTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_fifth_city_txt, "field 'mWeatherCityFifthTxt'", TextView.class);
        target.mWeatherIconFifthImg = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_fifth_icon_img, "field 'mWeatherIconFifthImg'", ImageView.class);
        target.mWeatherTempFifthTxt = Utils.findRequiredViewAsType(source, R.id.bu_calendar_weather_trend_fifth_temp_txt, "field 'mWeatherTempFifthTxt'", TextView.class);

        // The city prompt is fetched once as a plain View and then cast, because the same view is
        // needed both for a field and for a listener.
        View view = Utils.findRequiredView(source, R.id.bu_weather_city_txt, "field 'mWeatherCityTxt' and method 'onViewClicked'");
        target.mWeatherCityTxt = Utils.castView(view, R.id.bu_weather_city_txt, "field 'mWeatherCityTxt'", TextView.class);
        weatherCityView = view;
        // The debouncing listener filters out rapid repeat clicks, then hands the view to the
        // card's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mWeatherTrendLayout = Utils.findRequiredViewAsType(source, R.id.view_calendar_weather_trend_recycer_view, "field 'mWeatherTrendLayout'", LinearLayout.class);
        // The trend container has no field, only a listener. Its id is the one onViewClicked
        // checks to open the main activity.
        view = Utils.findRequiredView(source, R.id.view_calendar_weather_trend, "method 'onViewClicked'");
        weatherTrendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before being cleared, so the fields below can still be
        // nulled through it.
        CalendarWeatherTrendCard target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTxt = null;
        target.mWeatherCityFirstTxt = null;
        target.mWeatherIconFirstImg = null;
        target.mWeatherTempFirstTxt = null;
        target.mWeatherCitySecondTxt = null;
        target.mWeatherIconSecondImg = null;
        target.mWeatherTempSecondTxt = null;
        target.mWeatherCityThirdTxt = null;
        target.mWeatherIconThirdImg = null;
        target.mWeatherTempThirdTxt = null;
        target.mWeatherCityForthTxt = null;
        target.mWeatherIconForthImg = null;
        target.mWeatherTempForthTxt = null;
        target.mWeatherCityFifthTxt = null;
        target.mWeatherIconFifthImg = null;
        target.mWeatherTempFifthTxt = null;
        target.mWeatherCityTxt = null;
        target.mWeatherTrendLayout = null;

        // Both saved views are non-null here, since the constructor sets them before it can return
        // normally.
        weatherCityView.setOnClickListener(null);
        weatherCityView = null;
        weatherTrendView.setOnClickListener(null);
        weatherTrendView = null;
    }
}
