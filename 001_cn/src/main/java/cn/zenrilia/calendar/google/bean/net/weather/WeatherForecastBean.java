package cn.zenrilia.calendar.google.bean.net.weather;

public class WeatherForecastBean
{

    /**
     * down_days : 0
     * high_days : 101
     * low_days : 265
     * rain_days : 37
     * rain_icon : icon/p_1.svg
     * snow_days : 0
     * temp_icon : icon/t_-20.svg
     * up_days : 0
     */

    public int    down_days;
    public int    high_days;
    public int    low_days;
    public int    rain_days;
    /**
     * Icons are relative paths, for example icon/p_1.svg and icon/t_-20.svg.
     */
    public String rain_icon;
    public int    snow_days;
    public String temp_icon;
    public int    up_days;
}
