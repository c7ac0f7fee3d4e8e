package cn.zenrilia.calendar.google.bean.net.weather;

public class WeatherHistoryBean
{


    /**
     * aqi : 89#101
     * date : 06/01
     * high : 17°
     * low : 1°
     * type : 0
     * wthr : 多云
     */

    public String aqi;
    public String date;
    /**
     * high and low are text with a degree sign, such as 17°, not numbers.
     */
    public String high;
    public String low;
    public int type;
    public String wthr;
}
