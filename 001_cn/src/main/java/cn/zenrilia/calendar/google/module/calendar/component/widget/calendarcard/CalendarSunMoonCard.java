/*
 * Shows a calendar card with sunrise, sunset, day length, moonrise, moonset and the moon name, or
 * a city prompt when no current weather is set. Each constructor inflates the layout and binds the
 * view fields through ButterKnife. bindData then takes a CalendarCardBean: it sets the title,
 * picks which sections show, fills the sun and moon parts from CardLoader.loadWeatherCard() and
 * reports the card through sendTaskRequest. The bean's hasBindData flag lets bindData run once,
 * until reset clears the flag and reloads the data. Tapping the share icon logs a share event and
 * posts a CardEntry on EventBus, and tapping the city prompt opens AddCityActivity.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardWeatherBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.card.model.CardEntry;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarMoonView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarSunView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ETADLayout, whose setAdInfo and setAdBase methods receive the card's report from
 * sendTaskRequest.
 */
public class CalendarSunMoonCard extends ETADLayout {
    @BindView(R.id.mMoonLayout)
    LinearLayout mMoonLayout;

    /**
     * Marks a moonrise that falls on another day: bindMoon shows yesterday for flag -1, tomorrow
     * for any other non-zero flag, and hides the label for 0.
     */
    @BindView(R.id.mMoonRiseDayTxt)
    TextView mMoonRiseDayTxt;

    @BindView(R.id.mMoonRiseTimeTxt)
    TextView mMoonRiseTimeTxt;

    @BindView(R.id.mMoonRiseTxt)
    TextView mMoonRiseTxt;

    /**
     * Follows the same rule as mMoonRiseDayTxt, driven by the moon's fall_time_flag.
     */
    @BindView(R.id.mMoonSetDayTxt)
    TextView mMoonSetDayTxt;

    @BindView(R.id.mMoonSetTimeTxt)
    TextView mMoonSetTimeTxt;

    @BindView(R.id.mMoonSetTxt)
    TextView mMoonSetTxt;

    @BindView(R.id.mMoonTypeTitleTxt)
    TextView mMoonTypeTitleTxt;

    @BindView(R.id.mMoonTypeTxt)
    TextView mMoonTypeTxt;

    @BindView(R.id.mMoonView)
    CalendarMoonView mMoonView;

    @BindView(R.id.mShareImg)
    ImageView mShareImg;

    @BindView(R.id.mSunLayout)
    LinearLayout mSunLayout;

    @BindView(R.id.mSunriseTimeTxt)
    TextView mSunriseTimeTxt;

    @BindView(R.id.mSunriseTxt)
    TextView mSunriseTxt;

    @BindView(R.id.mSunriseView)
    CalendarSunView mSunriseView;

    @BindView(R.id.mSunsetTimeTxt)
    TextView mSunsetTimeTxt;

    @BindView(R.id.mSunsetTxt)
    TextView mSunsetTxt;

    @BindView(R.id.mTitleTxt)
    TextView mTitleTxt;

    /**
     * Visible only while no current weather exists, and tapping it opens AddCityActivity.
     */
    @BindView(R.id.mWeatherCityTxt)
    TextView mWeatherCityTxt;

    /**
     * Updated only when sunset is later than sunrise, so any other case keeps the previous text.
     */
    @BindView(R.id.mDayDurationTxt)
    TextView mDayDurationTxt;
    /**
     * Last bean given to bindData; sendTaskRequest, reset and the share click read it and treat
     * null as no card.
     */
    private CalendarCardBean cardBean;

    private Context mContext;

    public CalendarSunMoonCard(Context context) {
        this(context, null);
    }

    public CalendarSunMoonCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the fields are bound before any
     * bind method touches the views.
     */
    public CalendarSunMoonCard(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    /**
     * true shows the share icon and the sun and moon sections and hides the city prompt; false
     * does the reverse.
     */
    private void updateSunMoonVisibility(boolean showSunMoon) {
        this.mShareImg.setVisibility(showSunMoon ? View.VISIBLE : View.GONE);
        this.mWeatherCityTxt.setVisibility(showSunMoon ? View.GONE : View.VISIBLE);
        this.mSunLayout.setVisibility(showSunMoon ? View.VISIBLE : View.GONE);
        this.mMoonLayout.setVisibility(showSunMoon ? View.VISIBLE : View.GONE);
        this.mSunriseView.setVisibility(showSunMoon ? View.VISIBLE : View.GONE);
        this.mMoonView.setVisibility(showSunMoon ? View.VISIBLE : View.GONE);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates with attachToRoot true so the card itself is the parent, then ButterKnife fills
        // the @BindView fields and click handlers from that tree.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.item_calendar_sun_moon, this, true));
        refresh();
    }

    private void bindMoon(WeatherMoonBean weatherMoonBean) {
        // A null bean leaves every moon view as it was.
        if (weatherMoonBean != null) {
            this.mMoonRiseTimeTxt.setText(weatherMoonBean.rise_time);
            this.mMoonSetTimeTxt.setText(weatherMoonBean.fall_time);
            this.mMoonTypeTxt.setText(weatherMoonBean.name);
            this.mMoonView.setMoonTimes(weatherMoonBean.rise_time, weatherMoonBean.rise_time_flag, weatherMoonBean.fall_time, weatherMoonBean.fall_time_flag);
            if (weatherMoonBean.rise_time_flag != 0) {
                this.mMoonRiseDayTxt.setVisibility(View.VISIBLE);
                if (weatherMoonBean.rise_time_flag == -1) {
                    this.mMoonRiseDayTxt.setText(R.string.yesterday);
                } else {
                    this.mMoonRiseDayTxt.setText(R.string.tomorrow);
                }
            } else {
                this.mMoonRiseDayTxt.setVisibility(View.GONE);
            }
            if (weatherMoonBean.fall_time_flag != 0) {
                this.mMoonSetDayTxt.setVisibility(View.VISIBLE);
                if (weatherMoonBean.fall_time_flag == -1) {
                    this.mMoonSetDayTxt.setText(R.string.yesterday);
                } else {
                    this.mMoonSetDayTxt.setText(R.string.tomorrow);
                }
            } else {
                this.mMoonSetDayTxt.setVisibility(View.GONE);
            }
        }
    }

    private void bindSun(WeatherForecast weatherForecast) {
        // A null forecast leaves every sun view as it was.
        if (weatherForecast != null) {
            this.mSunriseTimeTxt.setText(weatherForecast.sunrise);
            this.mSunsetTimeTxt.setText(weatherForecast.sunset);
            // Parsing expects colon-separated hour and minute strings; a missing colon or a
            // non-number throws and is logged, which also skips setSunTimes, although both time
            // texts were already set.
            try {
                String[] sunriseParts = weatherForecast.sunrise.split(":");
                int sunriseMinutes = (Integer.parseInt(sunriseParts[0]) * 60) + Integer.parseInt(sunriseParts[1]);
                String[] sunsetParts = weatherForecast.sunset.split(":");
                // Example: sunrise 06:12 and sunset 18:45 give 372 and 1125 minutes, so dayMinutes
                // is 753, shown as 12 hours and 33 minutes.
                int dayMinutes = ((Integer.parseInt(sunsetParts[0]) * 60) + Integer.parseInt(sunsetParts[1])) - sunriseMinutes;
                // A length of zero or less, such as a sunset string earlier than sunrise, leaves
                // mDayDurationTxt unchanged.
                if (dayMinutes > 0) {
                    int hours = dayMinutes / 60;
                    this.mDayDurationTxt.setText(this.mContext.getString(R.string.sun_duration, String.valueOf(hours), String.valueOf(dayMinutes - (hours * 60))));
                }
                this.mSunriseView.setSunTimes(weatherForecast.sunrise, weatherForecast.sunset);
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        }
    }

    /**
     * With a card bean, setAdInfo gets a JSON object whose task key holds module_type; without
     * one, setAdBase gets the same first three arguments.
     */
    private void sendTaskRequest() {
        JSONObject jSONObject = null;
        try {
            CalendarCardBean calendarCardBean = this.cardBean;
            if (calendarCardBean != null) {
                jSONObject = new JSONObject();
                jSONObject.put("task", calendarCardBean.module_type);
            }
            if (jSONObject != null) {
                setAdInfo(-1L, 88, 0, jSONObject.toString());
            } else {
                setAdBase(-1L, 88, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindData(CalendarCardBean calendarCardBean) {
        if (calendarCardBean != null) {
            this.cardBean = calendarCardBean;
            // hasBindData turns repeated calls into no-ops until reset clears it.
            if (!calendarCardBean.hasBindData) {
                // A blank module_name keeps whatever title the layout already shows.
                if (!StringUtils.isBlank(calendarCardBean.module_name)) {
                    this.mTitleTxt.setText(this.cardBean.module_name);
                }
                Object obj = calendarCardBean.data;
                // Only the type of the bean's data is tested here; the values bound below come
                // from a fresh CardLoader.loadWeatherCard call.
                if (obj instanceof CalendarCardWeatherBean) {
                    CalendarCardWeatherBean calendarCardWeatherBean = CardLoader.loadWeatherCard();
                    // Visibility follows the app-wide current weather, not whether the card data
                    // carries sun or moon beans; the times are read from that same weather.
                    if (ApplicationManager.getInstance().getCurrentWeather() == null) {
                        updateSunMoonVisibility(false);
                    } else {
                        updateSunMoonVisibility(true);
                        bindSun(calendarCardWeatherBean.weatherBean);
                        bindMoon(calendarCardWeatherBean.weatherMoonBean);
                    }
                }
                // The report runs for any data type, then the flag is set, so the next bindData
                // skips everything, the report included.
                sendTaskRequest();
                calendarCardBean.hasBindData = true;
            }
        }
    }

    public void refresh() {
    }

    /**
     * Clearing hasBindData before reloading the data is what lets bindData run its body again;
     * without a bean nothing happens.
     */
    public void reset() {
        CalendarCardBean calendarCardBean = this.cardBean;
        if (calendarCardBean != null) {
            calendarCardBean.hasBindData = false;
            calendarCardBean.data = CardLoader.loadWeatherCard();
            bindData(this.cardBean);
        }
    }

    @OnClick({R.id.mWeatherCityTxt, R.id.mShareImg})
    public void onViewClicked(View view) {
        JSONObject jSONObject;
        int id = view.getId();
        // Ids other than the two bound to this method return without doing anything.
        if (id != R.id.mShareImg) {
            if (id == R.id.mWeatherCityTxt) {
                Intent intent = new Intent(this.mContext, AddCityActivity.class).putExtra("isFromLocalTab", true);
                this.mContext.startActivity(intent);
            }
            return;
        }
        try {
            CalendarCardBean calendarCardBean = this.cardBean;
            if (calendarCardBean != null) {
                jSONObject = new JSONObject();
                jSONObject.put("task", calendarCardBean.module_type);
            } else {
                jSONObject = null;
            }
            // The detail field is the task JSON, or an empty string when no bean is bound.
            AdEventLogger.logEventDetailed("share", -3L, 88, 0, "", jSONObject == null ? "" : jSONObject.toString());
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        // Posted with the stored bean even when it is null, and after the logging attempt whether
        // or not that succeeded.
        EventBus.getDefault().post(new CardEntry(1, this.cardBean));
    }
}
