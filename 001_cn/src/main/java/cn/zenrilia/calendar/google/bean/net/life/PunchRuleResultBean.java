/*
 * Extends BaseResponse with a PunchRuleBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 防疫打卡规则内容返回
 */
public class PunchRuleResultBean extends BaseResponse {

    public PunchRuleBean data;
}
