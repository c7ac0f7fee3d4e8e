/*
 * One purchasable VIP item with price, original price, unit and int flags; isSelected is true only
 * when selected is 1.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class VipGoodsBean {

    public long item_id;

    /**
     * String fields start as empty strings, so they stay non-null unless explicitly set to null.
     */
    public String name = "";

    public String unit = "";

    public String unit_locale = "";

    public double price;

    public long order_id;

    public String promotion = "";

    public int selected;

    public int status;

    public double original_price;

    public int subscribe;

    public String support_method = "";

    public int tickets_cnt;

    public boolean isSelected() {
        return selected == 1;
    }
}
