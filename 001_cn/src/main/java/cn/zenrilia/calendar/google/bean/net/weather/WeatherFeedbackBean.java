/*
 * Weather feedback record carrying coordinates, area and city key, plus a weather code and a
 * feedback code, each with a description text. getWeatherCodeByType turns a Chinese weather label
 * into the int code.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

public class WeatherFeedbackBean
{

    public String lat;
    public String lon;
    public String aoi;
    public int    weather_code;
    public String weather_code_desc;
    public String city_key;
    public int feedback_code;
    public String feedback_code_desc;

    /**
     * Seven listed labels get their own codes and any other text returns 1. A null label throws
     * NullPointerException, because switching on a String dereferences it.
     */
    public static int getWeatherCodeByType(String weatherType)
    {
        switch (weatherType)
        {
            case "阴":
                return 34;
            case "霾":
                return 33;
            case "多云":
                return 2;
            case "小雨":
                return 8;
            case "小雪":
                return 20;
            case "扬沙":
                return 30;
            case "雷阵雨":
                return 4;
            default:
                return 1;
        }
    }
}
