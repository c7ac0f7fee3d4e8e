package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 占卜问道 -> 主页 -> 顶部推荐列表内容bean类
 */
public class FortuneMainTopic {
    /**
     * One entry of QuestionMainBean.topics.
     */
    public String topic_pic;
    public String topic_tag; //主题 标签
    public String topic_name; //主题 名称
    public String topic_desc;
}
