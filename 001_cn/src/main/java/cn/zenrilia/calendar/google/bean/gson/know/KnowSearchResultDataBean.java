/*
 * Holds two article lists, the search hits and the recommendations.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import java.util.ArrayList;

/**
 * @desc:  搜索结果描述 data Bean
 */
public class KnowSearchResultDataBean {

    public ArrayList<ArticleBean> search_article_list;
    public ArrayList<ArticleBean> recommend_article_list;
}
