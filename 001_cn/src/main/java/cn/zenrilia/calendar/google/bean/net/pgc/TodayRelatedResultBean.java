/*
 * Response whose data is a flat list of TodayItemBean entries for related items.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class TodayRelatedResultBean  extends BaseResponse{

	public List<TodayItemBean> data;
}
