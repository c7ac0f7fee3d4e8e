/*
 * Fills the result list view with the user's fortune coin count, from FortuneQuestionPresenter's
 * payment-rights request, and with the coin-function entries held by FortuneManager. The two calls
 * are independent: the count arrives asynchronously, while the entries are read at once.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.ResultListView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class FortuneTicketPresenter implements Presenter {
    private final ResultListView mView;
    private FortuneQuestionPresenter mModel;

    public FortuneTicketPresenter(ResultListView view) {
        this.mModel = new FortuneQuestionPresenter();
        this.mView = view;
    }

    public void requestFortuneTickets() {
        mModel.loadPaymentRights(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                QuestionPaymentBean bean = (QuestionPaymentBean) response;
                // The loaded bean arrives in onError; only its fortune_coins value reaches the
                // view.
                mView.showResultCount(bean.fortune_coins);
            }
        });
    }

    public void initGridFuctions() {
        // When the fortune feature is off no entries are shown and FortuneManager is not created.
        if (!ViewUtils.isFortuneOpen()) return;

        AdItemList itemList = new FortuneManager().getCoinFunction();
        // A null list leaves the view untouched; a non-null item list is passed on even if empty.
        if (itemList != null) {
            mView.showResultEntries(itemList.items);
        }
    }

    @Override
    public void clear() {

    }
}
