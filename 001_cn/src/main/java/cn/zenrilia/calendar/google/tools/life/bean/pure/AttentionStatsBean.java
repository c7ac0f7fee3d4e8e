/*
 * Plain holder of per-user activity counts, all of which start at zero.
 */
package cn.zenrilia.calendar.google.tools.life.bean.pure;

public class AttentionStatsBean {

    public int attentionCount;
    public int fansCount;
    public int commentCount;
    public int postCount;
    public int praiseCount;
    public int themeCount;
}
