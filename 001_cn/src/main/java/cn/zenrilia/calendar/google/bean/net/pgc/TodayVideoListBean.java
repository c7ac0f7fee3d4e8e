/*
 * A date and the videos listed under it.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import java.util.List;

public class TodayVideoListBean {

	public String date;
	public List<TodayVideoBean> list;
}
