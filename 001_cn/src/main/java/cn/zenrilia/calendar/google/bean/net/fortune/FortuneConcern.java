/*
 * Plain data holder for one concern: its text, coin price and heat count.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 占卜问道 -> 主页 -> 关注点列表bean类
 */
public class FortuneConcern {
    public String content;
    public int pay_coin;
    public int heat;
}
