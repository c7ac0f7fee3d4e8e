/*
 * Extends BaseResponse with a data field of type CalendarTopicData. That type carries a list of
 * TopicListBean entries together with an int total_count, a long start_time and a has_more flag.
 * It holds values only and adds no logic.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class CalendarTopicListBean extends BaseResponse
{

    /**
     * Plain holder with getter and setter pairs. Until values are set, list is null, the numbers
     * read 0 and has_more reads false.
     */
    public static class CalendarTopicData
    {

        private int total_count;
        private long start_time;
        private boolean has_more;
        private List<TopicListBean> list;

        public int getTotal_count()
        {
            return total_count;
        }

        public long getStart_time()
        {
            return start_time;
        }

        public boolean isHas_more()
        {
            return has_more;
        }

        public List<TopicListBean> getList()
        {
            return list;
        }

        public void setTotal_count(int total_count)
        {
            this.total_count = total_count;
        }

        public void setStart_time(long start_time)
        {
            this.start_time = start_time;
        }

        public void setHas_more(boolean has_more)
        {
            this.has_more = has_more;
        }

        public void setList(List<TopicListBean> list)
        {
            this.list = list;
        }
    }

    /**
     * Null until assigned, so readers should check it before calling getList or the other getters.
     */
    public CalendarTopicData data;
}
