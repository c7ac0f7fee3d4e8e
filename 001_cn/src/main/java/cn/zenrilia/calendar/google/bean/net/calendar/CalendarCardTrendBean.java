/*
 * Pairs one WeatherData2 with a list of WeatherForecast entries in public fields, with no checks.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;

import java.util.List;

public class CalendarCardTrendBean
{

    public WeatherData2 weatherBean;
    public List<WeatherForecast> weatherList;
}
