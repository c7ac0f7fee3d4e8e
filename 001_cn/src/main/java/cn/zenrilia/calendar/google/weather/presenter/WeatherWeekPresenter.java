/*
 * Loads the week forecast for the current city code in SettingsStore and spreads the result over
 * the view's date range, intro, indicators and daily list. generalTimes turns each raw date string
 * into display text through the weather_week_format string resource. clear releases nothing.
 */
package cn.zenrilia.calendar.google.weather.presenter;

import app.support.StringUtils;
import app.core.log.Logger;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherWeekBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.weather.view.WeatherWeekView;

public class WeatherWeekPresenter implements Presenter {

    private WeatherWeekView mView;
    private WeatherRepository mModel;

    public WeatherWeekPresenter(WeatherWeekView view) {
        this.mView = view;
        this.mModel = new WeatherRepository();
    }

    @Override
    public void clear() {

    }

    /**
     * Uses the second and third fields from ViewUtils.parseDate, each passed through
     * StringUtils.padTwo. An unparseable date or a formatting failure yields an empty string, so
     * the view always gets text.
     */
    public String generalTimes(String times) {
        int[] t = ViewUtils.parseDate(times);
        if (t != null) {
            try {
                String week_format =  ApplicationManager.appContext.getResources().getString(R.string.weather_week_format);
                return String.format(week_format, StringUtils.padTwo(t[1]), StringUtils.padTwo(t[2]));
            } catch (Exception e) {
                Logger.w(e.toString());
            }
        }
        return "";
    }

    public void requestWeatherWeek() {
        SettingsStore cacheStore = SettingsStore.getInstance(ApplicationManager.appContext);
        String cityCode = cacheStore.getCurrentCityCode();
        mModel.requestWeekWeather(cityCode, new BaseCallbacks.NoOpListener(){
            @Override
            public void onError(Object result) {
                // A null result shows the default toast. Otherwise both ends of the range are
                // formatted and each section is shown with its matching heading and data.
                WeatherWeekBean weatherWeek = (WeatherWeekBean) result;
                if (weatherWeek != null) {
                    generalTimes(weatherWeek.date_begin);
                    mView.showDateRange(generalTimes(weatherWeek.date_begin), generalTimes(weatherWeek.date_end));
                    mView.showIntro(weatherWeek.intro, weatherWeek.intro_heading);
                    mView.showIndicators(weatherWeek.indicators, weatherWeek.indicators_heading);
                    mView.showWeeklyForecast(weatherWeek.weekly);
                } else {
                    mView.showDefaultToast();
                }
            }

            @Override
            public void onCancel(Object result) {
                mView.showErrorToast();
            }
        });
    }
}
