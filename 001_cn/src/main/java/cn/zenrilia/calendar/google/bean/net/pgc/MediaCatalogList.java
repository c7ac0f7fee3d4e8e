/*
 * One month's group of daily media entries; the annotation maps the JSON key year_and_month onto
 * yearAndMonth.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaCatalogList {

	@SerializedName("year_and_month")
	public String yearAndMonth;
	public List<MediaDailyBean> list;
}
