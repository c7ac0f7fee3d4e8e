/*
 * Fetches one report's detail by id through ReportRequest and shows it in two parts. The whole
 * bean fills the detail header, and then the answer list or an empty state fills the rest. The
 * loading state starts in onNext and is dismissed after either a result or a failure. clear
 * cancels the detail request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportDetailBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.fortune.view.QuestionDetailView;

import java.util.List;

/**
 * 功能描述: 解惑问题详情 answers
 */

public class ReportDetailPresenter implements Presenter {

    private final QuestionDetailView mView;

    private final ReportRequest mModel;

    public ReportDetailPresenter(QuestionDetailView view) {
        this.mView = view;
        this.mModel = new ReportRequest();
    }

    @Override
    public void clear() {
        mModel.cancelReportDetail();
    }

    /**
     * 获取详情列表
     *
     * @param reportId 报告ID
     */
    public void getReportDetailData(long reportId) {

        mModel.requestReportDetail(reportId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object obj) {
                //生成数据列表
                if (obj != null) {
                    ReportDetailBean detailBean = (ReportDetailBean) obj;

                    // 详情布局的数据
                    mView.showReportDetail(detailBean);

                    //回答列表
                    List<QuestionAnswerBean> list = detailBean.answers;
                    // A null answers field and an empty list are both treated as having no
                    // answers.
                    if (list == null || list.isEmpty()) {
                        mView.showEmptyState();
                    } else {
                        mView.showAnswers(detailBean.answers);
                    }

                }

                // A null result skips the header and the answers, but the loading dialog is still
                // dismissed.
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object obj) {
                // A String payload is shown as it is. Any other failure gets the generic error
                // toast, without the connectivity check that GoodsOrderPresenter makes.
                if (obj instanceof String) {
                    mView.showToast((String) obj);
                } else {
                    mView.showErrorToast();
                }

                mView.dismissLoadingDialog();
            }
        });

    }
}
