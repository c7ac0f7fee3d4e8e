/*
 * Response wrapper carrying the date-grouped TodayVideoDataBean page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayVideoResultBean extends BaseResponse {

	public TodayVideoDataBean data;
}
