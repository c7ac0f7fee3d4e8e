/*
 * Response wrapper whose data lists the calendar feed's cards as CalendarCardBean entries.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class CalendarCardListBean extends BaseResponse {
    public List<CalendarCardBean> data;
}
