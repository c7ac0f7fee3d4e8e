/*
 * Holds two TodayUser entries in one object, a first and a second.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

public class TodayTwoUser {

	public TodayUser firUser;
	public TodayUser secUser;
}
