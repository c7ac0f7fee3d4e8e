/*
 * Drives a paged list of custom reports. Each call to requestReportCustomList asks ReportRequest
 * for the page that starts at the stored offset. Each request gets its own CustomListCallback,
 * which writes the returned offset and has_more flag back into the presenter before it fills or
 * appends the view. mLastOffset and hasMore are shared by the presenter and every callback, so a
 * refresh resets them before the request goes out. clear cancels the custom-report request in the
 * model.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.fortune.view.ReportListView;

import java.util.List;

/**
 * 功能描述: 更多定制占卜列表
 */

public class CustomReportListPresenter implements Presenter {

    /**
     * Offset sent with the next request. It is 0 after a refresh and is then replaced by the
     * offset carried in each returned bean.
     */
    private long mLastOffset;

    /**
     * Starts true so the first call reaches the model. It becomes false when a response is null,
     * has no items, or has has_more false, and from then on non-refresh calls stop before the
     * model.
     */
    private boolean hasMore = true;

    private final ReportListView mView;

    private final ReportRequest mModel;

    public CustomReportListPresenter(ReportListView view) {
        this.mView = view;
        this.mModel = new ReportRequest();
    }

    @Override
    public void clear() {
        mModel.cancelCustomReport();
    }


    /**
     * 占卜的定制列表
     */
    public void requestReportCustomList(boolean showLoading, boolean refresh) {

        // The reset happens before the hasMore check, so a refresh always sends a request, even
        // after earlier pages ran out.
        if (refresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            //没有更多数据时不再请求，直接结束加载状态
            mView.hideReportLoading();
            mView.showReportLoading();
            return;
        }

        mModel.requestReportCustomList(mLastOffset, new CustomListCallback(showLoading, refresh));

    }


    /**
     * Keeps the two flags of the request it was made for, so a reply that arrives late still knows
     * whether to replace the list or append to it.
     */
    private class CustomListCallback extends BaseCallbacks.NoOpListener {

        private final boolean refresh, showLoading;

        public CustomListCallback(boolean showLoading, boolean refresh) {
            this.refresh = refresh;
            this.showLoading = showLoading;
        }

        @Override
        public void onNext(Object obj) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object obj) {
            if (obj != null) {
                BaseNewListBean bean = (BaseNewListBean) obj;
                // Paging state is taken from the bean first, and an empty page then overrides it.
                // Example: has_more true with an empty data_list still sets hasMore to false.
                hasMore = bean.has_more;
                mLastOffset = bean.offset;

                //填充数据
                List list = bean.data_list;
                if (list != null && !list.isEmpty()) {
                    // A non-empty page replaces the list on refresh and is appended on load-more.
                    if (refresh) {
                        mView.showReports(bean.data_list);
                    } else {
                        mView.appendReports(bean.data_list);
                    }

                } else {
                    hasMore = false;
                    // An empty page shows the empty state only on refresh; on load-more the list
                    // already on screen stays.
                    if (refresh) {
                        mView.showReportEmpty();
                    }

                    mView.hideReportLoading();
                }

            } else {
                // A null result shows the empty state whether or not this was a refresh.
                hasMore = false;
                mView.showReportEmpty();

                mView.hideReportLoading();
            }


        }

        @Override
        public void onCancel(Object obj) {
            if (obj instanceof String) {
                mView.showToast((String) obj);
            } else {
                mView.showErrorToast();
            }
        }

        @Override
        public void onReset() {
            // Refresh shows the retry state and load-more shows the loading footer. The final
            // hasMore check hides that footer when no page remains.
            if (refresh) {
                mView.showReportRetry();
            } else {
                mView.showReportLoading();
            }

            if (showLoading) {
                mView.dismissLoadingDialog();
            }

            if (!hasMore) {
                mView.hideReportLoading();
            }
        }
    }
}
