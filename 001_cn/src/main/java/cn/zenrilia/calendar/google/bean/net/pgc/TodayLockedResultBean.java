/*
 * Response wrapper carrying one TodayLockedBean.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayLockedResultBean extends BaseResponse {

	public TodayLockedBean data;

}
