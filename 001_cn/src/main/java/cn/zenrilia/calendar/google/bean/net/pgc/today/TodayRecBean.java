/*
 * Header data for a recommended block: cover image, titles and button text.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

public class TodayRecBean {

	public String cover;
	public String title;
	public String sub_title;
	public String button;

}
