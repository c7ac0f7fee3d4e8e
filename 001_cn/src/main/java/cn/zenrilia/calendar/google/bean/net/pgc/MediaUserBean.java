/*
 * Author profile whose attention_status drives isAttention.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

public class MediaUserBean {

	public String user_key;
	public String avatar;
	public String nick;
	public String introduction;

	/**
	 * 1：是 0：否
	 */
	public int attention_status;

	/**
	 * Returns true only for 1; 0 or any other value gives false.
	 */
	public boolean isAttention() {
		return attention_status == 1;
	}
}
