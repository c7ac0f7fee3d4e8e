/*
 * Two integer coin values; their meanings are in the field comments.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

public class TodayLockedBean {

	/**
	 * 当前账户中的金币数量
	 */
	public int coin;

	/**
	 * 运势
	 */
	public int user_fortune_coin;

}
