/*
 * Screen contract that WeatherWeekPresenter fills with one week's forecast, each section taking
 * its part of a WeatherWeekBean.
 */
package cn.zenrilia.calendar.google.weather.view;

import cn.zenrilia.calendar.google.bean.net.weather.WeatherWeekBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface WeatherWeekView extends BaseView {

    void showWeeklyForecast(List<WeatherWeekBean.WeeklyBean> list);
    /**
     * Both arguments are already formatted by generalTimes and may be empty strings.
     */
    void showDateRange(String start, String end);
    void showIntro(WeatherWeekBean.IntroBean introBean, String intro_heading);
    void showIndicators(List<WeatherWeekBean.IndicatorsBean> list, String heading);
}
