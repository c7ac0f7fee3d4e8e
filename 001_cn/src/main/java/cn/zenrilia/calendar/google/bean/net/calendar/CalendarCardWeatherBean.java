/*
 * Pairs a WeatherMoonBean with one WeatherForecast; weatherBean here holds a forecast, not
 * WeatherData2.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.bean.WeatherForecast;

public class CalendarCardWeatherBean
{

    public WeatherMoonBean weatherMoonBean;
    public WeatherForecast weatherBean;
}
