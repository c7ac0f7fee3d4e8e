/*
 * One page of a health feed: its items, an offset and a more-data flag.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;

import java.util.List;

public class HealthFeedBean {

    public long last_offset;

    /**
     * 0-无更多数据 1-有更多数据
     */
    public int has_more;

    public List<TodayItemBean> list;

    /**
     * 是否有更多数据
     */
    public boolean hasMore(){
        // Only exactly 1 means more data. Any other value reads as no more.
        return (has_more == 1);
    }

}
