/*
 * Response wrapper whose data is a list of QuestionItemBean entries for hot questions.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 占卜问道 -> 热门问题bean类
 */
public class HotQuestionBean extends BaseResponse {
    public List<QuestionItemBean> data;
}
