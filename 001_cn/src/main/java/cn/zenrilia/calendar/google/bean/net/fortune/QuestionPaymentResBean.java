/*
 * Response wrapper carrying one QuestionPaymentBean balance in data.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class QuestionPaymentResBean extends BaseResponse {
    public QuestionPaymentBean data;
}
