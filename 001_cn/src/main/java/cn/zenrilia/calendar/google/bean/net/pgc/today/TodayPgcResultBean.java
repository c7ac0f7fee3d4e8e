/*
 * Response wrapper carrying one TodayPgcBean page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayPgcResultBean extends BaseResponse {

	public TodayPgcBean data;

}
