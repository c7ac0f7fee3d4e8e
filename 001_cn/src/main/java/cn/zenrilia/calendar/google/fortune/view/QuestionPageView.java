/*
 * Declares BaseView callbacks for a paged question list. showQuestions and appendQuestions take
 * the same list type, alongside loading, retry and empty-page signals.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface QuestionPageView extends BaseView {
    void showQuestions(List<FortuneQuestionBean> data);

    void showLoading();

    void hideLoading();

    void showRetry();

    void appendQuestions(List<FortuneQuestionBean> data);

    void showEmptyPage();
}
