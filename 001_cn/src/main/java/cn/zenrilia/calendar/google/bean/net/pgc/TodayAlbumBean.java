/*
 * One page of albums with total and the paging fields last_offset and has_more.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;

import java.util.List;

public class TodayAlbumBean {

	public int total;
	public long last_offset;
	public int has_more;

	public List<TodayAlbum> list;

	/**
	 * True only when has_more is exactly 1.
	 */
	public boolean hasMore() {
		return has_more == 1;
	}
}
