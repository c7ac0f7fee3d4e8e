/*
 * Feed row for a multi-type list: getItemType returns viewType, which the adapter uses to choose a
 * layout. The TYPE_* constants name row kinds, and style is compared against STYLE_SMALL.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TodayContent implements MultiItemEntity {

	public static final int TYPE_DATE = 1;
	public static final int TYPE_BIG  = 2;
	public static final int TYPE_FEED = 3;

	public static final int STYLE_SMALL  = 2;
	public int style;

	public String date;

	public List<TodayItemBean> list;
	public int                 viewType;

	/**
	 * Returns viewType, which is 0 unless it was assigned.
	 */
	@Override
	public int getItemType() {
		return viewType;
	}
}
