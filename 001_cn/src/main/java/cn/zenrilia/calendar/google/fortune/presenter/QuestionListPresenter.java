/*
 * Pages through all questions for a QuestionPageView, using an offset and a has-more flag kept
 * between calls. A refresh resets both and replaces the list; a later call continues from the
 * offset the last reply returned and appends. Each request gets its own QuestionListCallback
 * carrying that call's showLoading and isRefresh flags.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.QuestionPageView;

public class QuestionListPresenter implements Presenter {

    private boolean hasMore = true;
    /**
     * Offset for the next request, taken from each reply; e.g. a reply with offset 20 makes the
     * next non-refresh call start at 20.
     */
    private long mLastOffset;

    private final QuestionPageView mView;
    private final FortuneQuestionPresenter mModel;

    public QuestionListPresenter(QuestionPageView view) {
        mView = view;
        mModel = new FortuneQuestionPresenter();
    }

    /**
     * 清理请求
     */
    @Override
    public void clear() {

    }

    /**
     * 请求所有提问列表
     *
     * @param showLoading 显示加载
     * @param isRefresh   刷新状态
     */
    public void requestAllQuestList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        // Once the end is reached, no request is sent until a refresh resets the flag.
        if (!hasMore) {
            mView.hideLoading();
            return;
        }
        mModel.loadAllQuestions(
                mLastOffset,
                new QuestionListCallback(showLoading, isRefresh)
        );
    }

    private class QuestionListCallback extends BaseCallbacks.NoOpListener {

        private final boolean isRefresh;
        private final boolean isShowLoading;

        public QuestionListCallback(boolean isShowLoading, boolean isRefresh) {
            this.isRefresh = isRefresh;
            this.isShowLoading = isShowLoading;
        }


        @Override
        public void onNext(Object result) {
            if (isShowLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object result) {
            if (result != null) {
                BaseNewListBean baseList = (BaseNewListBean) result;
                // has_more and offset are taken even from an empty page; an empty data_list then
                // forces hasMore to false.
                hasMore = baseList.has_more;
                mLastOffset = baseList.offset;

                if (baseList.data_list == null || baseList.data_list.isEmpty()) {
                    hasMore = false;
                    // The empty page appears only on a refresh; a later empty page only hides
                    // loading.
                    if (isRefresh) {
                        mView.showEmptyPage();
                    }
                    mView.hideLoading();
                } else {
                    if (isRefresh) {
                        mView.showQuestions(baseList.data_list);
                    } else {
                        mView.appendQuestions(baseList.data_list);
                    }
                }
            }
        }

        @Override
        public void onCancel(Object result) {
            if (result instanceof String) {
                mView.showToast((String) result);
            } else {
                mView.showErrorToast();
            }
        }

        @Override
        public void onReset() {
            // A refresh ends in showRetry and a paging call in showLoading; the dialog closes only
            // if this call asked for it, and hideLoading follows once no more pages remain.
            if (isRefresh) {
                mView.showRetry();
            } else {
                mView.showLoading();
            }
            if (isShowLoading) {
                mView.dismissLoadingDialog();
            }
            if (!hasMore) {
                mView.hideLoading();
            }
        }
    }
}
