/*
 * Feed page with a selected item, a hot block and day groups; it keeps separate offsets for the
 * main list and the hot list.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayPgcBean {

	public long last_offset;
	public long last_hot_offset;
	public int  has_more;

	public TodayItemBean selected;
	public TodayHotPgcBean hot;
	public List<TodayDayPgcBean> list;

	/**
	 * Only 1 means more pages exist; any other value gives false.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}
}
