/*
 * Response telling whether a novel is collected, through has_collect, which is 0 by default; data
 * is created up front.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 读书是否收藏小说bean
 */
public class NovelCollectStatusBean extends BaseResponse{
    /**
     * code : 0
     * msg  : ""
     * data : {"has_collect":0}
     */
    public Data data = new Data();
    public static class Data{
        public int has_collect;
    }
}
