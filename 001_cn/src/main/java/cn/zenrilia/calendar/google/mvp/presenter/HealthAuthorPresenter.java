/*
 * Pages through an author list from HealthRepository with an offset cursor and a hasMore flag that
 * the callback writes and the next request reads. A refresh resets both; when no pages remain the
 * request is skipped and the view gets showNoMore. Each request gets a fresh AuthorListCallback
 * that reports the page and, in onReset, closes the matching refresh or load-more indicator.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.HealthRepository;
import cn.zenrilia.calendar.google.mvp.view.health.TodayUserView;

import java.util.List;

public class HealthAuthorPresenter implements Presenter {

    private final TodayUserView mView;

    private final HealthRepository mModel;

    /**
     * Next-page cursor copied from each response's last_offset; 0 asks for the first page.
     */
    private long mLastOffset;

    private boolean hasMore = true;

    public HealthAuthorPresenter(TodayUserView view) {
        mView = view;
        mModel = new HealthRepository();
    }

    @Override
    public void clear() {
        mModel.cancelMainRequest();
    }

    public void requestHealthAuthorList(boolean isFirstRequest, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        // After a response reports no more data, non-refresh calls end here until a refresh resets
        // hasMore.
        if (!hasMore) {
            mView.showNoMore();
            mView.finishLoadMore();
            return;
        }

        mModel.loadAuthorPage(mLastOffset, 0, new AuthorListCallback(isFirstRequest, isRefresh));
    }

    private class AuthorListCallback extends BaseCallbacks.NoOpListener {

        private final boolean isRefresh;

        private final boolean showLoading;

        public AuthorListCallback(boolean isFirstRequest, boolean isRefresh) {
            this.isRefresh = isRefresh;
            showLoading = isFirstRequest;
        }

        @Override
        public void onNext(Object disposable) {
            // Only the first request shows the loading indicator, and onReset dismisses it only in
            // that case.
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object response) {
            if (response != null) {
                // Any non-null response other than a BaseListBean throws ClassCastException;
                // hasMore and the cursor are stored before the empty check, so an empty page still
                // moves the cursor and then forces hasMore false.
                BaseListBean data = (BaseListBean) response;
                hasMore = data.hasMore();
                mLastOffset = data.last_offset;
                List todayUserBeen = data.list;
                if (todayUserBeen == null || todayUserBeen.isEmpty()) {
                    hasMore = false;
                    mView.showNoMore();
                    return;
                }
                if (isRefresh) {
                    mView.showMoreUsers(data.list);
                } else {
                    mView.showUsers(data.list);
                }
            }
        }

        @Override
        public void onCancel(Object response) {
            mView.showDefaultToast();
        }

        @Override
        public void onMessage(String message, int code) {
            mView.showToast(message);
        }

        @Override
        public void onReset() {
            if (isRefresh) {
                mView.finishRefresh();
            } else {
                mView.finishLoadMore();
            }
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (!hasMore) {
                mView.showNoMore();
            }
        }
    }
}
