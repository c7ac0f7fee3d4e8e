/*
 * Backs the hot question detail screen: it loads the question with its answers, loads the user's
 * fortune profiles to show the selected one, and places coin-paid question orders. The question
 * and user requests start together from requestQuestionDetail and may finish in either order. The
 * order and user models are created lazily on first use, which lets clear cancel or refresh only
 * the ones that exist.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.HotQuestionDetailBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentResBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.QuestionRepository;
import cn.zenrilia.calendar.google.fortune.view.HotQuestionView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;

import java.util.List;

public class QuestionDetailPresenter implements Presenter {
    private final HotQuestionView mView;
    private QuestionRepository mModel = new QuestionRepository();
    private FortuneQuestionPresenter mQuestionModel;
    private FortuneManager mFortuneModel;

    public QuestionDetailPresenter(HotQuestionView view) {
        this.mView = view;
    }

    public void requestQuestionDetail(String questionId) {
        mModel.loadQuestionDetail(questionId, new QuestionDetailCallback());
        requestUserInfo();
    }

    public void orderQuestionGoods(final boolean isVipFree, String questionId, final FortuneConcern concern) {
        // A null concern returns at once, before any loading dialog is shown.
        if (concern == null) {
            return;
        }
        // The stored account phone goes with the order, and concern supplies the content text sent
        // with it.
        String phone = AccountPrefs.getInstance(ApplicationManager.appContext).getUserPhone();

        if (mQuestionModel == null) {
            mQuestionModel = new FortuneQuestionPresenter();
        }
        // 0L and the literal "fortune_coin" are fixed arguments for every order placed here.
        mQuestionModel.createQuestionOrder(questionId, 0L, "fortune_coin", concern.content, phone, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object mNext) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object response) {
                if (response != null) {
                    QuestionPaymentResBean bean = (QuestionPaymentResBean) response;
                    // Status 1000 shows a count of 0 when isVipFree, else concern.pay_coin; status
                    // 4001 with data shows the page with the returned fortune_coins; any other
                    // status toasts bean.desc.
                    if (bean.status == 1000) {
                        mView.showHotCount(isVipFree ? 0 : concern.pay_coin);
                    } else if (bean.status == 4001 && bean.data != null) {
                        mView.showHotPage(bean.data.fortune_coins);
                    } else {
                        mView.showToast(bean.desc);
                    }
                }

                // Runs for a null response too, closing the dialog opened in onNext.
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object result) {
                if (result instanceof String) {
                    mView.showToast((String) result);
                } else {
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    public void requestUserInfo() {
        if (mFortuneModel == null) {
            mFortuneModel = new FortuneManager();
        }
        mFortuneModel.requestUserList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response != null) {
                    List<FortuneNetBean> list = (List<FortuneNetBean>) response;
                    // An empty or null list shows the empty state; otherwise only the first
                    // selected profile is shown, and if none is selected the view gets no call.
                    if (list.size() == 0) {
                        mView.showHotEmpty();
                    } else {
                        for (FortuneNetBean bean : list) {
                            if (bean.isSelected()) {
                                mView.showHotFortune(bean);
                                break;
                            }
                        }
                    }
                } else {
                    mView.showHotEmpty();
                }
            }

            @Override
            public void onCancel(Object response) {
                // Any failure falls back to the empty state without a toast.
                mView.showHotEmpty();
            }
        });
    }

    @Override
    public void clear() {
        // Detail requests are always cancelled; refreshGoodOrder and cancelUserList run only for
        // models already created.
        mModel.cancelRequests();
        if (mQuestionModel != null) {
            mQuestionModel.refreshGoodOrder();
        }
        if (mFortuneModel != null) {
            mFortuneModel.cancelUserList();
        }
    }

    private class QuestionDetailCallback extends BaseCallbacks.NoOpListener {
        @Override
        public void onError(Object response) {

            if (response != null) {
                HotQuestionDetailBean.DataBean bean = (HotQuestionDetailBean.DataBean) response;
                mView.showHotDetail(bean);
                // The detail is shown first; answers follow only when ratings is non-null and
                // non-empty.
                List<QuestionAnswerBean> list = bean.ratings;
                if (list != null && !list.isEmpty()) { //回答区
                    mView.showHotAnswers(bean.ratings);
                }
            }
        }

        @Override
        public void onCancel(Object result) {
            // Non-String failures are not reported to the view.
            if (result instanceof String) {
                mView.showToast((String) result);
            }
        }

        @Override
        public void onMessage(String message, int code) {
            mView.showToast(message);
        }
    }

}
