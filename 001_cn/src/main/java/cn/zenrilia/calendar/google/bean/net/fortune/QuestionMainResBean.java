/*
 * Response wrapper carrying the QuestionMainBean that fills the main page.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 占卜问道 -> 主页bean类 --> result结果bean类
 */
public class QuestionMainResBean extends BaseResponse {
    public QuestionMainBean data;
}
