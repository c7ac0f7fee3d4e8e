/*
 * Drives a paged video feed for a VideoCommonListener view. initVideoList shows videos cached in
 * the VideoRepository, with ads filtered out. requestVideoList fetches pages from the repository
 * and tracks paging through mCurrentPage and hasMore, which are shared with its callback. The
 * handle methods patch comment or praise numbers in the caller's list in place and pass the
 * changed index to setPage. clear cancels the repository's pending list request.
 */
package cn.zenrilia.calendar.google.comment.presenter;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.video.callback2.VideoCommonListener;

import java.util.List;

public class VideoListPresenter2 implements Presenter {

    private static final int FLAG_DEFAULT_PAGE_SIZE = 10;
    /**
     * Page numbering starts at 1; a refresh resets mCurrentPage to this value.
     */
    private static final int FLAG_FIRST_PAGE = 1;

    private VideoCommonListener mView;
    private VideoRepository mModel;

    /**
     * Starts true and is then set from each response's hasMore(). It is forced false when a page
     * comes back empty, after which only a refresh loads again.
     */
    private boolean hasMore = true;
    /**
     * Page to request next. It defaults to 0 until a refresh or setCurrentPage sets it, and it is
     * incremented only after a non-empty page arrives.
     */
    private int mCurrentPage;

    public VideoListPresenter2(VideoCommonListener view) {
        this.mView = view;
        mModel = new VideoRepository();
    }


    @Override
    public void clear() {
        mModel.cancelVideoList();
    }

    public void setCurrentPage(int page) {
        this.mCurrentPage = page;
    }

    /**
     * 移除广告 刷新列表
     */
    public void handleRemoveAd(List<VideoBean> data) {
        // The return of filterAdData is not used, so any removal has to land in the passed list
        // itself before refresh() runs.
        VideoListBean.filterAdData(data);
        mView.refresh();
    }

    public void handleVideoComment(int post_id, long count, List<VideoBean> data) {
        // A null or empty list is a no-op. Only the first item whose post_id matches is touched;
        // if that item has no stats, the loop still stops and setPage is not called.
        if (null == data || data.isEmpty()) {
            return;
        }
        int size = data.size();

        for (int i = 0; i < size; i++) {
            if (post_id == data.get(i).post_id) {
                if (null != data.get(i).stats) {
                    // Stores the given total, not an increment: a count of 5 makes the item read 5
                    // whatever it held before.
                    data.get(i).stats.comment = count;
                    mView.setPage(i);
                }
                break;
            }
        }
    }

    /**
     * Stores the praise flag and total on the first matching item and clamps a negative total to
     * 0, so a praise of -1 becomes 0. A null or empty list, no match, or missing stats leaves the
     * view untouched.
     */
    public void handleVideoPraise(int postId, int hasPraise, List<VideoBean> data, long praise) {
        if (null == data || data.isEmpty()) {
            return;
        }
        int size = data.size();

        for (int i = 0; i < size; i++) {
            if (postId == data.get(i).post_id) {
                if (null != data.get(i).stats) {
                    data.get(i).stats.has_praise = hasPraise;
                    data.get(i).stats.praise = praise;

                    if (data.get(i).stats.praise < 0) {
                        data.get(i).stats.praise = 0;
                    }
                    mView.setPage(i);
                }
                break;
            }
        }
    }

    /**
     * Returns true only when the repository cache held videos, which are ad-filtered and appended
     * to the view. False means nothing was shown, so the caller can go to requestVideoList.
     */
    public boolean initVideoList() {
        List<VideoBean> video = mModel.getCachedVideos();
        if (video != null && !video.isEmpty()) {
            VideoListBean.filterAdData(video);
            mView.appendVideos(video);
            return true;
        } else {
            return false;
        }
    }

    public void requestVideoList(final boolean showLoading,
                                 final boolean isRefresh) {

        // The reset happens before the hasMore check, so a refresh still works after the end of
        // the feed was reached.
        if (isRefresh) {
            hasMore = true;
            mCurrentPage = FLAG_FIRST_PAGE;
        }

        // Loads that are not refreshes stop here once the feed has reported no more pages.
        if (!hasMore) {
            return;
        }

        // Uses the fixed feed key "headline" and a page size of 10; the remaining arguments are
        // passed empty or 0.
        mModel.loadVideoFeed("headline", "", mCurrentPage, FLAG_DEFAULT_PAGE_SIZE,
                "", 0, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object o) {
                    }

                    // On cancel, retry is offered only when loading was requested; a refresh then
                    // ends in showEmpty and a later page in hideLoading.
                    @Override
                    public void onCancel(Object reason) {
                        if (showLoading) {
                            mView.showRetry();
                        }

                        if (isRefresh) {
                            mView.showEmpty();
                        } else {
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        // The result is cast to VideoResponseBean; a null result skips straight to
                        // the final state update below.
                        VideoListBean.VideoResponseBean item = (VideoListBean.VideoResponseBean) result;
                        if (item != null) {
                            hasMore = item.hasMore();
                            List<VideoBean> data = item.getList();
                            if (data != null && !data.isEmpty()) {
                                // Advances only after a non-empty page: a refresh at page 1 that
                                // returns items leaves the next request at page 2.
                                mCurrentPage++;
                                if (isRefresh) {
                                    // A refresh page is appended and also written to the
                                    // repository cache that initVideoList reads. Later pages go
                                    // through showVideos and are not cached.
                                    mView.appendVideos(data);
                                    mModel.saveVideoCache(data);
                                } else {
                                    mView.showVideos(data);
                                }
                            } else {
                                if (showLoading) {
                                    mView.showLoading();
                                }
                                // An empty page ends paging even if hasMore() said otherwise, and
                                // showError is raised.
                                hasMore = false;
                                mView.showError();
                            }
                        }


                        // Runs for every result, null included: a refresh ends in showEmpty and a
                        // later page in hideLoading.
                        if (isRefresh) {
                            mView.showEmpty();
                        } else {
                            mView.hideLoading();
                        }
                    }
                });

    }
}
