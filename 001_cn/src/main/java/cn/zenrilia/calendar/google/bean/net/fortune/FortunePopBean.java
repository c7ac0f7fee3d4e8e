/*
 * Plain data holder for a popup item: answerer nickname, answer text and question id.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class FortunePopBean {
    public String answer_user_nick;
    public String answer;
    public long question_id;
}
