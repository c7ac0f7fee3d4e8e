/*
 * Response wrapper whose data lists the card configurations, one CardConfigBean per entry.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 卡片配置 bean
 */
public class CalendarCardConfigBean extends BaseResponse {
    public List<CardConfigBean> data;
}
