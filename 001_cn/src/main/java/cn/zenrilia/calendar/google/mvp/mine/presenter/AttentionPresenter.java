/*
 * Drives a follow-list screen for one user key. It pages the list from FollowRequestManager using
 * a time cursor, and sends follow or unfollow requests for a single row, reporting each result to
 * AttentionView. setUserKey stores the key and starts a refreshing load. Later requestList calls
 * with isRefresh false continue from the cursor that the last response returned. mTimestamp and
 * hasMore are state shared by all list calls: every non-null list response writes them and every
 * refresh resets them. Each listener uses onNext for loading UI, onError for the parsed result,
 * onCancel for a failure payload and onMessage for a server message with a code.
 */
package cn.zenrilia.calendar.google.mvp.mine.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.mine.AttentionBean;
import cn.zenrilia.calendar.google.bean.net.mine.AttentionResultBean;
import cn.zenrilia.calendar.google.bean.net.mine.FollowStatusBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.home.panel.FollowRequestManager;
import cn.zenrilia.calendar.google.mvp.mine.view.AttentionView;

import java.util.List;

public class AttentionPresenter implements Presenter {

    /**
     * Every request in this presenter goes through this instance, but clear() only calls
     * cancelFollowListRequests on it.
     */
    private FollowRequestManager mModel;
    private AttentionView mView;

    private String mUserKey;
    /**
     * The constructor sets this to true, so a first non-refresh requestList is not stopped by the
     * guard. A response with has_more false makes every later non-refresh call stop early until
     * the next refresh.
     */
    private boolean hasMore;
    /**
     * Paging cursor sent with each list request. A refresh sets it ahead of the current time, and
     * each non-null response replaces it with that response's start_time.
     */
    private long mTimestamp;

    public AttentionPresenter(AttentionView view) {
        this.mView = view;
        this.mModel = new FollowRequestManager();
        this.hasMore = true;
    }

    @Override
    public void clear() {
        mModel.cancelFollowListRequests();
    }

    /***
     * 关注、取消关注事件
     */
    public void handleFollowEvent(AttentionBean item,
                                  int position,
                                  boolean isLogin,
                                  String loginMsg) {
        // A null row is ignored before the login check, so it neither opens login nor sends a
        // request.
        if (item == null) {
            return;
        }

        // The login check comes before the status switch, so a logged-out user gets the login
        // screen with loginMsg and no network call is made.
        if (!isLogin) {
            mView.launchLoginWithMessage(loginMsg);
            return;
        }

        int attentionStatus = item.attention_status;
        // Statuses 0 and 2 send a follow, and 1 and 3 send an unfollow. Any other value sends
        // nothing and leaves the view untouched.
        switch (attentionStatus) {
            case 0:
            case 2:
                // 需要关注
                requestFollow(item, position);
                break;
            case 1:
            case 3:
                // 需要取消关注
                requestCancelFollow(item, position);
                break;
            default:
                break;
        }
    }

    private void requestCancelFollow(AttentionBean item, final int position) {
        // The anonymous listener captures item and position. It writes the returned status
        // straight into that same item object and then asks the view to redraw position.
        mModel.requestUnfollow(item.use_key, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                // The payload is cast to FollowStatusBean.StatusResult and only the first entry of
                // attention_status_list is used. A null result or an empty list leaves item
                // unchanged but still dismisses the loading dialog below.
                FollowStatusBean.StatusResult result = (FollowStatusBean.StatusResult) o;
                if (result != null
                        && result.attention_status_list != null
                        && !result.attention_status_list.isEmpty()) {
                    item.attention_status = result.attention_status_list.get(0).attention_status;
                    mView.showAttentionCount(position);
                    mView.showFollowState(false);
                }

                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object o) {
                // A String payload is shown as the toast text; any other payload, including null,
                // falls back to the default toast.
                if (o instanceof String) {
                    String errorMsg = (String) o;
                    mView.showToast(errorMsg);
                } else {
                    mView.showDefaultToast();
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onMessage(String message, int code) {
                // Code 1004 also opens the login activity. The message toast and the dialog
                // dismissal happen for every code.
                if (code == 1004) {
                    mView.startLoginActivity();
                }
                mView.showToast(message);
                mView.dismissLoadingDialog();
            }
        });
    }

    private void requestFollow(AttentionBean item, final int position) {
        // Mirrors requestCancelFollow step for step; the only difference is that a successful
        // status update calls showFollowState(true).
        mModel.requestFollow(item.use_key, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                FollowStatusBean.StatusResult result = (FollowStatusBean.StatusResult) o;
                if (result != null
                        && result.attention_status_list != null
                        && !result.attention_status_list.isEmpty()) {
                    item.attention_status = result.attention_status_list.get(0).attention_status;
                    mView.showAttentionCount(position);
                    mView.showFollowState(true);
                }

                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object o) {
                if (o instanceof String) {
                    String errorMsg = (String) o;
                    mView.showToast(errorMsg);
                } else {
                    mView.showDefaultToast();
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onMessage(String message, int code) {
                if (code == 1004) {
                    mView.startLoginActivity();
                }
                mView.showToast(message);
                mView.dismissLoadingDialog();
            }
        });
    }

    public void requestList(int source, final boolean isRefresh, final boolean showEmpty) {
        if (isRefresh) {
            // Integer.MAX_VALUE milliseconds is about 24.8 days, so the first-page cursor lies
            // that far past now. The sum is computed as a long and does not overflow. The refresh
            // also resets hasMore so the guard below lets the request through.
            mTimestamp = System.currentTimeMillis() + Integer.MAX_VALUE;
            hasMore = true;
        }

        // With no more pages, a load-more call only hides loading and sends no request.
        if (!hasMore) {
            mView.hideLoading();
            return;
        }

        // mUserKey is sent as stored. It stays null if requestList runs before setUserKey has
        // received a non-blank key.
        mModel.requestFollowList(mUserKey, mTimestamp, source, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                // showEmpty alone decides whether the start of the request calls showEmptyState.
                if (showEmpty) {
                    mView.showEmptyState();
                }
            }

            @Override
            public void onError(Object o) {
                AttentionResultBean.AttentionResult response = (AttentionResultBean.AttentionResult) o;
                if (response != null) {
                    // Cursor and hasMore are updated before the list is examined, so even an empty
                    // page moves the cursor.
                    mTimestamp = response.start_time;
                    hasMore = response.has_more;

                    List<AttentionBean> list = response.list;
                    // Four outcomes are possible. Empty with refresh calls showLoading, and empty
                    // with load-more calls showError. Non-empty with refresh calls showFollowers,
                    // and non-empty with load-more calls showFans. For example, a load-more
                    // returning two rows calls showFans with those two.
                    if (list == null
                            || list.isEmpty()) {
                        if (isRefresh) {
                            mView.showLoading();
                        } else {
                            mView.showError();
                        }
                    } else if (isRefresh) {
                        mView.showFollowers(list);
                    } else {
                        mView.showFans(list);
                    }

                    // This runs after the list branch, so a last page that has rows still shows
                    // the rows and then also calls showError.
                    if (!hasMore) {
                        mView.showError();
                    }
                }

                // Only load-more calls hide loading here, and they do so even when the response is
                // null.
                if (!isRefresh) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onCancel(Object o) {
                // A failed refresh offers retry while a failed load-more just hides loading; both
                // then toast the String payload or the default text.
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

    public void setUserKey(String key, int source) {
        // A blank key is ignored completely: neither the stored key changes nor a request is sent.
        // A non-blank key triggers a refresh with showEmpty true.
        if (!StringUtils.isBlank(key)) {
            mUserKey = key;
            requestList(source, true, true);
        }
    }
}
