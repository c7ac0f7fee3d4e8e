/*
 * Items grouped under one user, with a num count.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodaySectionListBean {

	public TodayUser      user;
	public int              num;
	public List<TodayItemBean> list;
}
