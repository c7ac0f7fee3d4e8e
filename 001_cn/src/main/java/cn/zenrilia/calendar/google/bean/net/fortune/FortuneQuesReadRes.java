/*
 * Response wrapper whose data holds the unread question and report counters.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 主页未读详情bean类
 */
public class FortuneQuesReadRes extends BaseResponse {
    public FortuneUnReadCount data;
}
