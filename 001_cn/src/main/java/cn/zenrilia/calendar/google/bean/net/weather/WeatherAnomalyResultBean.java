/*
 * Response that adds one WeatherAnomalyBean in its public data field.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class WeatherAnomalyResultBean extends BaseResponse
{
    public WeatherAnomalyBean data;
}
