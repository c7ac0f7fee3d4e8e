/*
 * Wallet goods page: data holds the goods items, the balance as a String and the coin count as an
 * int.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class WalletGoodListBean extends BaseResponse {

    public Data data = new Data();

    public static class Data {
        public ArrayList<Item> items = new ArrayList<>();
        public String balance; // 用户余额
        public int credits;    // 用户通用币
    }

    public static class Item {
        public long item_id;
        public String name = "";
        public String subject;
        public String unit = "";
        public String unit_locale;
        /**
         * Prices are float here, while membership goods use double, so a value copied from those
         * into these loses precision.
         */
        public float price;
        public float original_price;
        public int status;
    }
}
