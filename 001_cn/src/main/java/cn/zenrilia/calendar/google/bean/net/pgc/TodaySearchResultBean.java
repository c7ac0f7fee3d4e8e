/*
 * Search response wrapper; TodaySearchBean decides whether recommendations or results exist.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySearchBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodaySearchResultBean extends BaseResponse {

	public TodaySearchBean data;
}
