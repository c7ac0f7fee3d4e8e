/*
 * Response whose data field holds the list of WeatherHistoryBean days.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class WeatherHistoryResultBean extends BaseResponse
{
    public List<WeatherHistoryBean> data;
}
