/*
 * Media counters plus flags for the current user, Serializable so a TodayAlbum holding one can
 * also be serialized.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import java.io.Serializable;

public class MediaStatsBean implements Serializable {

	public long show;
	public long click;
	public long praise;
	public long share;
	public long comment;

	public int user_count;
	public int video_count;

	/**
	 * 0：未点赞，1：已点赞
	 */
	public int has_praise;
	public int has_collect;

	/**
	 * Only exactly 1 counts as praised; any other value gives false.
	 */
	public boolean hasPraised() {
		return has_praise == 1;
	}
}
