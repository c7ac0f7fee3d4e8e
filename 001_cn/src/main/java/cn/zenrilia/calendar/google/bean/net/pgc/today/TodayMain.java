/*
 * Home feed page with a head item, an ad group and content grouped by day, plus the paging fields
 * last_offset and has_more.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayMain {

	public long last_offset;
	public int has_more;


	public TodayContent head_item;

	public TodayAdBean ads;
	public List<TodayDayContent> list;


	/**
	 * True only when has_more is exactly 1.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}

}
