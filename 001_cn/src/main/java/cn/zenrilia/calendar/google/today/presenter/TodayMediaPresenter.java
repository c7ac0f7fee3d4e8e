/*
 * Drives a paged media list for either an author's album feed or the user's collected posts,
 * choosing the request by the category stored in initMediaAlbum. requestMediaList sends the
 * current offset to TodayRepository, and the inner MediaListListener stores the returned offset
 * and hasMore flag so the next call continues from there, replacing the view's items on refresh
 * and appending them otherwise. Praise toggles change item stats in place, post a StatsRecord on
 * EventBus and refresh the view row. Ids whose praise is turned off collect in mRemovePostIds
 * until handleCollectChanged removes them from the list. With any category other than the two
 * handled strings, requestMediaList sends no request.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayCollectBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayMediaView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the media list of an author or of the user's collection.
 */

public class TodayMediaPresenter implements Presenter {
    private final TodayRepository mModel;
    private final TodayMediaView mView;
    private String mCurrentCategory;
    /**
     * Passed only to loadUserAlbumFlow, so it affects author lists and not collected posts.
     */
    private String mSortMode = "time_des";
    /**
     * Paging cursor: reset to 0 on refresh and replaced by last_offset from each non-null
     * response.
     */
    private long mLastOffset;
    private String mAlbumId;
    private String mUserKey;
    /**
     * Once false, requestMediaList returns without a request until a refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Post ids pending removal from the list; the list can hold duplicates, since add does not
     * check for an existing entry.
     */
    private final List<Long> mRemovePostIds = new ArrayList<>();

    public TodayMediaPresenter(TodayMediaView view) {
        mView = view;
        mModel = new TodayRepository();
    }

    public String getCategory() {
        return mCurrentCategory;
    }

    @Override
    public void clear() {
        // Cancels the repository's outstanding media list requests.
        mModel.cancelMediaListRequests();
    }

    public void initMediaAlbum(String category, String albumId, String userKey) {
        mCurrentCategory = category;
        mAlbumId = albumId;
        mUserKey = userKey;
    }

    /**
     * Null stats are ignored; praise off queues the id, and praise back on removes one queued
     * occurrence, so a quick off/on pair leaves nothing pending.
     */
    public void addRemovePostId(long postId, TodayStats stats) {
        if (stats != null) {
            if (stats.hasPraise()) {
                mRemovePostIds.remove(Long.valueOf(postId));
            } else {
                mRemovePostIds.add(postId);
            }
        }
    }

    /**
     * get video list from data
     *
     * @return video list
     */
    public List<TodayItemBean> getTodayVideoList(List<TodayItemBean> beans, int initPosition) {
        // Copies items from initPosition to the end; an initPosition at or past the size gives an
        // empty list, and a negative one makes get throw IndexOutOfBoundsException.
        List<TodayItemBean> beanList = new ArrayList<>();
        if (beans != null && !beans.isEmpty()) {
            for (int i = initPosition; i < beans.size(); i++) {
                beanList.add(beans.get(i));
            }
        }
        return beanList;
    }

    /**
     * get the position of the bean in the video list.
     * compares item id and title
     */
    public int getVideoPosition(TodayItemBean bean, List<TodayItemBean> beans) {
        // An item matches only if both id and title are equal; the first match wins, and 0 is
        // returned both for a match at index 0 and for no match.
        if (bean != null && beans != null && !beans.isEmpty()) {
            for (int i = 0; i < beans.size(); i++) {
                if ((beans.get(i).getItemId() == bean.getItemId()) && StringUtils.equalsContent
                        (beans.get(i).title, bean.title)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void requestMediaList(final boolean showLoading,final boolean isRefresh) {
        // Reset comes before the hasMore check so a refresh always sends a request, even after the
        // end was reached.
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        // No listener runs on this path, so load-more is finished here instead of in onReset.
        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }
        // Each request gets its own listener carrying its showLoading and isRefresh flags, so the
        // response is handled as the call asked.
        if (StringUtils.equalsContent(mCurrentCategory, "category_author")) {
            mModel.loadUserAlbumFlow(mLastOffset, mUserKey, mSortMode,
                    new MediaListListener(showLoading,isRefresh));
        } else if (StringUtils.equalsContent(mCurrentCategory, "category_collect")) {
            mModel.loadCollectedPosts(mLastOffset, new MediaListListener(showLoading,isRefresh));
        }
    }

    public void setSortMode(String sortMode) {
        mSortMode = sortMode;
    }

    /**
     * Replaces the stats object of the first item with the given id and refreshes that row with
     * isCheck false.
     */
    public void handleVideoPraiseChanged(long itemId, TodayStats stats, List<TodayItemBean>
            dataBeans) {
        if (stats == null || dataBeans == null || dataBeans.isEmpty()) {
            return;
        }
        int position = -1;
        for (int i = 0; i < dataBeans.size(); i++) {
            TodayItemBean dataBean = dataBeans.get(i);
            if (dataBean.getItemId() == itemId) {
                dataBean.stats = stats;
                position = i;
                break;
            }
        }
        if (position >= 0) {
            mView.notifyPraiseChanged(position,false);
        }
    }

    public void handleCollectChanged(List<TodayItemBean> dataBeans) {
        // Iterates over a copy so removeMediaItem can change dataBeans without disturbing this
        // loop; the queue is cleared afterwards, even for ids not found.
        if (!this.mRemovePostIds.isEmpty() && dataBeans != null && !dataBeans.isEmpty()) {
            List<TodayItemBean> beans = new ArrayList<>(dataBeans);
            for (int i = 0; i < beans.size(); i++) {
                TodayItemBean item = beans.get(i);
                for (Long id : this.mRemovePostIds) {
                    if (item != null && item.getItemId() == id) {
                        mView.removeMediaItem(item);
                    }
                }
            }
            this.mRemovePostIds.clear();
        }
    }

    /**
     * applies a changed praise state to the matching item and refreshes it
     */
    public void handlePraiseChanged(long postId, TodayStats stats, List<TodayItemBean> dataBeans) {
        // Unlike handleVideoPraiseChanged, this copies the two fields into the item's existing
        // stats and skips items whose stats are null.
        if (stats == null || dataBeans == null) {
            return;
        }
        for (int i = 0; i < dataBeans.size(); i++) {
            TodayItemBean dataBean = dataBeans.get(i);
            if (dataBean == null || dataBean.stats == null) {
                continue;
            }
            if (dataBean.getItemId() == postId) {
                dataBean.stats.has_praise = stats.has_praise;
                dataBean.stats.praise = stats.praise;
                mView.notifyPraiseChanged(i,false);
                break;
            }
        }
    }

    /**
     * post praise
     */
    public void handleMediaPraise(TodayItemBean itemBean, int position) {
        if (itemBean == null || itemBean.stats == null) {
            return;
        }
        // The toggle is applied locally before the request, and the null callback means the server
        // result is not observed.
        boolean isCheck = false;
        // stats info
        if (itemBean.stats.hasPraise()) {
            itemBean.stats.has_praise = 0;
            itemBean.stats.praise -= 1;
            mModel.setPraise(String.valueOf(itemBean.getItemId()), false, null);
        } else {
            itemBean.stats.has_praise = 1;
            itemBean.stats.praise += 1;
            mModel.setPraise(String.valueOf(itemBean.getItemId()), true, null);
            isCheck = true;
        }
        // Clamps the count; for example praise 0 with has_praise set drops to -1 and is reset to
        // 0.
        if (itemBean.stats.praise < 0) {
            itemBean.stats.praise = 0;
        }
        // Receivers get their own stats object instead of sharing the item's mutable one.
        TodayStats copy = new TodayStats();
        copy.has_praise = itemBean.stats.has_praise;
        copy.praise = itemBean.stats.praise;
        // publish state records
        if (StringUtils.equalsContent(mCurrentCategory, "category_author")) {
            EventBus.getDefault().post(new StatsRecord(10, itemBean
                    .getItemId(), copy));
        } else {
            EventBus.getDefault().post(new StatsRecord(6, itemBean
                    .getItemId(), copy));
        }
        // refresh item like stats of view
        mView.notifyPraiseChanged(position,isCheck);
    }

    /**
     * Unpraises the item; the success path broadcasts the lowered count and drops the item from
     * the view.
     */
    public void cancelCollectMedia(final TodayItemBean item) {
        mModel.setPraise(
                String.valueOf(item.getItemId()), false, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object data) {
                        // broadcast the new praise state
                        TodayStats stats = new TodayStats();
                        stats.has_praise = 0;
                        // Derived from the item's current count, for example 5 becomes 4.
                        stats.praise = item.stats.praise - 1;
                        StatsRecord record = new StatsRecord(6, item
                                .getItemId(), stats);
                        EventBus.getDefault().post
                                (record);
                        mView.removeMediaItem(item);
                    }

                    @Override
                    public void onMessage(String errorMsg, int code) {
                        // On a message the item stays in the list and only the text is shown.
                        mView.showToast(errorMsg);
                    }
                });
    }

    /**
     * One instance per list request; its onError receives the response data, and onReset ends the
     * refresh or load-more state.
     */
    private class MediaListListener extends BaseCallbacks.NoOpListener {
        private final boolean mShowLoading;
        private final boolean mIsRefresh;

        public MediaListListener(boolean showLoading, boolean isRefresh) {
            mShowLoading = showLoading;
            mIsRefresh = isRefresh;
        }

        @Override
        public void onNext(Object data) {
            if (mShowLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onMessage(String errorMsg, int code) {
            mView.showToast(errorMsg);
            if (mShowLoading) {
                mView.showEmptyView();
            }
        }

        @Override
        public void onError(Object data) {
            // A null response leaves the offset and hasMore unchanged; non-null data is cast to
            // TodayCollectBean.
            if (data != null) {
                TodayCollectBean list = (TodayCollectBean) data;
                hasMore = list.hasMore();
                mLastOffset = list.last_offset;

                mView.showTotal(list.total);
                // An empty page ends paging whatever the response's hasMore said, and only a
                // refresh shows the empty view.
                if (list.list == null || list.list.isEmpty()) {
                    if (mIsRefresh) {
                        mView.showEmptyView();
                    }
                    hasMore = false;
                    mView.showNoMoreData();
                } else {
                    for (TodayItemBean dataBean : list.list) {
                        // Each item is tagged viewType 1 before it reaches the view.
                        dataBean.viewType = 1;
                    }
                    if (mIsRefresh) {
                        // The album header is only shown with a refresh, not with appended pages.
                        if (list.album_info != null) {
                            mView.showAlbum(list.album_info);
                        }
                        mView.showItems(list.list);
                    } else {
                        mView.appendItems(list.list);
                    }
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            // The default toast always appears; the network error view only for requests that
            // showed loading.
            mView.showDefaultToast();
            if (mShowLoading) {
                mView.showNetError();
            }
        }

        @Override
        public void onReset() {
            if (mShowLoading) {
                mView.dismissLoadingDialog();
            }
            // Ends whichever gesture started the request, then reads hasMore as updated by the
            // data callback.
            if (mIsRefresh) {
                mView.stopRefresh();
            } else {
                mView.finishLoadMore();
            }
            if (!hasMore) {
                mView.showNoMoreData();
            }
        }
    }
}
