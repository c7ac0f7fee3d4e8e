/*
 * Loads one question with its answers for an AnswerView and submits a rating for an answer.
 * attachKey must be called first: both requests use the stored question id, and getQuestionDetail
 * does nothing while it is blank. Each request shows the loading dialog in onNext and dismisses it
 * in onError and onCancel.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.AnswerView;
import app.support.StringUtils;

import java.util.List;

public class QuestionDetailPresenter2 implements Presenter {

    private final AnswerView mView;
    private final FortuneQuestionPresenter mModel;
    /**
     * Set only by attachKey; shared by the detail request and the rating request.
     */
    private String mQuestionId;

    public QuestionDetailPresenter2(AnswerView view) {
        mView = view;
        mModel = new FortuneQuestionPresenter();
    }

    /**
     * 绑定附带信息
     */
    public void attachKey(String questionId) {
        mQuestionId = questionId;
    }

    /**
     * 清除请求
     */
    @Override
    public void clear() {

    }

    /**
     * 查询题目详情
     */
    public void getQuestionDetail() {
        if (StringUtils.isBlank(mQuestionId)) {
            return;
        }
        mModel.loadQuestionDetail(mQuestionId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object result) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object result) {
                if (result != null) {
                    FortuneQuestionBean detailBean = (FortuneQuestionBean) result;
                    mView.showQuestionDetail(detailBean);

                    List<QuestionAnswerBean> answerList = detailBean.answers;
                    // With no answers, the like state is set from StringUtils.containsSafe on
                    // status_desc and "退款"; otherwise the answer list is shown.
                    if (answerList == null || answerList.isEmpty()) {
                        mView.setLikeState(StringUtils.containsSafe(detailBean.status_desc, "退款"));
                    } else {
                        mView.showAnswers(detailBean.answers);
                    }
                }
                // Dismissed even for a null reply, so the dialog opened in onNext does not stay
                // open.
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object result) {
                // A String reason is shown directly; otherwise the default or error toast is
                // chosen by network availability.
                if (result instanceof String) {
                    mView.showToast((String) result);
                } else if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                    mView.showDefaultToast();
                } else {
                    mView.showErrorToast();
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    /**
     * 请求答案check
     *
     * @param answerId 答案 ID
     * @param score    分数
     * @param comment  评论
     */
    public void requestAnswerRating(long answerId, int score, String comment) {
        // The rating reply is not read: any result leads to showNoAnswers, and the question id is
        // whichever was attached last.
        mModel.submitRating(
                mQuestionId, answerId, score, comment, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object result) {
                        mView.showDefaultLoading();
                    }

                    @Override
                    public void onError(Object result) {
                        mView.showNoAnswers();
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object result) {
                        if (result instanceof String) {
                            mView.showToast((String) result);
                        } else if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                            mView.showDefaultToast();
                        } else {
                            mView.showErrorToast();
                        }
                        mView.dismissLoadingDialog();
                    }
                });
    }
}
