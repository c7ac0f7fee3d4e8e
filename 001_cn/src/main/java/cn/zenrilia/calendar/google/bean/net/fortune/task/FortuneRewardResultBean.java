/*
 * Response wrapper whose data holds the coins awarded for a bubble.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 运势-泡泡奖励
 */
public class FortuneRewardResultBean extends BaseResponse {

    public FortuneRewardBean data;

}
