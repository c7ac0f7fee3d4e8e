/*
 * Section data: user-grouped item lists, an album and an incr_by value.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodaySectionBean {

	public int                    incr_by;
	public List<TodaySectionListBean> list;
	public TodayAlbum             album;

}
