/*
 * Response whose data is a list of TodayUser entries.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class MediaUserResultBean extends BaseResponse {

	public List<TodayUser> data;
}
