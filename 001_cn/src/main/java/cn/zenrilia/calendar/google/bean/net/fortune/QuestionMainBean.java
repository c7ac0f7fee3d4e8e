/*
 * Data holder for the main page: heading, today's heat, recommended topics, two FortuneSpot group
 * lists and the consult config.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import java.util.List;

/**
 * 占卜问道 -> 主页bean类
 */
public class QuestionMainBean {
    public String heading; //标题
    public int custom_today_heat; //今日人气
    public List<FortuneMainTopic> topics; //推荐列表
    public List<FortuneSpot> legal_spots; //都可以问哪些部分
    public List<FortuneSpot> hot_spots; //热门问答列表
    public QuestionConfig config;
}
