/*
 * Response wrapper for a paged list of AttentionBean records; data carries start_time, has_more
 * and total_count alongside the page.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class AttentionResultBean  extends BaseResponse {

    public long start_time;

    public AttentionResult data;

    public static class AttentionResult {

        public long start_time;

        public boolean has_more;

        public long total_count;

        public List<AttentionBean> list;
    }

}
