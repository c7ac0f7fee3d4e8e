/*
 * Sale state and prices of one article.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc：文章交易描述
 */
public class ArticleTradeBean {

    public long trade_id;
    public int trade_status;// 0-未开放售卖 1-可售卖
    public int buy_status;// 0-未购买 1-已购买
    /**
     * Both prices are doubles, so compare them with care instead of exact equality.
     */
    public double price;
    public double origin_price;
}
