/*
 * Loads the columns the user follows from the repository and shows them in the column list view,
 * and removes a column from the view when its follow state changes. requestColumnList sends the
 * stored offset with a ColumnCallback holding the loading and refresh flags, and those flags
 * decide which loading, empty and finish calls reach the view.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.ColumnListView;

import java.util.List;

public class ColumnPresenter implements Presenter {

    private final ColumnListView mView;

    private final TodayRepository mModel;

    /**
     * Offset sent with each request; a refresh sets it to 0, otherwise it is sent unchanged.
     */
    private long mLastOffset;

    public ColumnPresenter(ColumnListView view) {
        mView = view;
        mModel = new TodayRepository();
    }

    @Override
    public void clear() {
    }

    public void requestColumnList(boolean isShowLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
        }
        mModel.loadSubjectAttention(mLastOffset, new ColumnCallback(isShowLoading, isRefresh));
    }

    private class ColumnCallback extends BaseCallbacks.NoOpListener {

        private final boolean showLoading;

        private final boolean refresh;

        public ColumnCallback(boolean showLoading, boolean refresh) {
            this.showLoading = showLoading;
            this.refresh = refresh;
        }

        @Override
        public void onNext(Object result) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object data) {
            if (data != null) {
                // The payload is cast to a list of TodayUser. A non-empty list sets the column
                // count to its size and is shown, while an empty one shows the empty view only on
                // refresh.
                List<TodayUser> list = (List<TodayUser>) data;
                if (!list.isEmpty()) {
                    mView.setColumnCount(list.size());
                    mView.showColumns(list);
                } else {
                    if (refresh) {
                        mView.showEmpty();
                    }
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            // The error view always appears, and the default toast only for a request that showed
            // loading.
            mView.showError();
            if (showLoading) {
                mView.showDefaultToast();
            }
        }

        @Override
        public void onMessage(String message, int code) {
            mView.showToast(message);
            if (showLoading) {
                mView.showEmpty();
            }
        }

        @Override
        public void onReset() {
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            // Only a refresh has its pull-to-refresh ended; no load-more finish is called here.
            if (refresh) {
                mView.finishRefresh();
            }
        }
    }

    /**
     * Removes the first user whose user_key equals userKey by content, using its list index as the
     * view position; no match leaves the view unchanged.
     */
    public void handleCollectChanged(String userKey, List<TodayUser> userList) {
        if (userList == null || userList.isEmpty()) return;
        for (int i = 0; i < userList.size(); i++) {
            TodayUser user = userList.get(i);
            if (StringUtils.equalsContent(user.user_key, userKey)) {
                mView.removeColumn(i);
                break;
            }
        }
    }

}
