/*
 * A date with its list of TodayContent rows.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayDate {
	public String date;

	public List<TodayContent> list;

}
