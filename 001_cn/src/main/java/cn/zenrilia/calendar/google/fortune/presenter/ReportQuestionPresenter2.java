/*
 * Shows hot report questions in two steps. First it shows today's heat count from FortuneManager's
 * cached overview, then it requests the hot question list through ReportRequest. The cached count
 * appears at once and does not wait for the network. clear cancels the question request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.fortune.view.ReportQuestionView;

import java.util.List;

/**
 * 功能描述: 热门问题
 */
public class ReportQuestionPresenter2 implements Presenter {

    private final ReportQuestionView mView;

    private final ReportRequest mModel;

    public ReportQuestionPresenter2(ReportQuestionView view) {
        this.mView = view;
        this.mModel = new ReportRequest();
    }

    @Override
    public void clear() {
        mModel.cancelReportQuestion();
    }

    /**
     * 初始化数据
     */
    public void getReportQuestionData() {

        //先显示缓存中的今日热度
        QuestionMainBean bean = FortuneManager.getCachedOverview();
        // With no cached overview the count is skipped, and only the list request runs.
        if (bean != null) {
            mView.showReportQuestionCount(bean.custom_today_heat);
        }

        mModel.requestHotReportQuestions(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object obj) {
                // A null result leaves the question list unchanged. This request shows no loading
                // state, so none is dismissed.
                if (obj != null) {
                    List questionList = (List) obj;
                    mView.showReportQuestions(questionList);
                }
            }

            @Override
            public void onCancel(Object obj) {
                // Message strings are shown directly. Otherwise connectivity decides: online gives
                // the default toast and offline gives the error toast.
                if (obj instanceof String) {
                    mView.showToast((String) obj);
                } else {
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
            }
        });
    }

}
