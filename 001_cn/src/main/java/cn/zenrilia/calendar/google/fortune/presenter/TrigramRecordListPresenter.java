/*
 * Drives a paged history of trigram records through TrigramPresenter. Each call to
 * requestTrigramRecordList asks for the page at the stored offset. Each request gets its own
 * TrigramListCallback, which writes the returned offset and has_more flag back into the presenter
 * and then fills or appends the list. mLastOffset and hasMore are shared by the presenter and
 * every callback, so a refresh resets them first. clear cancels the list request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.TrigramPresenter;
import cn.zenrilia.calendar.google.fortune.view.TrigramListView;

import java.util.List;

/**
 * 功能描述: 历史卦象列表
 */

public class TrigramRecordListPresenter implements Presenter {

    /**
     * Offset for the next page. It is reset to 0 by a refresh and then taken from each returned
     * bean.
     */
    private long mLastOffset;

    /**
     * Starts true so the first call reaches the model. It becomes false on a null response, an
     * empty page or has_more false, after which load-more calls return before any request is made.
     */
    private boolean hasMore = true;

    private final TrigramListView mView;

    private final TrigramPresenter mModel;

    public TrigramRecordListPresenter(TrigramListView view) {
        this.mView = view;
        this.mModel = new TrigramPresenter();
    }

    @Override
    public void clear() {
        mModel.cancelListTrigram();
    }

    public void requestTrigramRecordList(boolean showLoading, boolean refresh) {

        // The reset comes before the hasMore check, so a refresh always sends a request.
        if (refresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            //没有更多数据时不再请求，直接结束加载状态
            mView.hideTrigramLoading();
            mView.showTrigramLoading();
            return;
        }

        //开始请求网络
        mModel.listTrigrams(mLastOffset, new TrigramListCallback(showLoading, refresh));
    }

    /**
     * 历史卦象的数据回调
     */
    private class TrigramListCallback extends BaseCallbacks.NoOpListener {

        /**
         * Fixed per request, so a late reply still knows whether it was a refresh and whether a
         * loading dialog was shown.
         */
        private final boolean refresh, showLoading;

        public TrigramListCallback(boolean showLoading, boolean refresh) {
            this.refresh = refresh;
            this.showLoading = showLoading;
        }

        @Override
        public void onNext(Object obj) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        /*
         * 在成功返回时,更新当前的分页参数
         * 根据返回的数据判断是否有下页，并更新加载布局的显示
         */
        @Override
        public void onError(Object obj) {

            if (obj != null) {
                BaseNewListBean listBean = (BaseNewListBean) obj;
                // The bean's paging values are stored first; an empty data_list then forces
                // hasMore to false. Example: offset 20 with has_more true but no items stores
                // offset 20 and ends paging.
                hasMore = listBean.has_more;
                mLastOffset = listBean.offset;

                //更新界面
                List dataList = listBean.data_list;
                if (dataList != null && !dataList.isEmpty()) {

                    if (refresh) {
                        mView.showTrigrams(listBean.data_list);
                    } else {
                        mView.appendTrigrams(listBean.data_list);
                    }
                } else {
                    // On load-more an empty page keeps the rows already on screen, and only a
                    // refresh switches to the empty state.
                    hasMore = false;
                    if (refresh) {
                        mView.showTrigramEmpty();
                    }

                    mView.hideTrigramLoading();
                }

            } else {
                // A null result shows the empty state for both refresh and load-more.
                hasMore = false;
                mView.showTrigramEmpty();

                mView.hideTrigramLoading();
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

            // Unlike the custom report list, this shows the loading footer whether or not the
            // request was a refresh.
            mView.showTrigramLoading();

            if (showLoading) {
                mView.dismissLoadingDialog();
            }

            // The footer shown above is hidden again once no page remains.
            if (!hasMore) {
                mView.hideTrigramLoading();
            }
        }

    }

}
