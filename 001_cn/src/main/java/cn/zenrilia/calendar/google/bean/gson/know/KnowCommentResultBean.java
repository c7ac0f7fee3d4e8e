/*
 * Paged comment list response carrying page counters and the comment items.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * @desc: 评论 list result data desc
 */

public class KnowCommentResultBean extends BaseResponse {

    /**
     * Created up front, so callers can read data without a null check when the field is missing.
     */
    public KnowCommentsData data = new KnowCommentsData();

    public class KnowCommentsData {
        public int page_index;
        public int page_size;
        public int total_page;
        public int total;
        /**
         * Starts empty, so a page without comments yields an empty list.
         */
        public ArrayList<KnowCommentItemBean> content = new ArrayList<>();
    }
}
