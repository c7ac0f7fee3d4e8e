/*
 * Drives paged loading between a ListModel and a ListView2. requestCommonList asks the model for
 * the page at mLastOffset; the callback's onError receives the page bean and updates mLastOffset
 * and hasMore for the next request. setBaseListModel must run before requestCommonList or clear,
 * which use the model unchecked.
 */
package cn.zenrilia.calendar.google.common.mvp;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.model.ListModel;
import cn.zenrilia.calendar.google.common.view.ListView2;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;

public class ListPresenter<T extends ListModel> implements Presenter {
    private ListModel mModel;
    private ListView2<T> mView;

    // offset of the next page to request
    private long mLastOffset;

    private boolean hasMore = true;

    public ListPresenter(ListView2<T> listView) {
        this.mView = listView;
    }

    @Override
    public void clear() {
        mModel.cancel();
    }

    public void requestCommonList(boolean needLoading, boolean isRefresh) {
        // A refresh restarts from offset 0 and allows loading again even after the end was
        // reached.
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        // Once the end is known, requests stop here without reaching the model, and the view shows
        // the end state.
        if (!hasMore) {
            mView.showNoMore();
            mView.stopLoadingMore();
            return;
        }
        mModel.loadList(mLastOffset, new ListDataCallback(needLoading, isRefresh));
    }

    private class ListDataCallback extends BaseCallbacks.NoOpListener {
        private final boolean isRefresh;
        private final boolean needLoading;

        public ListDataCallback(boolean needLoading, boolean isRefresh) {
            this.isRefresh = isRefresh;
            this.needLoading = needLoading;
        }

        @Override
        public void onNext(Object obj) {
            if (needLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object obj) {
            if (obj != null) {
                BaseNewListBean baseList = (BaseNewListBean) obj;
                // Offset and end flag come from the bean; an empty or missing page also marks the
                // end, so later load-more calls stop in requestCommonList.
                hasMore = baseList.has_more;
                mLastOffset = baseList.offset;
                if (baseList.data_list == null || baseList.data_list.isEmpty()) {
                    hasMore = false;
                    if (isRefresh) {
                        mView.showEmptyRefresh();
                    }
                    mView.showNoMore();
                    return;
                }
                if (isRefresh) {
                    mView.showRefreshData(baseList.data_list);
                } else {
                    mView.showMoreData(baseList.data_list);
                }
            }
        }

        @Override
        public void onCancel(Object obj) {
            // A String is shown as the message; anything else gets the generic error toast.
            if (obj instanceof String) {
                mView.showToast((String) obj);
            } else {
                mView.showErrorToast();
            }
        }

        @Override
        public void onReset() {
            // Stops whichever indicator this request started, then shows the end state if no pages
            // remain.
            if (isRefresh) {
                mView.stopRefreshing();
            } else {
                mView.stopLoadingMore();
            }
            if (needLoading) {
                mView.dismissLoadingDialog();
            }
            if (!hasMore) {
                mView.showNoMore();
            }
        }
    }

    public void setBaseListModel(T listModel) {
        this.mModel = listModel;
    }
}
