/*
 * Response wrapper carrying one TodayVideoInfoBean page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayVideoInfoResultBean extends BaseResponse {

	public TodayVideoInfoBean data;
}
