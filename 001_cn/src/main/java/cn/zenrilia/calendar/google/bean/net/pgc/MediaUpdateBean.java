/*
 * Update response whose data carries a single count in num.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class MediaUpdateBean extends BaseResponse {

	public UpdateInfoBean data;

	public static class UpdateInfoBean {
		public int num;
	}
}
