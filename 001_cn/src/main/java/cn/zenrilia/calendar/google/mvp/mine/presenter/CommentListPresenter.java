/*
 * Pages the comment list for one user key through FollowRequestManager with a time cursor and
 * pushes each page to CommentView. A refresh replaces the shown list, and any other call appends
 * to it. mTimestamp and hasMore are written by each non-null response and reset by each refresh,
 * so non-refresh calls continue from the last start_time until has_more comes back false.
 */
package cn.zenrilia.calendar.google.mvp.mine.presenter;

import cn.zenrilia.calendar.google.bean.net.mine.CommentBean;
import cn.zenrilia.calendar.google.bean.net.mine.HomeCommentsBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.home.panel.FollowRequestManager;
import cn.zenrilia.calendar.google.mvp.mine.view.CommentView;

import app.support.StringUtils;

import java.util.List;

public class CommentListPresenter implements Presenter {
    private FollowRequestManager mModel;
    private CommentView mView;

    private String mUserKey;
    /**
     * The constructor does not set this, so it starts false. A non-refresh requestList before any
     * refresh stops at the guard and only hides loading.
     */
    private boolean hasMore;
    private long mTimestamp;

    public CommentListPresenter(CommentView view) {
        this.mView = view;
        this.mModel = new FollowRequestManager();
    }

    @Override
    public void clear() {
        mModel.cancelCommentListRequests();
    }

    public void requestList(final boolean isRefresh, final boolean showEmpty) {
        if (isRefresh) {
            // Puts the first-page cursor Integer.MAX_VALUE milliseconds, about 24.8 days, past
            // now, and reopens paging.
            mTimestamp = System.currentTimeMillis() + Integer.MAX_VALUE;
            hasMore = true;
        }

        if (!hasMore) {
            mView.hideLoading();
            return;
        }

        // The callbacks follow the same pattern as the follow list: onNext may show the empty
        // state, onError carries the parsed page, and onCancel reports the failure.
        mModel.requestCommentList(mUserKey, mTimestamp, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                if (showEmpty) {
                    mView.showCommentsEmpty();
                }
            }

            @Override
            public void onError(Object o) {
                HomeCommentsBean.CommentListBean response = (HomeCommentsBean.CommentListBean) o;
                if (response != null) {
                    // The cursor advances even when the page turns out empty.
                    mTimestamp = response.start_time;
                    hasMore = response.has_more;

                    List<CommentBean> list = response.list;
                    // Empty with refresh calls showLoading, and empty with load-more calls
                    // showError. Rows on a refresh replace the shown comments through
                    // showComments, and rows on a load-more are added through appendComments.
                    if (list == null
                            || list.isEmpty()) {
                        if (isRefresh) {
                            mView.showLoading();
                        } else {
                            mView.showError();
                        }
                    } else if (isRefresh) {
                        mView.showComments(list);
                    } else {
                        mView.appendComments(list);
                    }

                    // Runs after the rows are handled, so a final page with comments shows them
                    // and then also calls showError.
                    if (!hasMore) {
                        mView.showError();
                    }
                }

                if (!isRefresh) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onCancel(Object o) {
                if (isRefresh) {
                    mView.showRetry();
                } else {
                    mView.hideLoading();
                }

                if (o instanceof String) {
                    String errorMsg = (String) o;
                    mView.showToast(errorMsg);
                } else {
                    mView.showDefaultToast();
                }
            }
        });
    }

    public void setUserKey(String key) {
        // Unlike the follow list, a blank key still triggers the refresh below, using whatever key
        // was stored before, or null if there was none.
        if (!StringUtils.isBlank(key)) {
            mUserKey = key;
        }

        requestList(true, true);
    }
}
