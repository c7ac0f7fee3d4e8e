/*
 * Data holder for one entry of the user's report list with status, group, time, payment and unread
 * flag.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 运势bean类 -> 我的报告列表类
 */
public class ReportCustomBean {
    public long report_id;
    public String status_type; //状态类型
    public String status_desc; //状态描述
    public String group_name;
    public long group_id;
    public long create_time;
    /**
     * A double here, while ReportDetailBean and FortuneQuestionBean hold payment_fen as an int.
     */
    public double payment_fen;
    public String payment_formatted;
    public String content;
    public int unread; //是否未读 0-已读，1-未读

    public boolean isUnread() {
        return unread == 1;
    }
}
