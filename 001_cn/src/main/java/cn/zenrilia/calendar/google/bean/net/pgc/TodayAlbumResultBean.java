/*
 * Response wrapper carrying one TodayAlbumBean page.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TodayAlbumResultBean extends BaseResponse {

	public TodayAlbumBean data;

}
