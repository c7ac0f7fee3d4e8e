/*
 * Response carrying attention_status values keyed by user_key, one FollowBean per user, inside
 * StatusResult.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class FollowStatusBean extends BaseResponse {
    public StatusResult data;

    public static class StatusResult {
        public List<FollowBean> attention_status_list;
    }

    public static class FollowBean {
        public String user_key;
        public int attention_status;
    }
}
