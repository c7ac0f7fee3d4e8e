/*
 * Carries a payment result as one integer, pay_status, inside data; on a new instance data is
 * non-null and pay_status is 0.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 支付结果Bean
 */

public class PayResultBean extends BaseResponse {

    public Data data = new Data();

    public static class Data {
        public int pay_status;

        public Data() {
            pay_status = 0;
        }
    }
}
