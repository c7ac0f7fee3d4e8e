/*
 * Response wrapper whose data lists the RechargeFortuneItemBean recharge options.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 充值幸运币信息bean
 */
public class RechargeFortuneBean extends BaseResponse {
    public List<RechargeFortuneItemBean> data;
}
