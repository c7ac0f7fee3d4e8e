/*
 * Loads ranked questions for a class id from QuestionRepository and shows them in QuestionListView
 * through one callback type, which maps each outcome to a view state: items, empty list, toast,
 * error or dismissed loading.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.QuestionRepository;
import cn.zenrilia.calendar.google.fortune.view.QuestionListView;

import java.util.List;

public class HotQuestionPresenter implements Presenter {
    private final QuestionListView mView;
    private QuestionRepository mModel = new QuestionRepository();

    public HotQuestionPresenter(QuestionListView view) {
        this.mView = view;
    }

    public void requestHotQuestionList(String classid) {
        // A new callback is made per request, and classid is handed to the repository as given.
        mModel.loadRankedQuestions(classid, new HotQuestionCallback());
    }

    @Override
    public void clear() {

    }

    private class HotQuestionCallback extends BaseCallbacks.NoOpListener {
        @Override
        public void onError(Object response) {
            // Both a null response and an empty list end in the empty state, so showQuestionItems
            // only ever gets a non-empty list.
            if (response != null) {
                List list = (List) response;
                if (list.isEmpty()) {
                    mView.showListEmpty();
                } else {
                    mView.showQuestionItems(list);
                }
            } else {
                mView.showListEmpty();
            }
        }

        @Override
        public void onCancel(Object result) {
            // The error state is shown after any cancel, even when a message was toasted first.
            if (result instanceof String) {
                mView.showToast((String) result);
            }
            mView.showErrorToast();
        }

        @Override
        public void onMessage(String message, int code) {
            // A server message is toasted and the list shown empty, whatever the code.
            mView.showToast(message);
            mView.showListEmpty();
        }

        @Override
        public void onReset() {
            // onReset only closes the loading dialog; list state is set by the other callbacks.
            mView.dismissLoadingDialog();
        }
    }

}
