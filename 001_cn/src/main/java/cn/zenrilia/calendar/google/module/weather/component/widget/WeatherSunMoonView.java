/*
 * A card that shows today's sunrise, sunset and day length, together with moonrise, moonset and
 * moon phase. Construction inflates the content, binds its fields, sets the background and
 * margins, and sends fixed values to the inherited ad setup. bindWeather picks today's forecast
 * and moon entry from a WeatherData2 and passes them to updateSun and updateMoon. Those two
 * methods leave the views unchanged when they get null. applyTopInset passes a top offset to
 * AdLayoutHelper for this view.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

public class WeatherSunMoonView extends ETADLayout {

    /**
     * Kept for inflation, for unit conversion and for formatting the day-length string.
     */
    private Context mContext;

    @BindView(2131300449)
    TextView mSunriseTimeTxt;
    @BindView(2131300452)
    TextView mSunsetTimeTxt;
    @BindView(R.id.day_duration_txt)
    TextView mDayDurationTxt;
    @BindView(R.id.moon_rise_time_txt)
    TextView mMoonRiseTimeTxt;
    @BindView(R.id.moon_set_time_txt)
    TextView mMoonSetTimeTxt;
    @BindView(R.id.moon_type_txt)
    TextView mMoonTypeTxt;
    @BindView(2131300446)
    CalendarSunView mSunriseView;
    @BindView(R.id.moon_view)
    CalendarMoonView mMoonView;
    @BindView(2131300442)
    LinearLayout mSunLayout;
    @BindView(R.id.moon_layout)
    LinearLayout mMoonLayout;
    @BindView(R.id.moon_rise_day_txt)
    TextView mMoonRiseDayTxt;
    @BindView(R.id.moon_set_day_txt)
    TextView mMoonSetDayTxt;

    public WeatherSunMoonView(Context context) {
        this(context, null);
    }

    public WeatherSunMoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so initView runs once however the view is created.
     */
    public WeatherSunMoonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    /**
     * A null bean leaves the moon views as they were.
     */
    private void updateMoon(WeatherMoonBean weatherMoonBean) {
        if (weatherMoonBean != null) {
            mMoonRiseTimeTxt.setText(weatherMoonBean.rise_time);
            mMoonSetTimeTxt.setText(weatherMoonBean.fall_time);
            mMoonTypeTxt.setText(weatherMoonBean.name);
            // The moon view receives both the times and their day flags, so it can place times
            // that fall on another day.
            mMoonView.setMoonTimes(weatherMoonBean.rise_time, weatherMoonBean.rise_time_flag, weatherMoonBean.fall_time, weatherMoonBean.fall_time_flag);

            // A flag of 0 means same day and hides the label. A flag of -1 shows "yesterday", and
            // any other non-zero value shows "tomorrow".
            if (weatherMoonBean.rise_time_flag != 0){
                mMoonRiseDayTxt.setVisibility(VISIBLE);
                if (weatherMoonBean.rise_time_flag  == -1){
                    mMoonRiseDayTxt.setText(R.string.kim_weather_yesterday);
                }else{
                    mMoonRiseDayTxt.setText(R.string.kim_weather_tomorrow);
                }
            }else{
                mMoonRiseDayTxt.setVisibility(GONE);
            }

            if (weatherMoonBean.fall_time_flag != 0){
                mMoonSetDayTxt.setVisibility(VISIBLE);
                if (weatherMoonBean.fall_time_flag  == -1){
                    mMoonSetDayTxt.setText(R.string.kim_weather_yesterday);
                }else{
                    mMoonSetDayTxt.setText(R.string.kim_weather_tomorrow);
                }
            }else{
                mMoonSetDayTxt.setVisibility(GONE);
            }
        }
    }

    /**
     * Inflates the content layout, binds the fields to it, sets the background colour, then adds
     * the content to this view with margins.
     */
    private void initView(Context context) {
        this.mContext = context;
        // With no parent given, any layout params on the inflated root are dropped, so explicit
        // params are supplied when the view is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.kim_weather_layout_sun_moon_view, null);
        ButterKnife.bind(this, view);
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_appWidgetBg));
        // The content fills the width and wraps its height, with 12dp margins above and below and
        // 15dp on each side.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtils.dip2px(mContext, 12.0F);
        lp.rightMargin = ViewUtils.dip2px(mContext, 15.0F);
        lp.leftMargin = ViewUtils.dip2px(mContext, 15.0F);
        lp.bottomMargin = ViewUtils.dip2px(mContext, 12.0F);
        addView(view, lp);

        // These fixed values are passed to the inherited setAdInfoWithEvents once, at
        // construction.
        setAdInfoWithEvents(-203L, 13, 0, "view", "");
    }

    /**
     * Times are expected in "H:mm" form. For example, "06:30" and "18:45" give 390 and 1125
     * minutes, so the duration is 735 minutes, which is shown as 12 hours and 15 minutes.
     */
    private void updateSun(WeatherForecast weatherForecast) {
        if (weatherForecast != null) {
            // The raw strings are shown before parsing, so they stay on screen even if parsing
            // fails below.
            mSunriseTimeTxt.setText(weatherForecast.sunrise);
            mSunsetTimeTxt.setText(weatherForecast.sunset);
            try {
                String[] srStr = weatherForecast.sunrise.split(":");
                int sr = Integer.parseInt(srStr[0]) * 60 + Integer.parseInt(srStr[1]);
                String[] ssStr = weatherForecast.sunset.split(":");
                int ss = Integer.parseInt(ssStr[0]) * 60 + Integer.parseInt(ssStr[1]);
                int duration = ss - sr;
                // A sunset at or before sunrise gives a duration of zero or less, and the duration
                // text keeps its earlier value.
                if (duration > 0) {
                    int h = duration / 60;
                    int m = duration - h * 60;
                    mDayDurationTxt.setText(mContext.getString(R.string.kim_weather_day_duration, String.valueOf(h), String.valueOf(m)));
                }
                // This sits inside the try block, so the sun view is not updated when a time has
                // no colon or is not a number.
                mSunriseView.setSunTimes(weatherForecast.sunrise, weatherForecast.sunset);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * A null WeatherData2, or one with no weathers list, leaves both parts unchanged because null
     * is passed to each update.
     */
    public void bindWeather(WeatherData2 weatherData) {
        WeatherForecast weatherForecast = null;
        WeatherMoonBean weatherMoonBean = null;
        if (weatherData != null && weatherData.weathers != null) {
            int index = weatherData.indexOfTodayWeather();
            // The index returned by indexOfTodayWeather is range-checked, so a negative or
            // too-large value yields no forecast.
            if (index >= 0 && index < weatherData.weathers.size()) {
                weatherForecast = weatherData.weathers.get(index);
            }
            // A todayMoon entry takes priority. Otherwise the first moon phase whose isToday() is
            // true is used, and none is used if nothing matches.
            if (weatherData.todayMoon != null){
                weatherMoonBean = weatherData.todayMoon;
            }else{
                for (WeatherMoonBean moonBean : weatherData.moonPhases) {
                    if (moonBean.isToday()) {
                        weatherMoonBean = moonBean;
                        break;
                    }
                }
            }

        }
        updateSun(weatherForecast);
        updateMoon(weatherMoonBean);
    }

    /**
     * The offset is the status bar height plus 44dp. For example, a 72px status bar at density 3
     * gives 72 + 132 = 204px, which is passed along with StoragePaths.maxCount.
     */
    public void applyTopInset() {
        AdLayoutHelper.updateAllAdViews(this, ViewUtils.getStatusBarHeight(mContext)  + ViewUtils.dip2px(mContext, 44.0F),StoragePaths.maxCount);
    }
}
