/*
 * Response wrapper carrying one TodayMain page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayMainBean extends BaseResponse {

	public TodayMain data;
}
