/*
 * Lucky-coin balance split into coins and tickets; hasTickets is true only for a positive ticket
 * count.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 充值界面的幸运币信息类
 */
public class QuestionPaymentBean {
    public int coins; //用户全部的 幸运币+礼券
    public int fortune_coins; //幸运币
    public int fortune_tickets; //礼券

    public boolean hasTickets() {
        return fortune_tickets > 0;
    }
}
