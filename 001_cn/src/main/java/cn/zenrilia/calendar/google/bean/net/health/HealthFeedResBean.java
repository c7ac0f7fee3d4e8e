/*
 * Response wrapper carrying one HealthFeedBean page in data.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthFeedResBean extends BaseResponse {

    public HealthFeedBean data;

}
