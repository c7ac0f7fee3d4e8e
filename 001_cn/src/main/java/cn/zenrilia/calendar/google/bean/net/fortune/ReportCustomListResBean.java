/*
 * Response wrapper whose data carries a BaseNewListBean of ReportCustomBean entries for the report
 * list.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 运势bean类 -> 我的报告列表bean类
 */
public class ReportCustomListResBean extends BaseResponse {
    public BaseNewListBean<ReportCustomBean> data;
}
