/*
 * Response wrapper carrying one TodayCollectBean page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayListResultBean extends BaseResponse {

	public TodayCollectBean data;

}
