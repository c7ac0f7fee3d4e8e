/*
 * Plain data holder for two unread counters, one general and one for reports.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class FortuneUnReadCount {
    public int unread_cnt;
    public int unread_reports_cnt;
}
