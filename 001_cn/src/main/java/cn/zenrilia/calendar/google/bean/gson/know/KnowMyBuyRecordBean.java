/*
 * Paged list of articles for purchase records, in the same shape as the other paged responses.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class KnowMyBuyRecordBean extends BaseResponse {
    /**
     * Built up front so data is non-null even when the response omits it.
     */
    public MyBuyRecordBeanData data = new MyBuyRecordBeanData();

    public class MyBuyRecordBeanData {
        public int page_index;
        public int page_size;
        public int total_page;
        public int total;
        /**
         * Starts empty, so an empty page still gives a list to iterate.
         */
        public ArrayList<ArticleBean> content = new ArrayList<>();
    }
}
