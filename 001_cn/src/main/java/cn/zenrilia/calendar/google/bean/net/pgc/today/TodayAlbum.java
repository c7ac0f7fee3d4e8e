/*
 * Album model that implements Serializable; its stats field is a MediaStatsBean, which is also
 * Serializable, so the whole object can be serialized.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;

import java.io.Serializable;

public class TodayAlbum implements Serializable {

	/**
	 * 专辑id
	 */
	public long id;
	public String album_img;
	public String album_name;
	public String album_desc;
	public MediaStatsBean stats;
	/**
	 * 1:是 0:否
	 */
	public int has_collect;

	/**
	 * True only when has_collect is exactly 1.
	 */
	public boolean hasCollect() {
		return has_collect == 1;
	}
}
