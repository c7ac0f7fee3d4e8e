/*
 * Extends BaseResponse with a PunchRankData payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 防疫打卡排行
 */
public class PunchRankResultBean extends BaseResponse {

    public PunchRankData data;
}
