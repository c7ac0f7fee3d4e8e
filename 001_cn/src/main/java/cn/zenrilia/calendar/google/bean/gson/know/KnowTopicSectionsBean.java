/*
 * Paged list of articles, in the same page shape as the other list responses.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * @desc: VIP 专属列表描述
 */
public class KnowTopicSectionsBean extends BaseResponse {

    /**
     * Created up front so data is not null when the response leaves it out.
     */
    public TopicSectionsData data = new TopicSectionsData();

    public class TopicSectionsData {
        public int page_index;
        public int page_size;
        public int total_page;
        public int total;
        /**
         * Starts empty, so an empty page still gives a usable list.
         */
        public ArrayList<ArticleBean> content = new ArrayList<>();
    }
}
