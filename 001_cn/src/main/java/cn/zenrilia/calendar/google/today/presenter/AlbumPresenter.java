package cn.zenrilia.calendar.google.today.presenter;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayAlbumBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.AlbumView;

import java.util.List;

/**
 * Presenter for the user's collected albums, paged by mLastOffset while hasMore is true.
 */
public class AlbumPresenter implements Presenter {

    private final AlbumView mView;

    private final TodayRepository mModel;

    private boolean hasMore = true;

    private long mLastOffset;

    public AlbumPresenter(AlbumView view) {
        mView = view;
        mModel = new TodayRepository();
    }

    @Override
    public void clear() {
    }

    public void requestAlbumList(boolean isShowLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        // After the last page, load-more sends no request and only closes the load-more state.
        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }
        mModel.loadMyCollectList(mLastOffset, new AlbumCallback(isShowLoading, isRefresh));
    }

    private class AlbumCallback extends BaseCallbacks.NoOpListener {

        private final boolean showLoading;

        private final boolean refresh;

        public AlbumCallback(boolean showLoading, boolean refresh) {
            this.showLoading = showLoading;
            this.refresh = refresh;
        }

        @Override
        public void onNext(Object result) {
            if (showLoading) {
                mView.showLoading();
            }
        }

        @Override
        public void onError(Object data) {
            if (data != null) {
                TodayAlbumBean albumBean = (TodayAlbumBean) data;
                // Paging state and the total come from the response. total is the server's count,
                // not the size of this page.
                hasMore = albumBean.hasMore();
                mLastOffset = albumBean.last_offset;
                mView.showTotalCount(albumBean.total);
                if (albumBean.list != null && !albumBean.list.isEmpty()) {
                    if (refresh) {
                        mView.showAlbumList(albumBean.list);
                    } else {
                        mView.appendAlbumList(albumBean.list);
                    }
                } else {
                    // An empty page ends paging, and the empty state appears only on refresh.
                    if (refresh) {
                        mView.showEmpty();
                    }
                    hasMore = false;
                    mView.showNoMoreData();
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            mView.showLoadFailed();
            if (showLoading) {
                mView.showNetworkError();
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
                mView.hideLoading();
            }
            if (refresh) {
                mView.finishRefresh();
            } else {
                mView.finishLoadMore();
            }
            // This runs after the refresh or load-more state is closed, whatever the outcome.
            if (!hasMore) {
                mView.showNoMoreData();
            }
        }
    }

    /**
     * Removes the first album with a matching id from the view. Entries must not be null.
     */
    public void handleCollectChanged(long albumId, List<TodayAlbum> albumList) {
        if (albumList == null || albumList.isEmpty()) return;
        for (int i = 0; i < albumList.size(); i++) {
            TodayAlbum album = albumList.get(i);
            if (album.id == albumId) {
                mView.removeItem(i);
                break;
            }
        }
    }

    //======================= 取消收藏
    public void cancelCollectAlbum(TodayAlbum todayAlbum, final int position) {
        // The item at position is removed only when the response arrives through onError. On
        // onMessage it stays and only a toast is shown. position is the index passed in when the
        // request was made.
        mModel.cancelAlbumCollect(todayAlbum.id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                mView.removeItem(position);
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }
        });
    }

}
