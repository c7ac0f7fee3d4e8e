/*
 * A date and the TodayItemBean posts under it.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayDayPgcBean {

	public String date;

	public List<TodayItemBean> list;
}
