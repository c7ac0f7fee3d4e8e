/*
 * Links a date to one content_id.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

public class TodayHlDayBean {
	public String date;

	public long content_id;
}
