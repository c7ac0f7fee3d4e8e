/*
 * Carries only the user's total coin count.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

/**
 * 运势-金币
 */
public class FortuneCoinBean {

    public int total_coin;

}
