/*
 * Section response wrapper carrying one TodaySectionBean.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodaySectionResultBean  extends BaseResponse{

	public TodaySectionBean  data;
}
