/*
 * Drives the vertical video feed for several categories: the today tab, collected videos, an
 * author's videos, a single day's list, and a post detail or album. requestVideoList picks a
 * loader by mCurrentCategory, and every loader shares the mLastOffset and hasMore paging state,
 * which a refresh resets and each response overwrites. The inner listener classes turn each
 * response into view calls and close the refresh or load-more indicator. Praise, share and comment
 * actions change a bean's stats in place, update the view, and then pass the new counts on through
 * TodayDataCache or EventBus so other screens can match them. initVideo has to run before any
 * request, because it sets the category and the starting paging state.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoDataBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoInfoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.event.DownloadRecord;
import cn.zenrilia.calendar.google.event.VideoListHolder;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView3;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TodayVideoPresenter implements Presenter {
    /**
     * When fewer than this many items remain after the playing position, the next page is
     * requested (see isInLastedFourItem).
     */
    private static final int FLAG_NEED_REQUEST_SIZE = 4;
    private TodayVideoApi mModel;
    private TodayVideoView3 mView;
    /**
     * Starts true so the first request goes out. Each response overwrites it, and an empty page
     * forces it to false.
     */
    private boolean hasMore = true;
    /**
     * Paging cursor sent by the collect, author, album and today-tab loaders. It is reset to 0 on
     * refresh and replaced by last_offset from each response.
     */
    private long mLastOffset;
    private String mCurrentCategory;
    private String mAuthorId;
    private String mVideoDate;
    /**
     * Post id of the first today-tab item shown. A refresh whose first item has the same id is
     * reported to the view as unchanged.
     */
    private long mFirstVideoPostId;
    /**
     * The today-tab data last taken from or written to the model's cache. Its beans are the same
     * objects handed to the view, so changes to their stats show up here.
     */
    private TodayVideoDataBean mTodayVideoCacheBean;
    /**
     * Collected-category beans whose praise was removed on this screen. handleCurrentPositionSync
     * sends this list out through EventBus.
     */
    private List<TodayVideoBean> mCancelCollectList = new ArrayList<>();
    private String mAlbumId;
    private String mTargetPostId;
    /**
     * Passed to loadVideoFlow. It is cleared to 0 once a today-tab list starts with a guide video,
     * so later requests send 0.
     */
    private int mGuideTag = 0;

    public TodayVideoPresenter(TodayVideoView3 view) {
        mView = view;
        mModel = new TodayVideoApi();
    }

    /**
     * Flattens the per-day groups into one list and stamps each bean with its group's date, the
     * group size and a 1-based position. For a day of 3 entries the beans get dayTotal 3 and
     * dayPosition 1, 2 and 3. Null beans are skipped but still count toward dayTotal. hasAnim is
     * copied onto any commodity.
     */
    private List<TodayVideoBean> getVideoListFromData(TodayVideoDataBean todayVideoInfoBean, boolean hasAnim) {
        List<TodayVideoBean> videoList = new ArrayList<>();
        if (todayVideoInfoBean != null && todayVideoInfoBean.list != null && !todayVideoInfoBean.list.isEmpty()) {
            for (TodayVideoListBean listBean : todayVideoInfoBean.list) {
                if (listBean != null && listBean.list != null && !listBean.list.isEmpty()) {
                    int total = listBean.list.size();
                    for (int i = 0; i < listBean.list.size(); ++i) {
                        TodayVideoBean bean = listBean.list.get(i);
                        if (bean != null) {
                            bean.dayTotal = total;
                            bean.dayPosition = i + 1;
                            bean.date = listBean.date;
                            VideoCommodity videoCommodity = bean.commodity;
                            if (videoCommodity != null) {
                                videoCommodity.hasAnim = hasAnim;
                            }
                            videoList.add(bean);
                        }
                    }
                }
            }

            // A guide video at the head of a today-tab list uses up the guide: mGuideTag drops to
            // 0 and the model clears its stored guide state. A list without a guide at index 0
            // leaves the tag as it is.
            if (StringUtils.equalsContent(mCurrentCategory, "category_tab") && mGuideTag == 1) {
                if (!videoList.isEmpty() && videoList.get(0).isGuideVideo()) {
                    mGuideTag = 0;
                    TodayVideoApi.clearTodayVideoGuide();
                }
            }
        }

        return videoList;
    }

    /**
     * Stores the post id for the next request to consume, then asks the view to start a refresh.
     * The refresh is expected to come back through requestVideoList with isRefresh true.
     */
    public void refreshVideoByPostId(String firstId) {
        mTargetPostId = firstId;
        Logger.d("refresh media list, first id is [" + firstId + "]");
        mView.startRefresh();
    }

    /**
     * Dispatches on the current category. Detail mode loads an album when mAlbumId is set and a
     * single post otherwise. Any other category value sends no request and makes no view call.
     */
    public void requestVideoList(boolean showLoading, boolean isRefresh) {
        if (StringUtils.equalsContent(mCurrentCategory, "category_tab")) {
            requestTodayTabList(showLoading, isRefresh);
        } else if (StringUtils.equalsContent(mCurrentCategory, "category_collect")) {
            requestCollectVideoList(showLoading, isRefresh);
        } else if (StringUtils.equalsContent(mCurrentCategory, "category_author")) {
            requestAuthorVideoList(showLoading, isRefresh);
        } else if (StringUtils.equalsContent(mCurrentCategory, "category_daily")) {
            requestDailyVideoList(showLoading, isRefresh);
        } else if (StringUtils.equalsContent(mCurrentCategory, "category_detail")) {
            if (StringUtils.isBlank(mAlbumId)) {
                requestDetailVideoList(showLoading, isRefresh);
            } else {
                requestAlbumVideoList(showLoading, isRefresh);
            }
        }
    }

    /**
     * Album paging sends the album id, the one-shot target post id and mLastOffset. A refresh
     * resets the cursor first, so the first page always starts at offset 0.
     */
    private void requestAlbumVideoList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        // Once the server has reported the end, load-more gets no network call; the view just
        // shows the end state and closes its loading indicator.
        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadAlbumFlow(mAlbumId, getVideoPostId(), mLastOffset, new VideoListListener(showLoading, isRefresh));
    }

    /**
     * Detail mode fetches one post by the one-shot target id and ignores mLastOffset.
     * PostDetailListener then sets hasMore false, so any later non-refresh call stops at the early
     * return.
     */
    private void requestDetailVideoList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadPostDetail(getVideoPostId(), new PostDetailListener(showLoading, isRefresh));
    }

    /**
     * The day's list is fetched by date alone. The cursor is reset on refresh but never sent, and
     * checkCurrentPlayPosition never pages this category.
     */
    private void requestDailyVideoList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadDailyPosts(mVideoDate, new VideoListListener(showLoading, isRefresh));
    }

    /**
     * Author paging sends the author id and the shared offset cursor.
     */
    private void requestAuthorVideoList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadUserAlbumFlow(mAuthorId, mLastOffset, new VideoListListener(showLoading, isRefresh));
    }

    /**
     * Collected-video paging needs only the offset cursor.
     */
    private void requestCollectVideoList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadCollectedPosts(mLastOffset, new VideoListListener(showLoading, isRefresh));
    }

    /**
     * The today-tab request also sends mGuideTag. It uses TodayTabListener because the response is
     * grouped by day and must go through getVideoListFromData.
     */
    private void requestTodayTabList(boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mModel.loadVideoFlow(mLastOffset, mGuideTag, getVideoPostId(), new TodayTabListener(showLoading, isRefresh));
    }

    /**
     * Returns the pending target post id and clears it, so only the first request after initVideo
     * or refreshVideoByPostId carries it. For example, after refreshVideoByPostId("123") the
     * refresh sends "123", and the next load-more sends "".
     */
    private String getVideoPostId() {
        String post_id = "";
        if (!StringUtils.isBlank(mTargetPostId)) {
            post_id = mTargetPostId;
            mTargetPostId = "";
        }
        return post_id;
    }

    @Override
    public void clear() {
        // Cancels the model's list requests, collect-list requests and all remaining requests;
        // callbacks already delivered are not affected.
        mModel.cancelVideoList();
        mModel.cancelVideoCollectList();
        mModel.cancelAllRequests();
    }


    /**
     * 播放到倒数4位以内则加载下一页视频, 日历视频列表按天一次性获取, 所以不需要重新加载分页视频.
     *
     * @param listSize        列表大小
     * @param currentPosition 列表当前播放的位置
     */
    public void checkCurrentPlayPosition(int listSize, int currentPosition) {
        // Daily lists and single-post detail lists arrive whole, so playback position never
        // triggers paging for them.
        if (StringUtils.equalsContent(mCurrentCategory, "category_daily")
                || (StringUtils.equalsContent(mCurrentCategory, "category_detail") && StringUtils.isBlank(mAlbumId))) {
            return;
        }

        // Example: listSize 10 with currentPosition 7 gives 3 left, which is below 4, so a page
        // loads; position 6 gives 4 left and does not. A list of one or zero items never triggers
        // paging.
        if (listSize <= 1 || !hasMore || !isInLastedFourItem(listSize, currentPosition)) {
            return;
        }

        Logger.d("Check position, need to load more video list");
        // Load-more without a loading dialog, so only the load-more indicator is closed when it
        // ends.
        requestVideoList(false, false);
    }

    /**
     * Counts the items from currentPosition to the end of the list; a currentPosition past the end
     * gives a negative count, which also passes.
     */
    private boolean isInLastedFourItem(int listSize, int currentPosition) {
        return listSize - currentPosition < FLAG_NEED_REQUEST_SIZE;
    }

    /**
     * Posts a comment or reply, then builds the new comment locally from the returned comment_id
     * and the current user's profile. The view can show it without reloading the thread. position
     * is handed back unchanged to the view.
     */
    public void handleVideoComment(final TodayVideoBean bean, final String newMessage, final CommentBean superComment,
                                   final CommentBean parentComment, final int position) {
        if (bean == null) {
            return;
        }

        // Without a super comment both ids are empty. With a super comment but no parent, parentId
        // falls back to the super comment's id; for example, super id 5 sends fatherId "5" and
        // parentId "5".
        final String fatherId = superComment == null ? "" : String.valueOf(superComment.id);
        final String parentId = parentComment == null ? fatherId : String.valueOf(parentComment.id);
        final VideoRepository repository = new VideoRepository();

        repository.praiseComment(newMessage, String.valueOf(bean.post_id), fatherId, parentId,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object value) {
                        // The result arrives in this callback. A missing result or data object
                        // ends it quietly, with no toast and no view call.
                        VideoCommentResultBean resultBean = (VideoCommentResultBean) value;
                        if (resultBean == null || resultBean.data == null) {
                            return;
                        }

                        CommentBean latestBean = new CommentBean();
                        latestBean.user_icon = repository.getSyncManager().getUserLogo();
                        latestBean.user_nick = repository.getSyncManager().getUserNick();
                        latestBean.userKey = repository.getSyncManager().getUserKey();
                        latestBean.id = resultBean.data.comment_id;
                        latestBean.content = newMessage;
                        latestBean.is_my_commont = 1;
                        latestBean.post_id = bean.post_id;
                        latestBean.vip_status = repository.getSyncManager().getVipStatus();
                        latestBean.time = ViewUtils.formatTime(System.currentTimeMillis());
                        // A reply to a parent points at the parent but still raises the super
                        // comment's sub-count. A reply only to a super comment points at the super
                        // comment itself. A top-level comment has neither field set.
                        if (parentComment != null) {
                            latestBean.reply2comments_id = parentComment.id;
                            latestBean.reply_to_nick = parentComment.user_nick;
                            if (superComment != null) {
                                superComment.subListCount++;
                            }
                        } else {
                            if (superComment != null) {
                                latestBean.reply2comments_id = superComment.id;
                                latestBean.reply_to_nick = superComment.user_nick;
                                superComment.subListCount++;
                            }
                        }

                        // The argument order depends on how deep the reply is. A nested reply
                        // sends super, parent and the new comment. A direct reply sends super and
                        // the new comment. A top-level comment is sent first with both other slots
                        // null.
                        if (parentComment != null) {
                            mView.onCommentSuccess(superComment, parentComment, latestBean, position);
                        } else {
                            if (superComment != null) {
                                mView.onCommentSuccess(superComment, latestBean, null, position);
                            } else {
                                mView.onCommentSuccess(latestBean, null, null, position);
                            }
                        }
                    }

                    @Override
                    public void onCancel(Object value) {
                        mView.showDefaultToast();
                    }

                    @Override
                    public void onMessage(String message, int status_code) {
                        mView.showToast(message);
                    }
                });
    }

    /**
     * Raises the comment count by one, refreshes that row, saves the count into the today-tab
     * cache when that category is active, and tells TodayDataCache the new count.
     */
    public void handleVideoCommentSuccess(TodayVideoBean bean, int position) {
        if (bean != null && bean.stats != null) {
            bean.stats.comment += 1;
            mView.refreshItemComment(position);
            refreshVideoCache(bean);
            TodayDataCache.getInstance().notifyDownloadDone(mCurrentCategory, bean.post_id, bean.stats.comment);
        }
    }

    /**
     * Lowers the comment count but never below 0: a count of 0 stays 0. The new count goes out as
     * a DownloadRecord event for the current category.
     */
    public void handleVideoCommentDeleteOnce(TodayVideoBean bean, int position) {
        if (bean != null && bean.stats != null) {
            bean.stats.comment -= 1;
            if (bean.stats.comment < 0) {
                bean.stats.comment = 0;
            }
            mView.refreshItemComment(position);
            EventBus.getDefault().post(new DownloadRecord(mCurrentCategory, 2, bean.post_id, bean.stats.comment));
        }
    }

    /**
     * Toggles praise on the spot before the server answers; no callback is passed, so a failed
     * request leaves the local count changed. In the collected category, removing praise adds the
     * bean to mCancelCollectList, and praising it again takes it off.
     */
    public void handleVideoPraise(TodayVideoBean bean, int position) {
        if (bean != null && bean.stats != null) {
            boolean cancel;
            if (bean.stats.hasPraised()) {
                bean.stats.has_praise = 0;
                bean.stats.praise--;
                mModel.praisePost(String.valueOf(bean.post_id), false, null);
                handleCollectVideoStatus(bean, true);
                cancel = false;
            } else {
                bean.stats.has_praise = 1;
                bean.stats.praise++;
                mModel.praisePost(String.valueOf(bean.post_id), true, null);
                handleCollectVideoStatus(bean, false);
                cancel = true;
            }

            // Clamps a count that falls below 0. For example, a post showing praise 0 with
            // has_praise set drops to -1 here and is reset to 0.
            if (bean.stats.praise < 0) {
                bean.stats.praise = 0;
            }

            mView.refreshItem(position);
            refreshVideoCache(bean);
            // The new praise flag and count go to TodayDataCache keyed by category and post id so
            // other lists can match.
            TodayDataCache.getInstance().notifyUpdate(mCurrentCategory, bean.post_id, bean.stats.has_praise, bean.stats.praise);
        }
    }

    /**
     * Share counts only go up. The count is raised locally, the share is reported with no
     * callback, and the new total goes to TodayDataCache.
     */
    public void handleVideoShareClick(TodayVideoBean bean, int position) {
        if (bean != null && bean.stats != null) {
            bean.stats.share++;
            mView.refreshItem(position);
            mModel.sharePost(bean.post_id, null);
            refreshVideoCache(bean);
            TodayDataCache.getInstance().notifyDownloadProgress(mCurrentCategory, bean.post_id, bean.stats.share);
        }
    }

    /**
     * Only the today tab keeps a persisted copy. A refresh replaces both the in-memory structure
     * and the model's cache with the new data.
     */
    private void handleVideoRefresh(TodayVideoDataBean videoBean) {
        if (StringUtils.equalsContent(mCurrentCategory, "category_tab")) {
            mTodayVideoCacheBean = videoBean;
            mModel.cacheTodayVideoData(videoBean);
        }
    }

    /**
     * Collected and author lists report appended pages to TodayDataCache along with the offset
     * already updated by the response, so the next page continues from there.
     */
    private void handleVideoListAppend(List<TodayVideoBean> videoBeanList) {
        if (StringUtils.equalsContent("category_collect", mCurrentCategory)
                || StringUtils.equalsContent("category_author", mCurrentCategory)) {
            TodayDataCache.getInstance().notifyVideosLoaded(mCurrentCategory, videoBeanList, mLastOffset);
        }
    }

    /**
     * Works only in the collected category. cancel true records the bean; cancel false removes the
     * last entry with the same post_id, if there is one.
     */
    private void handleCollectVideoStatus(TodayVideoBean bean, boolean cancel) {
        if (StringUtils.equalsContent(mCurrentCategory, "category_collect")) {
            if (cancel) {
                Logger.d("handle collect video status, add a video collect");
                mCancelCollectList.add(bean);
            } else {
                TodayVideoBean tempBean = null;
                for (TodayVideoBean videoBean : mCancelCollectList) {
                    if (bean.post_id == videoBean.post_id) {
                        tempBean = videoBean;
                    }
                }
                if (tempBean != null) {
                    Logger.d("handle collect video status, remove a video collect");
                    mCancelCollectList.remove(tempBean);
                }
            }
        }
    }

    /**
     * Sets the category, ids and paging state that later requests depend on. For the today tab it
     * also shows the cached data at once with animation flags on, and returns true only when that
     * cache produced at least one video. Other categories always return false.
     */
    public boolean initVideo(String targetPostId, String category, String authorId, String date, long offset, boolean hasMore, int guideTag) {
        mTargetPostId = targetPostId;
        mCurrentCategory = category;
        mAuthorId = authorId;
        mVideoDate = date;
        mLastOffset = offset;
        this.hasMore = hasMore;
        Logger.d("Current category = [" + mCurrentCategory + "] authorId = [" + mAuthorId +
                "] date = [" + mVideoDate + "] lastOffset = [" + mLastOffset + "] hasMore = [" + this.hasMore + "]");

        if (StringUtils.equalsContent(category, "category_tab")) {
            mGuideTag = guideTag;
            mTodayVideoCacheBean = mModel.getCachedTodayVideoData();
            List<TodayVideoBean> videoBeanList = getVideoListFromData(mTodayVideoCacheBean, true);
            if (!videoBeanList.isEmpty()) {
                // Remembers the first shown post so the next refresh can tell whether the list
                // head changed.
                mFirstVideoPostId = videoBeanList.get(0).post_id;
                mView.onVideosLoaded(videoBeanList, false, false);
                return true;
            }
        }

        return false;
    }

    /**
     * Applies a praise change made on another screen to the matching post in the given list. Only
     * the first match is updated, and a negative value is clamped to 0. If no post matches, or the
     * match has no stats, no row is refreshed.
     */
    public void handleVideoPraiseChanged(long postId, int hasPraise, long value, List<TodayVideoBean> videoBeanList) {
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            return;
        }

        for (int i = 0; i < videoBeanList.size(); ++i) {
            if (postId == videoBeanList.get(i).post_id) {
                if (videoBeanList.get(i).stats != null) {
                    videoBeanList.get(i).stats.has_praise = hasPraise;
                    videoBeanList.get(i).stats.praise = value;
                    if (videoBeanList.get(i).stats.praise < 0) {
                        videoBeanList.get(i).stats.praise = 0;
                    }
                    mView.refreshItem(i);
                }
                return;
            }
        }
    }

    /**
     * Copies an externally changed share count onto the first matching post and refreshes that
     * row.
     */
    public void handleVideoShareChanged(long postId, long value, List<TodayVideoBean> videoBeanList) {
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            return;
        }

        for (int i = 0; i < videoBeanList.size(); ++i) {
            if (postId == videoBeanList.get(i).post_id) {
                if (videoBeanList.get(i).stats != null) {
                    videoBeanList.get(i).stats.share = value;
                    mView.refreshItem(i);
                }
                return;
            }
        }
    }

    /**
     * Copies an externally changed comment count onto the first matching post and refreshes only
     * its comment area.
     */
    public void handleVideoCommentChanged(long postId, long value, List<TodayVideoBean> videoBeanList) {
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            return;
        }

        for (int i = 0; i < videoBeanList.size(); ++i) {
            if (postId == videoBeanList.get(i).post_id) {
                if (videoBeanList.get(i).stats != null) {
                    videoBeanList.get(i).stats.comment = value;
                    mView.refreshItemComment(i);
                }
                return;
            }
        }
    }

    /**
     * Reports the current position to TodayDataCache for the collected and author categories. The
     * collected category also posts an event holding mCancelCollectList whenever it has entries;
     * the list is not cleared here.
     */
    public void handleCurrentPositionSync(int position) {
        if (StringUtils.equalsContent(mCurrentCategory, "category_collect")
                || StringUtils.equalsContent(mCurrentCategory, "category_author")) {
            TodayDataCache.getInstance().notifyStatus(mCurrentCategory, position);
        }
        if (StringUtils.equalsContent(mCurrentCategory, "category_collect") && !mCancelCollectList.isEmpty()) {
            Logger.d("collect video list cancel is not empty, so send event!");
            VideoListHolder holder = new VideoListHolder(mCancelCollectList);
            EventBus.getDefault().post(holder);
        }
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    /**
     * Acts only in the today tab while cached data is held. The match is by post_id, and the whole
     * cached structure is written, so what gets saved is the stats stored in the cached beans. The
     * break only leaves the current day's loop, so the write happens once for each day group that
     * contains the post.
     */
    private void refreshVideoCache(TodayVideoBean bean) {
        if (bean == null || !StringUtils.equalsContent(mCurrentCategory, "category_tab") || mTodayVideoCacheBean == null
                || mTodayVideoCacheBean.list == null || mTodayVideoCacheBean.list.isEmpty()) {
            return;
        }
        for (TodayVideoListBean listBean : mTodayVideoCacheBean.list) {
            if (listBean == null || listBean.list == null || listBean.list.isEmpty()) {
                continue;
            }

            for (int i = 0; i < listBean.list.size(); ++i) {
                TodayVideoBean videoBean = listBean.list.get(i);
                if (videoBean != null && videoBean.post_id == bean.post_id) {
                    mModel.cacheTodayVideoData(mTodayVideoCacheBean);
                    break;
                }
            }
        }
    }

    /**
     * Shared handler for the flat-list categories: collect, author, daily and album. showLoading
     * decides whether the dialog and empty states are used, and isRefresh decides between
     * replacing and appending.
     */
    private class VideoListListener extends BaseCallbacks.NoOpListener {
        private boolean showLoading;
        private boolean isRefresh;

        public VideoListListener(boolean showLoading, boolean isRefresh) {
            this.showLoading = showLoading;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onNext(Object value) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object value) {
            // The page result comes in here. Paging state is taken from the response before the
            // list is checked, and an empty or null list then forces hasMore false whatever the
            // server reported.
            if (value != null) {
                TodayVideoInfoBean videoInfoBean = (TodayVideoInfoBean) value;
                hasMore = videoInfoBean.hasMore();
                mLastOffset = videoInfoBean.last_offset;

                List<TodayVideoBean> videoBeanList = videoInfoBean.list;
                if (videoBeanList == null || videoBeanList.isEmpty()) {
                    if (showLoading) {
                        mView.showEmptyList();
                    }
                    hasMore = false;
                    mView.showNoMoreData();
                } else {
                    // A refresh replaces the list with the data-unchanged flag false. Load-more
                    // appends, and also reports the page to TodayDataCache for the collected and
                    // author categories.
                    if (isRefresh) {
                        mView.onVideosLoaded(videoBeanList, true, false);
                    } else {
                        mView.appendVideos(videoBeanList);
                        handleVideoListAppend(videoBeanList);
                    }
                }
            }
        }

        /**
         * Shows a default toast. An empty state is shown only when this request owned the loading
         * dialog, so a failed load-more keeps the current list on screen.
         */
        @Override
        public void onCancel(Object value) {
            mView.showDefaultToast();
            if (showLoading) {
                mView.showEmptyState();
            }
        }

        @Override
        public void onMessage(String message, int status_code) {
            mView.showToast(message);
            if (showLoading) {
                mView.showEmptyList();
            }
        }

        /**
         * Ends the request whatever the outcome: it closes the dialog if one was shown and
         * finishes the matching indicator. It also shows the end-of-list marker again when there
         * are no more pages.
         */
        @Override
        public void onReset() {
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (isRefresh) {
                mView.finishRefreshing();
            } else {
                mView.finishLoadMore();
            }

            if (!hasMore) {
                mView.showNoMoreData();
            }
        }
    }

    /**
     * Handles the single-post detail response, which holds one bean rather than a page. The bean
     * is wrapped in a one-item list so the view gets the same calls as for a page.
     */
    private class PostDetailListener extends BaseCallbacks.NoOpListener {
        private boolean showLoading;
        private boolean isRefresh;

        public PostDetailListener(boolean showLoading, boolean isRefresh) {
            this.showLoading = showLoading;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onNext(Object value) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object value) {
            if (value != null) {
                TodayVideoBean listBean = (TodayVideoBean) value;
                // A single post has nothing after it, so paging stops after this response.
                hasMore = false;

                List<TodayVideoBean> videoBeanList = new ArrayList<>();
                videoBeanList.add(listBean);

                if (videoBeanList.isEmpty()) {
                    if (showLoading) {
                        mView.showEmptyList();
                    }
                    hasMore = false;
                    mView.showNoMoreData();
                } else {
                    if (isRefresh) {
                        mView.onVideosLoaded(videoBeanList, true, false);
                    } else {
                        mView.appendVideos(videoBeanList);
                        handleVideoListAppend(videoBeanList);
                    }
                }
            }
        }

        @Override
        public void onCancel(Object value) {
            mView.showDefaultToast();
            if (showLoading) {
                mView.showEmptyState();
            }
        }

        @Override
        public void onMessage(String message, int status_code) {
            mView.showToast(message);
            if (showLoading) {
                mView.showEmptyList();
            }
        }

        @Override
        public void onReset() {
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (isRefresh) {
                mView.finishRefreshing();
            } else {
                mView.finishLoadMore();
            }

            if (!hasMore) {
                mView.showNoMoreData();
            }
        }
    }

    /**
     * Handles the today-tab response, which is grouped by day. It tracks whether a refresh left
     * the head of the list unchanged, and it saves refreshed data as the new today-tab cache.
     */
    private class TodayTabListener extends BaseCallbacks.NoOpListener {
        private boolean showLoading;
        private boolean isRefresh;

        public TodayTabListener(boolean showLoading, boolean isRefresh) {
            this.showLoading = showLoading;
            this.isRefresh = isRefresh;
        }


        @Override
        public void onNext(Object value) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object value) {
            if (value != null) {
                TodayVideoDataBean videoInfoBean = (TodayVideoDataBean) value;
                hasMore = videoInfoBean.hasMore();
                mLastOffset = videoInfoBean.last_offset;
                // hasAnim is false here, unlike the cached list shown by initVideo, so commodities
                // from the network are marked without animation.
                List<TodayVideoBean> videoBeanList = getVideoListFromData(videoInfoBean, false);
                if (videoBeanList.isEmpty()) {
                    if (showLoading) {
                        mView.showEmptyList();
                    }
                    hasMore = false;
                    mView.showNoMoreData();
                } else {
                    if (isRefresh) {
                        // The refresh counts as unchanged when its first post matches the one
                        // already shown. mFirstVideoPostId is 0 until initVideo or an earlier
                        // refresh sets it. The view gets the flag, and the stored id moves only on
                        // a change.
                        boolean dataNotChanged = videoBeanList.get(0).post_id == mFirstVideoPostId;
                        mView.onVideosLoaded(videoBeanList, true, dataNotChanged);
                        if (!dataNotChanged) {
                            mFirstVideoPostId = videoBeanList.get(0).post_id;
                        }
                        // Only a refresh replaces the persisted today-tab data. Appended pages are
                        // never written to the cache.
                        handleVideoRefresh(videoInfoBean);
                    } else {
                        // Today-tab pages are appended without any TodayDataCache notice; only the
                        // collected and author categories send one.
                        mView.appendVideos(videoBeanList);
                    }
                }
            }
        }

        @Override
        public void onCancel(Object value) {
            mView.showDefaultToast();
            if (showLoading) {
                mView.showEmptyState();
            }
        }

        @Override
        public void onMessage(String message, int status_code) {
            mView.showToast(message);
            if (showLoading) {
                mView.showEmptyList();
            }
        }

        /**
         * Same closing steps as the other listeners: dismiss the dialog if it was used, finish the
         * refresh or load-more indicator, and show the end marker when no pages remain.
         */
        @Override
        public void onReset() {
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (isRefresh) {
                mView.finishRefreshing();
            } else {
                mView.finishLoadMore();
            }

            if (!hasMore) {
                mView.showNoMoreData();
            }
        }
    }
}
