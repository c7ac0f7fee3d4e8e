/*
 * Response wrapper listing TodayHlDayBean date-to-content entries.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class TodayHlDayResultBean  extends BaseResponse {

	public List<TodayHlDayBean> data;
}
