/*
 * Search page with recommendations, matched users and albums, plus an offset and a boolean
 * has_more for paging.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import java.util.List;

public class TodaySearchBean {

	public long offset;
	/**
	 * 是否还有更多结果
	 */
	public boolean has_more;
	public List<TodaySectionListBean> recommends;
	public List<TodayUser> users;
	public List<TodayItemBean> albums;

	/**
	 * False for both null and an empty list, so callers need no null check.
	 */
	public boolean hasRecommend(){
		return recommends != null && !recommends.isEmpty();
	}

	/**
	 * True if either users or albums has an entry; both null or empty gives false.
	 */
	public boolean hasSearchResult(){
		return (users != null && !users.isEmpty()) || (albums != null && !albums.isEmpty());
	}
}
