/*
 * Per-user totals for attention, fans, comments and praise, each stored as a long count.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class UserStatBean {
    public long attention_count;

    public long fans_count;

    public long comment_count;

    /**
     * 累计获赞
     */
    public long win_praise_count;
}
