/*
 * Response wrapper carrying one FortuneQuestionBean, with its answers, in data.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class QuestionAnswerResBean extends BaseResponse {
    public FortuneQuestionBean data;
}
