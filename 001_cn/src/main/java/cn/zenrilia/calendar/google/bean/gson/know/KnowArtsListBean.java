/*
 * Paged article list response: page index, size, totals and the articles on that page.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * @desc: 知识库 Item 子项详情类
 */
public class KnowArtsListBean extends BaseResponse {
    /**
     * Created up front so data stays non-null when the response leaves it out.
     */
    public MyBuyRecordBeanData data = new MyBuyRecordBeanData();

    /**
     * Inner, not static, class; its shape matches PagingBean and the buy-record data.
     */
    public class MyBuyRecordBeanData {
        public int page_index;
        public int page_size;
        public int total_page;
        public int total;
        /**
         * Starts empty, so a page with no articles still gives an iterable list.
         */
        public ArrayList<ArticleBean> content = new ArrayList<>();
    }
}
