/*
 * Plain data holder for one answer: author key, avatar, nickname, brief, content, time, opinion
 * and id.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class QuestionAnswerBean {
    public String user_key;
    public String avatar;
    public String nickname;
    public String brief; //简介
    public String content; //发送内容
    public long create_time; //发送时间
    public String opinion;
    public int answer_id;
}
