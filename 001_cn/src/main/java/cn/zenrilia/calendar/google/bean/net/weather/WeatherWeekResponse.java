/*
 * Response that carries one WeatherWeekBean in data.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class WeatherWeekResponse extends BaseResponse
{
    public WeatherWeekBean data;
}
