/*
 * Detail response carrying one TodayItemBean.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayVideoDetailResultBean extends BaseResponse {

	public TodayItemBean data;
}
