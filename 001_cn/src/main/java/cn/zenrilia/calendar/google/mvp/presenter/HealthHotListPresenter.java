/*
 * Pages through hot health posts by offset. requestHealthHotList sends the stored offset to a
 * HealthRepository, and the HotListCallback made for that request writes back the next offset and
 * whether more pages exist. hasMore and mLastOffset are the state shared by the request method and
 * the callback, so a second request made before the callback runs reuses the old offset. A reset
 * request rewinds both to the start, and clear cancels the hot request.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.HealthRepository;
import cn.zenrilia.calendar.google.mvp.view.health.HealthPostView2;

import java.util.List;

/*
 * Description：健康热门文章列表
 */

public class HealthHotListPresenter implements Presenter {
    private final HealthPostView2 mView;
    private final HealthRepository mModel;
    /**
     * Starts true so the first request is sent. It turns false when a page reports no more or
     * comes back empty.
     */
    private boolean hasMore = true;
    /**
     * Offset returned with the last page, set back to 0 by a reset request.
     */
    private long mLastOffset;

    public HealthHotListPresenter(HealthPostView2 view) {
        mView = view;
        mModel = new HealthRepository();
    }

    @Override
    public void clear() {
        mModel.cancelHotRequest();
    }

    public void requestHealthHotList(boolean showLoading, boolean reset) {
        if (reset) {
            mLastOffset = 0;
            hasMore = true;
        }
        // With no more pages the repository is not called: the view shows the no-more state and
        // its load-more indicator is stopped at once.
        if (hasMore) {
            mModel.loadHotPage(mLastOffset, 0, new HotListCallback(showLoading, reset));
        } else {
            mView.showNoMore();
            mView.finishLoadMore();
        }
    }

    /**
     * Keeps the showLoading and reset flags of the request that made it, so the callbacks act on
     * that request's flags.
     */
    private class HotListCallback extends BaseCallbacks.NoOpListener {

        private final boolean showLoading;
        private final boolean reset;

        public HotListCallback(boolean showLoading, boolean reset) {
            this.showLoading = showLoading;
            this.reset = reset;
        }

        @Override
        public void onNext(Object data) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object data) {
            if (data != null) {
                BaseListBean bean = (BaseListBean) data;
                // The offset and hasMore come from the bean, but a null or empty list forces
                // hasMore to false. For example, hasMore() true with zero items still ends paging.
                hasMore = bean.hasMore();
                mLastOffset = bean.last_offset;
                List list = bean.list;
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                    mView.showNoMore();
                } else {
                    // A reset request hands the list to showMorePosts, and a load-more request
                    // hands it to showPosts.
                    if (reset) {
                        mView.showMorePosts(bean.list);
                    } else {
                        mView.showPosts(bean.list);
                    }
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            mView.showDefaultToast();
        }

        @Override
        public void onMessage(String msg, int code) {
            mView.showToast(msg);
        }

        @Override
        public void onReset() {
            // Ends refresh for a reset request and load-more otherwise, and dismisses the dialog
            // only if this request showed loading.
            if (reset) {
                mView.finishRefresh();
            } else {
                mView.finishLoadMore();
            }
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            // Reads the shared field, so it reflects what onError set for this page, or the
            // earlier value if no data arrived.
            if (!hasMore) {
                mView.showNoMore();
            }
        }
    }
}
