/*
 * Post counters and the current user's praise flag.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

public class TodayStats {

	public long show;
	public long praise;
	public long share;
	public long comment;

	/**
	 * 1 已喜欢
	 * 0 未喜欢
	 */
	public int has_praise;

	/**
	 * Only 1 counts as praised; any other value gives false.
	 */
	public boolean hasPraise() {
		return has_praise == 1;
	}
}
