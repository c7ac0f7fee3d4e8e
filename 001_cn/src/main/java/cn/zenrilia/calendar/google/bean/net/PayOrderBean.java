/*
 * Holds a created payment order: data wraps one Order record plus a payment_info string. Each
 * default constructor sets every field to zero or an empty string, so a new bean has no null order
 * or strings.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 生成的订单Bean
 */

public class PayOrderBean extends BaseResponse {

    /**
     * Set up at once, so data.order can be read before anything is assigned.
     */
    public Data data = new Data();

    public static class Order {
        public long order_id;
        public long uid;
        public double total_amount;
        public int status;
        public String pay_method;
        public double pay_amout;
        public long create_time;
        public long update_time;

        public Order() {
            order_id = 0L;
            uid = 0L;
            total_amount = 0;
            status = 0;
            pay_method = "";
            pay_amout = 0;
            create_time = 0L;
            update_time = 0L;
        }
    }

    public static class Data {
        public Order order;
        public String payment_info;

        public Data() {
            order = new Order();
            payment_info = "";
        }
    }
}
