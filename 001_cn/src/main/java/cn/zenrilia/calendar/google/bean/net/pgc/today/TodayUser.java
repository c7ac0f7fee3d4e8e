/*
 * User summary with follow state, fans_count and post_count.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

public class TodayUser {

	public String user_key;
	public String avatar;
	public String nick;
	public String introduction;

	public int attention_status;

	public long fans_count;    // 粉丝数
	public long post_count;    // 帖子数

	/**
	 * True only when attention_status is exactly 1.
	 */
	public boolean hasAttention() {
		return attention_status == 1;
	}
}
