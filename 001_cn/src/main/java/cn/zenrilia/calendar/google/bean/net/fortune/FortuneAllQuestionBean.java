/*
 * Response wrapper whose data field carries a BaseNewListBean of FortuneQuestionBean entries for
 * the all-questions list.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 占卜问道 -> 全部问道列表
 */
public class FortuneAllQuestionBean extends BaseResponse {
    public BaseNewListBean<FortuneQuestionBean> data;
}
