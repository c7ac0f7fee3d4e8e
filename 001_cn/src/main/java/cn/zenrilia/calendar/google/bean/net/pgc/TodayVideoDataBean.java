/*
 * One feed page of videos grouped by date, with the paging fields last_offset and has_more.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import java.util.List;

public class TodayVideoDataBean {

	public long last_offset;
	/**
	 * 1:是 0:否
	 */
	public int has_more;

	public List<TodayVideoListBean> list;

	/**
	 * Only 1 means more pages exist; any other value gives false.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}
}
