/*
 * Response wrapper carrying one ReportDetailBean in its data field.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 运势bean类 -> 报告详情bean类 -> result结果bean类
 */
public class ReportDetailResBean extends BaseResponse {
    public ReportDetailBean data;
}
