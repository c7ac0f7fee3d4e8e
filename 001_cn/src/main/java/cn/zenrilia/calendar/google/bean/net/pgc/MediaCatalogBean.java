/*
 * Catalog response whose data holds a list of section strings and a list of month groups, each
 * grouping daily media entries.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class MediaCatalogBean extends BaseResponse {

	public MediaCatalogData data;

	public static class MediaCatalogData {

		public List<String> section;
		public List<MediaCatalogList> list;
	}
}
