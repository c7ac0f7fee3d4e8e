/*
 * One page of items in a collection, with album_info for the album and paging through last_offset
 * and has_more.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayCollectBean {

	public long last_offset;
	public int has_more;
	public int total;
	public TodayAlbum album_info;

	public List<TodayItemBean> list;

	/**
	 * Only 1 means more items exist; any other value gives false.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}
}
