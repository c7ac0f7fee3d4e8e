/*
 * Loads question groups and their questions through QuestionRepository and pushes them to a
 * QuestionGroupView. An empty kinId requests both the group list and the default question list; a
 * non-empty kinId is served from the repository cache when it holds items, otherwise it is
 * fetched. QuestionLoadCallback routes the results: onError receives the
 * QuestionListBean.DateBean, onCancel and onMessage show toasts, and onReset dismisses the loading
 * dialog. clear cancels the repository's pending requests.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.QuestionRepository;
import cn.zenrilia.calendar.google.fortune.view.QuestionGroupView;

import java.util.List;

public class ReportQuestionPresenter implements Presenter {

    private QuestionGroupView mView;

    private QuestionRepository mModel = new QuestionRepository();

    public ReportQuestionPresenter(QuestionGroupView view) {
        this.mView = view;
    }

    @Override
    public void clear() {
        mModel.cancelRequests();
    }

    public void requestItemQuestionList(final String kinId) {
        // 为空时加载所有分组和默认展示的提问列表
        if (StringUtils.isEmpty(kinId)) {
            mModel.loadGroupedQuestions(kinId, new QuestionLoadCallback(kinId));
        } else {
            // 加载某个分组的数据
            List<QuestionItemBean> cachedData = mModel.getCachedQuestions(kinId);
            // A null and an empty cache both lead to a network load; a cached list of three items
            // is shown at once with no request.
            if (null == cachedData || cachedData.size() == 0) {
                mModel.loadGroupedQuestions(kinId, new QuestionLoadCallback(kinId));
            } else {
                mView.showGroupItems(cachedData);
            }
        }
    }


    /**
     * Carries the kinId it was created for, so results are cached under the key they were
     * requested with.
     */
    private class QuestionLoadCallback extends BaseCallbacks.NoOpListener {

        private String requestKey;

        public QuestionLoadCallback(String requestKey) {
            this.requestKey = requestKey;
        }

        @Override
        public void onError(Object msg) {
            if (null != msg) {
                // msg must be a QuestionListBean.DateBean; any other type throws
                // ClassCastException here.
                QuestionListBean.DateBean date = (QuestionListBean.DateBean) msg;

                // 提问分组列表
                if (StringUtils.isEmpty(requestKey)) {
                    // For the group-list request an empty group list shows the empty state and
                    // returns before the questions are checked.
                    if (date.groups == null || date.groups.isEmpty()) {
                        mView.showGroupEmpty();
                        return;
                    } else {
                        mView.showGroups(date.groups);
                    }
                }

                // 问题列表
                if (date.data_list != null && !date.data_list.isEmpty()) {
                    mView.showGroupItems(date.data_list);
                    // Only non-empty lists are cached; for the group-list request the key is the
                    // empty or null kinId.
                    mModel.cacheQuestions(requestKey, date.data_list);
                } else {
                    mView.showGroupEmpty();
                }

            } else {
                mView.showGroupEmpty();
            }
        }


        @Override
        public void onCancel(Object msg) {
            // Only String messages are toasted; a VolleyError or other object just shows the empty
            // state.
            if (msg instanceof String) { //弹吐司
                mView.showToast((String) msg);
            }
            mView.showGroupEmpty();
        }

        @Override
        public void onMessage(String msg, int code) {
            mView.showToast(msg);
            // Shows the server message and then a generic error toast.
            mView.showErrorToast();
        }

        @Override
        public void onReset() {
            mView.dismissLoadingDialog();
        }
    }


}
