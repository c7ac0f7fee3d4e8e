/*
 * Response whose data holds a WeatherMinuteBean rain forecast.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class WeatherRainBean extends BaseResponse
{
    public WeatherMinuteBean data;
}
