/*
 * Response wrapper carrying one TodayVideoUserBean profile.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayVideoUserResultBean extends BaseResponse {

	public TodayVideoUserBean data;
}
