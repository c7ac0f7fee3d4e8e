/*
 * Hot block: a TodayRecBean module header and its items.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodayHotPgcBean {

	public TodayRecBean module;
	public List<TodayItemBean> list;
}
