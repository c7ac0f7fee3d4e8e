package cn.zenrilia.calendar.google.comment.presenter;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.video.callback2.VideoPageListener;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import java.util.List;

/**
 * Presenter for the paged list of praised ("collected") videos.
 */
public class VideoListPresenter implements Presenter {

    private static final int FLAG_DEFAULT_PAGE_SIZE = 10;
    private static final int FLAG_FIRST_PAGE = 1;

    private VideoPageListener mView;
    private VideoRepository mModel;

    private boolean hasMore = true;
    /**
     * Next page to request. It moves forward only after a page arrives with items.
     */
    private int mCurrentPage = FLAG_FIRST_PAGE;

    public VideoListPresenter(VideoPageListener view) {
        this.mView = view;
        mModel = new VideoRepository();
    }

    @Override
    public void clear() {
        mModel.cancelCollectVideo();
    }

    public void setCurrentPage(int page) {
        this.mCurrentPage = page;
    }

    /**
     * Only the first item with a matching post_id is updated.
     */
    public void handleVideoComment(int post_id, long count, List<VideoBean> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (post_id == data.get(i).post_id) {
                if (null != data.get(i).stats) {
                    data.get(i).stats.comment = count;
                    mView.setPage(i);
                }
                break;
            }
        }
    }

    /**
     * Drops the videos whose praise was taken back on the play screen.
     */
    public void handleVideoCancelList(List<VideoBean> cancelList, List<VideoBean> data) {
        if (null == cancelList || cancelList.isEmpty() || null == data || data.isEmpty()) {
            return;
        }
        for (VideoBean cancel : cancelList) {
            for (int i = 0; i < data.size(); i++) {
                if (cancel.post_id == data.get(i).post_id) {
                    data.remove(i);
                    break;
                }
            }
        }
        cancelList.clear();
        mView.refresh();
    }

    public void requestCollectList(final boolean showLoading, final boolean isRefresh) {
        if (isRefresh) {
            hasMore = true;
            mCurrentPage = FLAG_FIRST_PAGE;
        }
        if (!hasMore) {
            mView.showEmpty();
            return;
        }

        mModel.loadVideoList(mCurrentPage, FLAG_DEFAULT_PAGE_SIZE, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                if (showLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onCancel(Object reason) {
                if (showLoading) {
                    mView.dismissLoadingDialog();
                    mView.showRetry();
                }
                if (isRefresh) {
                    mView.showError();
                } else {
                    mView.hideLoading();
                }
            }

            @Override
            public void onError(Object result) {
                if (showLoading) {
                    mView.dismissLoadingDialog();
                }
                VideoListBean.VideoResponseBean item = (VideoListBean.VideoResponseBean) result;
                List<VideoBean> data = item == null ? null : item.getList();
                hasMore = item != null && item.hasMore();
                if (data != null && !data.isEmpty()) {
                    VideoListBean.filterAdData(data);
                    mCurrentPage++;
                    if (isRefresh) {
                        mView.appendVideos(data);
                    } else {
                        mView.showVideos(data);
                    }
                } else if (isRefresh) {
                    mView.showLoading();
                }
                if (isRefresh) {
                    mView.showError();
                }
                if (hasMore) {
                    mView.hideLoading();
                } else {
                    mView.showEmpty();
                }
            }
        });
    }
}
