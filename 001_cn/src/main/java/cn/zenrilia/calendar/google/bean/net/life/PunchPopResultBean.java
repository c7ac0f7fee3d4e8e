/*
 * Extends BaseResponse with a PunchPopBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 生活版防疫打卡-打卡-获取底部打卡提示
 */
public class PunchPopResultBean extends BaseResponse {

    public PunchPopBean data;
}
