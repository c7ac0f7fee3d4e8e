/*
 * Declares BaseView callbacks for a paged report list. Show and append take the same list type,
 * with paired loading show/hide plus empty and retry signals.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.ReportCustomBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ReportListView extends BaseView {
    void showReports(List<ReportCustomBean> reportCustomBeanList);

    void appendReports(List<ReportCustomBean> reportCustomBeanList);

    void showReportLoading();

    void hideReportLoading();

    void showReportEmpty();

    void showReportRetry();
}
