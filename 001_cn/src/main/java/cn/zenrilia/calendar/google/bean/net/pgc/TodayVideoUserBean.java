/*
 * Author page profile with banner, share link and a nested stats block whose attention_status
 * drives isAttention.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

public class TodayVideoUserBean {

	public String user_key;

	/**
	 * 图片地址
	 */
	public String avatar;
	public String banner;

	public String nick;
	public String introduction;
	public String share_link;

	public UserStats stats;

	/**
	 * Profile counters held as long values, plus the current follow state.
	 */
	public static class UserStats {

		/**
		 * 视频数量
		 */
		public long video_count;

		/**
		 * 粉丝数量
		 */
		public long fans_count;
		public long praise_count;

		/**
		 * 1:已关注 0:未关注
		 */
		public int attention_status;

		/**
		 * Returns true only for 1; 0 or any other value gives false.
		 */
		public boolean isAttention() {
			return attention_status == 1;
		}
	}
}
