/*
 * A single day's media entry, pairing a date string with an image.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

public class MediaDailyBean {

	public String date;
	public String img;
}
