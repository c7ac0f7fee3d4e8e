/*
 * Declares BaseView callbacks that receive a list of ReportQuestionBean items and, in a separate
 * call, an int size.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ReportQuestionView extends BaseView {

    void showReportQuestions(List<ReportQuestionBean> data);

    void showReportQuestionCount(int size);
}
