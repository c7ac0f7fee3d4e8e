/*
 * Response that carries one WeatherFeedbackBean in data.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class WeatherFeedbackResultBean extends BaseResponse
{
    public WeatherFeedbackBean data;
}
