/*
 * One product item. Every field, the price included, is a string.
 */
package cn.zenrilia.calendar.google.bean.net.health;

public class HealthGoodsBean {

    public String item_id;

    public String item_alias;

    public String item_name;

    public String item_price;

    public String item_link;

    public String item_pic;

}
