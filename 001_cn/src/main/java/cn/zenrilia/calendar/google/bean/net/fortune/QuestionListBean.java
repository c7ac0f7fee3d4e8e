/*
 * Response wrapper for the question list: data holds the group tabs and the QuestionItemBean
 * entries.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class QuestionListBean extends BaseResponse {
    public DateBean data;

    public static class DateBean {
        public List<GroupBean> groups;
        public List<QuestionItemBean> data_list;

        /**
         * Here group_id is a String, while QuestionItemBean.group_id is an int.
         */
        public static class GroupBean {
            public String group_id;
            public String group_name;
        }
    }
}
