/*
 * A date and the content rows for that day.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayDayContent {

	public String date;
	public List<TodayContent> list;

}
