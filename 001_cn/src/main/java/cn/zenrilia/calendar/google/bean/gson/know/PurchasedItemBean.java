/*
 * Purchased entry with an integer id and a total.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * 描述： 已购买数据
 */
public class PurchasedItemBean {
    public int id;
    public int total;
}
