/*
 * Shows today's weather and an almanac line in a card that is active only in calendar mode 1.
 * setCalendarMode stores the mode and either sizes the card to 90dp and makes it visible, or
 * shrinks it to 1px and makes it invisible; in mode 1 it also calls refreshWeather. refreshWeather
 * reads the current weather from ApplicationManager and swaps the empty placeholder for the
 * weather layout. It then fills the AQI, the city, a temperature clamped to today's forecast and a
 * weather type, and finally calls showLunarText for today's almanac text. Exceptions are logged
 * rather than thrown, so a failure leaves the views as they were.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.Calendar;

public class WeatherAlmanacCard extends FrameLayout {
    private Context context;

    @BindView(R.id.empty_layout)
    ConstraintLayout mEmptyLayout;
    @BindView(R.id.weather_layout)
    RelativeLayout mWeatherLayout;
    @BindView(R.id.temp_txt)
    TextView mTempTxt;
    @BindView(R.id.type_txt)
    TextView mTypeTxt;
    @BindView(R.id.location_txt)
    TextView mLocationTxt;
    @BindView(R.id.cs_desc_txt)
    TextView mCsDescTxt;
    @BindView(R.id.cs_center_view)
    View mCsCenterView;

    @BindView(R.id.aqi_txt)
    TextView mAqiTxt;
    @BindView(R.id.weather_ad_layout)
    ETADLayout mWeatherAdLayout;

    @BindView(R.id.cs_layout)
    LinearLayout mCsLayout;
    @BindView(R.id.cs_act_txt)
    TextView mCsActTxt;
    @BindView(R.id.cs_act_layout)
    LinearLayout mCsActLayout;
    @BindView(R.id.cs_act_img)
    ImageView mCsActImg;

    /**
     * Labels from R.array.aqi_level, reloaded on each refresh and indexed by aqiToLevel's result,
     * so the array needs six entries for levels 0 to 5.
     */
    private String[] aqiLevels;
    /**
     * Set by setCalendarMode; while it is anything but 1, including the default 0, refreshWeather
     * returns at once.
     */
    private int calendarMode;

    private CnNongLiManager nongLiManager;
    /**
     * Snapshot read on each refresh; null selects the empty placeholder.
     */
    private WeatherData2 weatherInfo;

    protected WeatherAlmanacCard() {
        super(null);
    }

    /**
     * Converts today's Gregorian date with nongLiManager (Calendar months are zero-based, hence
     * the +1) and passes element 5 of the result to AlmanacHelper.getChongSha, formatted through
     * R.string.weather_today_lunar. The almanac row and center divider are shown only on success;
     * an exception is logged and leaves them hidden if refreshWeather hid them earlier.
     */
    private void showLunarText() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            long[] l = nongLiManager.calGongliToNongli(year, month, day);
            mCsDescTxt.setText(getContext().getString(R.string.weather_today_lunar, AlmanacHelper.getInstance().getChongSha((int) l[5])));
            mCsLayout.setVisibility(View.VISIBLE);
            mCsCenterView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Bands are upper-inclusive: 50 and under gives 0, 75 gives 1, 150 gives 2, 250 gives 4 and
     * 400 gives 5. Zero, negative values and values above 500 match no band and fall back to 0,
     * the same label as the best band.
     */
    private int aqiToLevel(int aqi) {
        int level = 0;
        if (aqi > 0 && aqi <= 50) {
            level = 0;
        } else if (aqi > 50 && aqi <= 100) {
            level = 1;
        } else if (aqi > 100 && aqi <= 150) {
            level = 2;
        } else if (aqi > 150 && aqi <= 200) {
            level = 3;
        } else if (aqi > 200 && aqi <= 300) {
            level = 4;
        } else if (aqi > 300 && aqi <= 500) {
            level = 5;
        }
        return level;
    }

    public void refreshWeather() {
        try {
            // Outside mode 1 the card has been collapsed by setCalendarMode, so nothing is
            // refreshed.
            if (calendarMode != 1) {
                return;
            }
            weatherInfo = ApplicationManager.getInstance().getCurrentWeather();

            // With no weather, the weather views and the almanac row are hidden and only the empty
            // placeholder shows.
            if (weatherInfo == null) {
                mTempTxt.setVisibility(View.GONE);
                mWeatherLayout.setVisibility(View.GONE);
                mCsLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mCsCenterView.setVisibility(View.GONE);
                return;
            }

            mEmptyLayout.setVisibility(View.GONE);
            mTempTxt.setVisibility(View.VISIBLE);
            mWeatherLayout.setVisibility(View.VISIBLE);
            if (weatherInfo.environment != null && weatherInfo.environment.aqi != null) {
                // AQI
                mAqiTxt.setVisibility(VISIBLE);
                int aqi = 0;
                try {
                    // A non-numeric AQI is logged and left at 0, which maps to level 0, while the
                    // raw string is still displayed and used to pick the indicator. For example,
                    // "85" gives level 1 and the text "85 " followed by aqiLevels[1].
                    aqi = Integer.parseInt(weatherInfo.environment.aqi);
                } catch (Exception e) {
                    MLog.e(e.getMessage());
                }
                int level = aqiToLevel(aqi);
                aqiLevels = getResources().getStringArray(R.array.aqi_level);
                mAqiTxt.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(weatherInfo.environment.aqi));
                mAqiTxt.setText(weatherInfo.environment.aqi + " " + aqiLevels[level]);
            } else {
                mAqiTxt.setVisibility(GONE);
            }

            mLocationTxt .setText(weatherInfo .city);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The range check rejects -1 and out-of-range indexes; without a match for today, the
            // temperature, type and almanac text keep their previous values.
            int index = weatherInfo.indexOfWeatherDate(year, month, day);
            if (index > -1 && index < weatherInfo.weathersAll.size()) {
                WeatherForecast forecast = weatherInfo.weathersAll.get(index);
                int temp = 0;
                // Keep the current temperature within today's forecast range
                try {
                    // Example: a current 35 with a forecast high of 32 shows 32°, and a current 20
                    // with a low of 22 shows 22°. The low is parsed only when temp does not exceed
                    // the high. If any parse fails, temp keeps its value at that point: 0 when the
                    // current temperature is not numeric, otherwise the unclamped current value.
                    temp = Integer.parseInt(weatherInfo.temperature);
                    int high = Integer.parseInt(forecast.high);
                    if (temp > high) {
                        temp = high;
                    } else {
                        int low = Integer.parseInt(forecast.low);
                        if (temp < low) {
                            temp = low;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTempTxt.setText(temp + "°");

                boolean isDayTime = ViewUtils.isDaytime(forecast);
                // An observed type wins; otherwise ViewUtils.isDaytime chooses between the
                // forecast's day and night types.
                String type = !TextUtils.isEmpty(weatherInfo.observeType)
                        ? weatherInfo.observeType
                        : isDayTime ? forecast.dayType : forecast.nightType;
                mTypeTxt.setText(type);
                showLunarText();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The mode is stored before refreshWeather runs, because the refresh checks it. Without layout
     * params (for example, before the card has a parent), only the mode is stored: no resize,
     * visibility change or refresh happens.
     */
    public void setCalendarMode(int mode) {
        calendarMode = mode;
        ViewGroup.LayoutParams param = getLayoutParams();

        if (mode == 1) {
            if (param != null) {
                param.height = ViewUtils.dip2px(getContext(), 90f);
                setLayoutParams(param);
                setVisibility(VISIBLE);
                refreshWeather();
            }
        } else {
            if (param != null) {
                param.height = 1;
                setLayoutParams(param);
                setVisibility(View.INVISIBLE);
            }
        }
    }
}
