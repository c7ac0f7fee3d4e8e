/*
 * Builds a shareable sun-and-moon card. bindData unwraps a CalendarCardBean whose data must be a
 * CalendarCardWeatherBean. updateSunInfo then fills sunrise, sunset and day length, and
 * updateMoonInfo fills moonrise, moonset, the moon's name and a date line. Both updates run only
 * when ApplicationManager reports a current weather, and the date line is written only inside
 * updateMoonInfo.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import app.core.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardWeatherBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.Calendar;

public class CalendarSunMoonShareView extends LinearLayout {
    @BindView(R.id.tv_sunrise_time)
    TextView mSunriseTimeTxt;
    @BindView(R.id.tv_sunset_time)
    TextView mSunsetTimeTxt;
    @BindView(R.id.tv_day_duration)
    TextView mDayDurationTxt;
    @BindView(R.id.tv_moon_rise_time)
    TextView mMoonRiseTimeTxt;
    @BindView(R.id.tv_moon_set_time)
    TextView mMoonSetTimeTxt;
    @BindView(R.id.tv_moon_type)
    TextView mMoonTypeTxt;
    @BindView(R.id.sun_view)
    CalendarSunView mSunriseView;
    @BindView(R.id.moon_view)
    CalendarMoonView mMoonView;
    @BindView(R.id.tv_moon_rise_day)
    TextView mMoonRiseDayTxt;
    @BindView(R.id.tv_moon_set_day)
    TextView mMoonSetDayTxt;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    /**
     * Kept from the constructor and used to look up strings for the date line and the duration
     * text.
     */
    private Context context;
    /**
     * Set by bindData once a non-null card arrives, even when its data is not weather data, and
     * read by getCardModuleName.
     */
    private CalendarCardBean cardBean;
    public CalendarSunMoonShareView(Context context) {
        this(context, null);
    }

    public CalendarSunMoonShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSunMoonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout.
        // Binding has to follow, because the @BindView fields are looked up in the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_calendar_day_sun_moon_share, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * A null moonBean leaves the moon fields with their earlier text, but the date line below is
     * still rebuilt.
     */
    private void updateMoonInfo(WeatherMoonBean moonBean){
        if (moonBean != null) {
            mMoonRiseTimeTxt.setText(moonBean.rise_time);
            mMoonSetTimeTxt.setText(moonBean.fall_time);
            mMoonTypeTxt.setText(moonBean.name);
            mMoonView.setMoonTimes(moonBean.rise_time, moonBean.rise_time_flag, moonBean.fall_time, moonBean.fall_time_flag);
            // Flag 0 hides the day label. A value of -1 shows yesterday, and any other non-zero
            // value, such as 1 or 2, shows tomorrow.
            if (moonBean.rise_time_flag != 0) {
                mMoonRiseDayTxt.setVisibility(VISIBLE);
                if (moonBean.rise_time_flag == -1) {
                    mMoonRiseDayTxt.setText(R.string.yesterday);
                } else {
                    mMoonRiseDayTxt.setText(R.string.tomorrow);
                }
            } else {
                mMoonRiseDayTxt.setVisibility(GONE);
            }
            if (moonBean.fall_time_flag != 0) {
                mMoonSetDayTxt.setVisibility(VISIBLE);
                if (moonBean.fall_time_flag == -1) {
                    mMoonSetDayTxt.setText(R.string.yesterday);
                } else {
                    mMoonSetDayTxt.setText(R.string.tomorrow);
                }
            } else {
                mMoonSetDayTxt.setVisibility(GONE);
            }
        }
        // The date line always comes from the device's current date, not from the beans. It joins
        // year, month and day with the localized suffixes.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(context.getString(R.string.str_year))
                .append(month).append(context.getString(R.string.str_month))
                .append(day).append(context.getString(R.string.str_day));
        String week = ReminderUtils.getWeekdayName(year, month, day, true);
        CnNongLiManager mCnCalendar = new CnNongLiManager();
        // Elements 3, 1, 2 and 6 of the returned array are read below. Element 6 equal to 1 puts
        // the run string before the month-day text.
        long[] l = mCnCalendar.calGongliToNongli(year, month, day);
        String mId = mCnCalendar.cyclicalm((int) l[3]) + "年";

        sb.append(" ").append(week).append(" ").append(mId).append(" ");
        if (l[6] == 1) {
            sb.append(context.getString(R.string.run));
        }
        sb.append(ReminderUtils.getDateRangeText(0, (int) l[1], (int) l[2], false, true, (int) l[6]));
        mTvDate.setText(sb.toString());
    }

    /**
     * Day length is sunset minus sunrise in minutes. For example, 06:30 and 18:45 give 390 and
     * 1125, so 735 minutes, shown as 12 hours 15 minutes.
     */
    private void updateSunInfo(WeatherForecast forecastBean) {
        if (forecastBean != null) {
            mSunriseTimeTxt.setText(forecastBean.sunrise);
            mSunsetTimeTxt.setText(forecastBean.sunset);
            try {
                String[] sunrise = forecastBean.sunrise.split(":");
                int totalMin = Integer.parseInt(sunrise[0]) * 60 + Integer.parseInt(sunrise[1]);
                String[] sunset = forecastBean.sunset.split(":");
                int duration = Integer.parseInt(sunset[0]) * 60 + Integer.parseInt(sunset[1]) - totalMin;
                // A zero or negative result, such as a sunset earlier than the sunrise, leaves the
                // duration text as it was.
                if (duration > 0) {
                    int hour = duration / 60;
                    int min = duration - hour * 60;
                    mDayDurationTxt.setText(context.getString(R.string.duration_time, String.valueOf(hour), String.valueOf(min)));
                }
                mSunriseView.setSunTimes(forecastBean.sunrise, forecastBean.sunset);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * A null card returns without changing stored state. Any other card is stored before its data
     * type is checked.
     */
    public void bindData(CalendarCardBean cardBean){
        if (null == cardBean){
            return;
        }
        this.cardBean = cardBean;
        Object object = cardBean.data;
        if (!(object instanceof CalendarCardWeatherBean)){
            return;
        }
        CalendarCardWeatherBean calendarCardWeatherBean = (CalendarCardWeatherBean) object;
        // With no current weather held by ApplicationManager, none of the sun, moon or date fields
        // change.
        if (null != ApplicationManager.getInstance().getCurrentWeather()){
            updateSunInfo(calendarCardWeatherBean.weatherBean);
            updateMoonInfo(calendarCardWeatherBean.weatherMoonBean);
        }
    }

    /**
     * Returns an empty string until bindData has stored a card.
     */
    public String getCardModuleName() {
        return null == cardBean ? "" : cardBean.module_name;
    }
}
