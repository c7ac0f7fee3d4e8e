/*
 * Response wrapper for a hot question's detail; the nested DataBean holds consultant info,
 * customer counts, coin price and ratings.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class HotQuestionDetailBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String consultant_title;
        public String customer_cnt_str;
        public String consultant_img;
        public String customer_cnt;
        public String desc;
        public String favor_rate_str;
        public String spot_img;
        public String group_name;
        public int spot_id;
        public int pay_coin;
        public String content;
        /**
         * Ratings reuse QuestionAnswerBean, so each carries the same user and content fields as an
         * answer.
         */
        public List<QuestionAnswerBean> ratings;
    }
}
