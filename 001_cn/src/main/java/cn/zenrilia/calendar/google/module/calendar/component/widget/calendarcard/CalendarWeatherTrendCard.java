/*
 * Renders a calendar card with a title and a five-slot weather trend, using a CalendarCardBean
 * whose data is a CalendarCardTrendBean. bindData is the entry point. It stores the bean and
 * returns early if the bean is already marked bound. Otherwise it fills the title, then shows
 * either the trend slots or a city prompt, reports the card's module type through the base
 * layout's ad calls, and finally marks the bean bound. refresh clears that mark, reloads the trend
 * data through CardLoader and rebinds. Clicking the card or the trend area opens the main activity
 * and logs a click, while clicking the city prompt opens AddCityActivity.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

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
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardTrendBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarWeatherTrendCard extends ETADLayout {

    @BindView(R.id.bu_calendar_weather_trend_title_txt)
    TextView mTitleTxt;
    @BindView(R.id.bu_calendar_weather_trend_first_city_txt)
    TextView mWeatherCityFirstTxt;
    @BindView(R.id.bu_calendar_weather_trend_first_icon_img)
    ImageView mWeatherIconFirstImg;
    @BindView(R.id.bu_calendar_weather_trend_first_temp_txt)
    TextView mWeatherTempFirstTxt;
    @BindView(R.id.bu_calendar_weather_trend_second_city_txt)
    TextView mWeatherCitySecondTxt;
    @BindView(R.id.bu_calendar_weather_trend_second_icon_img)
    ImageView mWeatherIconSecondImg;
    @BindView(R.id.bu_calendar_weather_trend_second_temp_txt)
    TextView mWeatherTempSecondTxt;
    @BindView(R.id.bu_calendar_weather_trend_third_city_txt)
    TextView mWeatherCityThirdTxt;
    @BindView(R.id.bu_calendar_weather_trend_third_icon_img)
    ImageView mWeatherIconThirdImg;
    @BindView(R.id.bu_calendar_weather_trend_third_temp_txt)
    TextView mWeatherTempThirdTxt;
    @BindView(R.id.bu_calendar_weather_trend_forth_city_txt)
    TextView mWeatherCityForthTxt;
    @BindView(R.id.bu_calendar_weather_trend_forth_icon_img)
    ImageView mWeatherIconForthImg;
    @BindView(R.id.bu_calendar_weather_trend_forth_temp_txt)
    TextView mWeatherTempForthTxt;
    @BindView(R.id.bu_calendar_weather_trend_fifth_city_txt)
    TextView mWeatherCityFifthTxt;
    @BindView(R.id.bu_calendar_weather_trend_fifth_icon_img)
    ImageView mWeatherIconFifthImg;
    @BindView(R.id.bu_calendar_weather_trend_fifth_temp_txt)
    TextView mWeatherTempFifthTxt;
    @BindView(R.id.bu_weather_city_txt)
    TextView mWeatherCityTxt;
    @BindView(R.id.view_calendar_weather_trend_recycer_view)
    LinearLayout mWeatherTrendLayout;

    /**
     * Last bean passed to bindData. Its hasBindData flag is the state shared by bindData and
     * refresh, and refresh does nothing until bindData has stored a bean.
     */
    private CalendarCardBean cardBean;
    /**
     * Context given at construction, used to start every activity this card opens.
     */
    private Context mContext;

    public CalendarWeatherTrendCard(Context context) {
        this(context, null);
    }

    public CalendarWeatherTrendCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors end here, so init runs once per instance, after the base layout
     * is set up.
     */
    public CalendarWeatherTrendCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }


    /**
     * Whole-card click. It behaves like the trend-area branch of onViewClicked: it starts the main
     * activity with an empty intent and logs a click with fixed arguments.
     */
    private void onCardClick(View view) {
        ViewUtils.startMainActivity(mContext, new Intent());
        AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");
    }

    private void init(Context context) {
        mContext = context;

        // Inflating with attachToRoot true adds the layout as this card's child. ButterKnife.bind
        // must come right after, so the @BindView fields are non-null before any bind call.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_weather_trend_card, this, true);
        ButterKnife.bind(this, view);

        setupViews();

        // Child views that have their own listeners, such as the two set up in the view binding,
        // take their own clicks instead of this one.
        setOnClickListener(v -> onCardClick(v));
    }


    /**
     * Does nothing unless both arguments are non-null and the list is non-empty. When it runs, it
     * always hides the city prompt, but it fills the slots only when there are at least five
     * forecasts. With one to four entries, the slots keep whatever they showed before.
     */
    private void bindWeatherList(WeatherData2 weatherBean, List<WeatherForecast> weatherList) {
        if (weatherBean != null && weatherList != null && !weatherList.isEmpty()) {

            mWeatherCityTxt.setVisibility(View.GONE);

            if (weatherList.size() >= 5) {

                WeatherForecast cityForcast = weatherList.get(0);

                // Daytime is judged from the first forecast only. It picks the day or night
                // variant of the observed icon and chooses between the fallback day and night
                // forecast icons.
                boolean isDay = ViewUtils.isDaytime(cityForcast);

                // The first slot shows the city name, whereas the other four show a weekday.
                mWeatherCityFirstTxt.setText((weatherBean.city));
                // Today's icon prefers the observed weather, else the day or night forecast
                int cityImgId = 0;
                if (!StringUtils.isEmpty(weatherBean.observeType)) {
                    cityImgId = WeatherResourceUtils.getWeatherIconId(weatherBean.observeIcon, weatherBean.observeType, isDay);
                } else if (isDay)
                    cityImgId = WeatherResourceUtils.getWeatherIconId(cityForcast.dayIcon, cityForcast.dayType, true);
                else
                    cityImgId = WeatherResourceUtils.getWeatherIconId(cityForcast.nightIcon, cityForcast.nightType, false);
                // The id returned by getWeatherIconId is used as an index into weatherIconIdsC, so
                // it must fall inside that array.
                mWeatherIconFirstImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[cityImgId]);
                mWeatherTempFirstTxt.setText(WeatherData2.joinWithSeparator(cityForcast.high, cityForcast.low));


                // Entries 1 to 4 fill slots two to five, each labelled with the weekday of its
                // date and always drawn with the daytime icon.
                WeatherForecast tomorrowForecast = weatherList.get(1);
                mWeatherCitySecondTxt.setText(weatherBean.weekdayOf(tomorrowForecast.date));
                int tomorrowImgId = WeatherResourceUtils.getWeatherIconId(tomorrowForecast.dayIcon, tomorrowForecast.dayType, true);
                mWeatherIconSecondImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[tomorrowImgId]);
                mWeatherTempSecondTxt.setText(WeatherData2.joinWithSeparator(tomorrowForecast.high, tomorrowForecast.low));


                WeatherForecast afterTomorrowForecast = weatherList.get(2);
                mWeatherCityThirdTxt.setText(weatherBean.weekdayOf(afterTomorrowForecast.date));
                int afterTomorrowImgId = WeatherResourceUtils.getWeatherIconId(afterTomorrowForecast.dayIcon, afterTomorrowForecast.dayType, true);
                mWeatherIconThirdImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[afterTomorrowImgId]);
                mWeatherTempThirdTxt.setText(WeatherData2.joinWithSeparator(afterTomorrowForecast.high, afterTomorrowForecast.low));

                WeatherForecast threeDayForecast = weatherList.get(3);
                mWeatherCityForthTxt.setText(weatherBean.weekdayOf(threeDayForecast.date));
                int threeDayImgId = WeatherResourceUtils.getWeatherIconId(threeDayForecast.dayIcon, threeDayForecast.dayType, true);
                mWeatherIconForthImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[threeDayImgId]);
                mWeatherTempForthTxt.setText(WeatherData2.joinWithSeparator(threeDayForecast.high, threeDayForecast.low));

                WeatherForecast fourDayForecast = weatherList.get(4);
                mWeatherCityFifthTxt.setText(weatherBean.weekdayOf(fourDayForecast.date));
                int fourDayImgId = WeatherResourceUtils.getWeatherIconId(fourDayForecast.dayIcon, fourDayForecast.dayType, true);
                mWeatherIconFifthImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[fourDayImgId]);
                mWeatherTempFifthTxt.setText(WeatherData2.joinWithSeparator(fourDayForecast.high, fourDayForecast.low));
            }
        }
    }


    /**
     * A null bean is ignored. A non-null bean is stored even when it is already bound, so refresh
     * can reuse it. Once hasBindData is true, further calls do nothing until refresh resets the
     * flag.
     */
    public void bindData(CalendarCardBean cardBean) {
        if (cardBean == null)
            return;
        this.cardBean = cardBean;
        if (cardBean.hasBindData)
            return;

        // The title is overwritten only when module_name is non-empty; otherwise the existing text
        // stays.
        if (!StringUtils.isEmpty(cardBean.module_name))
            mTitleTxt.setText(this.cardBean.module_name);

        // For any other data type, the visibilities are left untouched, but the report is still
        // sent and the bean is still marked bound.
        if (cardBean.data instanceof CalendarCardTrendBean) {
            CalendarCardTrendBean weatherBean = (CalendarCardTrendBean) cardBean.data;
            // A null list hides the trend and shows the city prompt. An empty, non-null list makes
            // the trend visible, but bindWeatherList then skips it and the prompt's visibility is
            // left unchanged.
            if (weatherBean.weatherList != null) {
                mWeatherTrendLayout.setVisibility(View.VISIBLE);
                bindWeatherList(weatherBean.weatherBean, weatherBean.weatherList);
            } else {
                mWeatherTrendLayout.setVisibility(View.GONE);

                mWeatherCityTxt.setVisibility(View.VISIBLE);
            }
        }
        sendTaskRequest();

        // The flag is set last, after both the views and the report are done.
        this.cardBean.hasBindData = true;
    }

    /**
     * When a bean is stored, this sends the JSON object {"task": module_type} through setAdInfo;
     * with no bean it calls setAdBase. Both calls use the same first three arguments. If put
     * throws, the exception is printed and neither call runs.
     */
    private void sendTaskRequest() {
        JSONObject json = null;
        try {
            if (cardBean != null) {
                json = new JSONObject();
                json.put("task", cardBean.module_type);
            }
            if (json != null)
                setAdInfo(-1L, 88, 0, json.toString());
            else
                setAdBase(-1L, 88, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setupViews() {

    }


    /**
     * Before a bean has been bound this does nothing. Clearing hasBindData first is what lets
     * bindData redraw with the freshly loaded data.
     */
    public void refresh() {
        if (cardBean != null) {
            cardBean.hasBindData = false;
            cardBean.data = CardLoader.loadWeatherTrend();

            bindData(cardBean);
        }
    }


    /**
     * Wired by the generated binding to the city prompt and the trend container. Clicks on any
     * other view fall through both branches.
     */
    @OnClick({R.id.bu_weather_city_txt, R.id.view_calendar_weather_trend})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.view_calendar_weather_trend) {
            ViewUtils.startMainActivity(mContext, new Intent());
            AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");

        } else if (view.getId() == R.id.bu_weather_city_txt) {
            // Opens the city picker with the isFromLocalTab extra set to true.
            Intent addCityIntent = new Intent(mContext, AddCityActivity.class).putExtra("isFromLocalTab", true);
            mContext.startActivity(addCityIntent);
        }
    }
}
