/*
 * Named ad group holding a list of ad entries, each with id, title, icon and action_url.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayAdBean {

	public String name;
	public List<TodayAd> data;

	public static class TodayAd {
		public long id;
		public String title;
		public String icon;
		public String action_url;

	}
}
