/*
 * Lists membership goods: data is itself a list of items, each with ids, name, units, promotion
 * text, a subscribe flag, payment methods, original and current price, and a status. Their strings
 * start empty.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * 会员商品信息
 */

public class VipGoodsListBean extends BaseResponse {

    public ArrayList<Data> data = new ArrayList<>();

    public static class Data {

        public long item_id;
        public String name = "";
        public String unit = "";
        public String unit_locale = "";
        public long order_id;
        public String promotion = "";
        public int subscribe;
        public String support_method = "";// 支付方式字符串
        public double original_price;
        public double price;
        public int status;
    }

}
