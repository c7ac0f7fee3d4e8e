/*
 * Exposes a public topic_list of TopicListBean entries, readable directly or through its getter.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import java.util.List;

public class CalendarCardTopicBean
{
    public List<TopicListBean> topic_list;

    public List<TopicListBean> getTopic_list()
    {
        return topic_list;
    }
}
