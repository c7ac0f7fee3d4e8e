/*
 * One page of topics: data holds the TopicItem list with the current page and the total page
 * count. The list starts empty, not null, and both counts start at 0.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.tools.life.bean.pure.TopicItem;

import java.util.ArrayList;

public class TopicListResponseBean extends BaseResponse {
    
    public Data data = new Data();
    
    public static class Data{
        public ArrayList<TopicItem> ver = new ArrayList<TopicItem>();
        public int page;
        public int totalPage;
    }
}
