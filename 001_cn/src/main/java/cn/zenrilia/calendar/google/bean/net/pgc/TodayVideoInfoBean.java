/*
 * Flat page of videos with total, last_offset and has_more.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import java.util.List;

public class TodayVideoInfoBean {

	public long last_offset;
	public int total;
	public int has_more;

	public List<TodayVideoBean> list;

	/**
	 * True only when has_more is exactly 1.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}
}
