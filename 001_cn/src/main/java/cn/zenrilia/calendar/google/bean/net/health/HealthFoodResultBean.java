/*
 * Response wrapper carrying one HealthFoodDetailBean in data.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 食物返回结果bean
 */
public class HealthFoodResultBean extends BaseResponse {

    public HealthFoodDetailBean data;

}
