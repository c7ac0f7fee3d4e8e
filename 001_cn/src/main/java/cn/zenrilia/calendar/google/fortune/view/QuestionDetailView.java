/*
 * Declares BaseView callbacks that receive one ReportDetailBean, a list of QuestionAnswerBean
 * answers, or an argument-free empty state.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportDetailBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 问题详情 view
 */
public interface QuestionDetailView extends BaseView {
    void showReportDetail(ReportDetailBean reportDetailBean);

    void showAnswers(List<QuestionAnswerBean> questionAnswers);

    void showEmptyState();
}
