/*
 * Response wrapper whose data field carries a single boolean result of an action.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class ActionResultBean extends BaseResponse {

	public boolean data;

}
