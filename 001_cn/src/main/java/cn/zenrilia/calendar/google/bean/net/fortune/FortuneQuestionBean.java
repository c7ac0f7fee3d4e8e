/*
 * Data holder for one asked question with its status, payment, answer counts and list of answers.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import java.util.List;

/**
 * 占卜问道 -> 全部问道 -> 问题详情bean类
 */
public class FortuneQuestionBean {
    public String question_id;
    public String status_type; //状态类型
    public String status_desc; //状态描述
    public String content;
    public String nickname;
    public String avatar;
    public String payment_formatted;
    public long create_time;
    public int unread; //是否未读 0-已读，1-未读
    public int pay_coin; //支付的幸运币
    public int payment_fen;
    public int answers_actual;
    public int answers_expected;
    public List<QuestionAnswerBean> answers;

    /**
     * True only when unread is exactly 1; 0 or any other value counts as read.
     */
    public boolean isUnread() {
        return unread == 1;
    }
}
