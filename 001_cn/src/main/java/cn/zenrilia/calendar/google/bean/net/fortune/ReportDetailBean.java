/*
 * Data holder for a report's detail: status, group, content, the chosen FortuneNetBean users,
 * remark, payment and answers.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import java.util.List;

/**
 * 运势bean类 -> 报告详情bean类
 */
public class ReportDetailBean {
    public long report_id; //报告id
    public String status_type; //状态类型
    public String status_desc; //状态描述
    public long group_id;
    public String group_name;
    public long create_time;
    public String content;
    public int unread; //是否未读 0-已读，1-未读
    public List<FortuneNetBean> kins; //用户选择
    public String remark; //备注
    public int payment_fen;
    public String payment_formatted;
    public List<QuestionAnswerBean> answers;

    /**
     * True only when unread equals 1; any other value reads as read.
     */
    public boolean isUnread() {
        return unread == 1;
    }
}
