/*
 * Response wrapper for one page of CommentBean entries, with start_time, has_more and total_count
 * beside the list.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class HomeCommentsBean extends BaseResponse {

    public CommentListBean data;


    public static class CommentListBean {

        public long start_time;

        public boolean has_more;

        public long total_count;

        public List<CommentBean> list;
    }

}
