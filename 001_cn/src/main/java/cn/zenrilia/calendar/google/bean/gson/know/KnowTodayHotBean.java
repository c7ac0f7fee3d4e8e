/*
 * Today's featured article with its column id and name.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc:  今日热门展示 模型对象
 *
 */

public class KnowTodayHotBean {
    public long cat_id;
    public String name;
    public ArticleBean article;
}
