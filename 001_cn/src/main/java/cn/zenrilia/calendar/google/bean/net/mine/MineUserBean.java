/*
 * Two nested groups: Consult holds a question total, and LuckBean holds a receive_status flag with
 * a coin total.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class MineUserBean {
    public Consult consult;

    public static class Consult {
        public long total_question;
    }

    public LuckBean fortune_coin;

    public static class LuckBean {
        public int receive_status;
        public long total_coin;
    }
}
