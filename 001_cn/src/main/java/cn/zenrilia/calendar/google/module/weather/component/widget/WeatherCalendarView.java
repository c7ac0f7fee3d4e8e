/*
 * Compound view that inflates layout_weather_calendar into itself and binds its temperature, type
 * and city TextViews to package-visible fields.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;

public class WeatherCalendarView extends ConstraintLayout {
    private Context context;
    @BindView(R.id.weather_temp_txt)
    TextView mWeatherTempTxt;
    @BindView(R.id.weather_type_txt)
    TextView mWeatherTypeTxt;
    @BindView(R.id.weather_city_txt)
    TextView mWeatherCityTxt;

    public WeatherCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Because attachToRoot is true, inflate returns this view, so ButterKnife finds the ids
        // among the newly added children.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_weather_calendar, this, true));
    }
}
