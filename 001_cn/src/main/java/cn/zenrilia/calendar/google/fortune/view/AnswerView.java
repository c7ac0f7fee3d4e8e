/*
 * Declares, on top of BaseView, the callbacks an implementing screen receives: a list of answers,
 * a no-answer case, one question bean and a boolean like state.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 问题页面 view
 */

public interface AnswerView extends BaseView {
    void showAnswers(List<QuestionAnswerBean> questionAnswers);

    void showNoAnswers();

    void showQuestionDetail(FortuneQuestionBean questionBean);

    void setLikeState(boolean isLike);
}
