/*
 * Response whose data is a flat list of hot TodayItemBean entries.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class TodayHotListBean extends BaseResponse {

	public List<TodayItemBean> data;
}
