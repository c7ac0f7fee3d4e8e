/*
 * Extends BaseResponse with a HealthActBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 防疫打卡活动
 */
public class HealthActResultBean extends BaseResponse {

    public HealthActBean data;
}
