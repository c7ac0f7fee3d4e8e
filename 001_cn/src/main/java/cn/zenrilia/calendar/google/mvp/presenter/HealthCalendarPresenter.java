/*
 * Loads a health calendar feed for a fixed date and an optional post id, keeping an offset cursor
 * between calls. The date defaults to today in yyyyMMdd form; attachKey may replace it or set the
 * post id before getHealthCalendarData sends both with the cursor to CalHealthRequest. Non-empty
 * pages update the cursor and reach the view in reversed order.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import app.support.DateUtils;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.CalHealthRequest;
import cn.zenrilia.calendar.google.mvp.view.health.CalHealthView;

import java.util.Collections;

public class HealthCalendarPresenter implements Presenter {

    private final CalHealthView mView;

    private final CalHealthRequest mModel;

    /**
     * Changed only by a non-empty response; isRefresh does not reset it, so a refresh sends the
     * last stored offset.
     */
    private long mLastOffset = 0;

    private String mFixDate, mPostId;

    public HealthCalendarPresenter(CalHealthView view) {
        mView = view;
        mModel = new CalHealthRequest();

        mFixDate = DateUtils.formatNow("yyyyMMdd");
    }

    public void attachKey(String date, String postId) {
        // Blank arguments keep the current value, so mPostId stays null until a non-blank id
        // arrives.
        if (!StringUtils.isBlank(date)) {
            mFixDate = date;
        }

        if (!StringUtils.isBlank(postId)) {
            mPostId = postId;
        }
    }

    @Override
    public void clear() {
        mModel.cancelRequests();
    }

    public void getHealthCalendarData(final boolean isRefresh) {
        mModel.requestHealthFlow(mLastOffset, mFixDate, mPostId, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object disposable) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object response) {
                if (response != null) {
                    BaseListBean data = (BaseListBean) response;
                    // A null or empty list returns early, leaving the cursor and the view
                    // untouched.
                    if (data.list == null || data.list.isEmpty()) {
                        return;
                    }

                    mLastOffset = data.last_offset;
                    // Reversed in place: a page [a, b, c] reaches showCalHealth as [c, b, a].
                    Collections.reverse(data.list);
                    mView.showCalHealth(data.list, isRefresh, data.hasMore());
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
                mView.dismissLoadingDialog();
            }
        });

    }


}
