/*
 * Response wrapper whose data lists the ReportQuestionBean items that can be customized.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 专属报告bean类 -> 可定制的bean列表类
 */
public class ReportQuestionListResBean extends BaseResponse {
    public List<ReportQuestionBean> data;
}
