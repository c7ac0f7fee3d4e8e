/*
 * Drives the album screens: it pages the user's collected albums from the repository, loads the
 * sections of one album keyed by attachKey, and toggles collect and praise states. Each request
 * passes a listener. Its onNext may show loading, its onError receives the returned bean and
 * pushes it to the view, its onCancel and onMessage show toasts or empty states, and its onReset
 * ends the refresh or load-more UI. The paging fields hasMore and mLastOffset are shared between
 * requestAlbumList and its callback, and requestSectionList also resets mLastOffset. Praise is
 * applied to the bean at once, while a collect toggle is applied only in the listener's onError;
 * both then post an EventBus record.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayAlbumBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.AlbumRecord;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.AlbumView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章专辑 相关内容处理
 * Presenter for the user's collected albums, paged by mLastOffset while hasMore is true.
 */
public class AlbumPresenter implements Presenter {
    private final TodayRepository mModel;

    private final AlbumView mView;

    /**
     * Set false once a page reports no more data or comes back empty; requestAlbumList then skips
     * the network until a refresh sets it true again.
     */
    private boolean hasMore = true;

    /**
     * Album key sent by requestSectionList; it stays null until attachKey is called.
     */
    private String mAlbumId;

    /**
     * Offset of the next page, taken from last_offset of each received page and reset to 0 on
     * refresh and by requestSectionList.
     */
    private long mLastOffset;

    /**
     * Flat index of the clicked item, written by getTodayItemBeans; 0 when no item matched.
     */
    private int mClickPosition;

    public AlbumPresenter(AlbumView view) {
        mView = view;
        mModel = new TodayRepository();
    }

    @Override
    public void clear() {
        // Only the repository's media-list requests are cancelled here.
        mModel.cancelMediaListRequests();
    }

    public void requestAlbumList(boolean isShowLoading, boolean isRefresh) {
        // A refresh restarts paging with offset 0 and hasMore true, so the request below always
        // goes out.
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        // On a load-more with nothing left, both finish calls end the footer state without a
        // request, so no callback runs.
        if (!hasMore) {
            mView.finishLoadMoreWithNoMoreData();
            mView.finishLoadMore();
            return;
        }
        // Each call gets its own callback, so the loading and refresh flags of that request decide
        // how its result is shown.
        mModel.loadMyCollectList(mLastOffset, new AlbumCallback(isShowLoading, isRefresh));
    }

    /**
     * Callback for one page of collected albums; it writes the outer presenter's hasMore and
     * mLastOffset, so overlapping requests share that state.
     */
    private class AlbumCallback extends BaseCallbacks.NoOpListener {

        private final boolean showLoading;

        private final boolean refresh;

        public AlbumCallback(boolean showLoading, boolean refresh) {
            this.showLoading = showLoading;
            this.refresh = refresh;
        }

        @Override
        public void onNext(Object result) {
            // The loading indicator is shown only for requests that asked for it.
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object data) {
            // The page bean arrives here; a null payload leaves paging state and the list
            // unchanged.
            if (data != null) {
                TodayAlbumBean albumBean = (TodayAlbumBean) data;
                // hasMore and the offset are taken from the page before the list check, so an
                // empty page below still forces hasMore to false.
                hasMore = albumBean.hasMore();
                mLastOffset = albumBean.last_offset;
                mView.updateCollectCount(albumBean.total);
                if (albumBean.list != null && !albumBean.list.isEmpty()) {
                    // A refresh replaces the shown albums, and a load-more appends to them.
                    if (refresh) {
                        mView.showAlbums(albumBean.list);
                    } else {
                        mView.appendAlbums(albumBean.list);
                    }
                } else {
                    // Empty page: only a refresh shows the empty state, while a load-more keeps
                    // the existing rows and just stops paging.
                    if (refresh) {
                        mView.showEmptyState();
                    }
                    hasMore = false;
                    mView.finishLoadMoreWithNoMoreData();
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            // The list is cleared whatever the flags are, and the default toast appears only for a
            // request that showed loading.
            mView.clearList();
            if (showLoading) {
                mView.showDefaultToast();
            }
        }

        @Override
        public void onMessage(String message, int code) {
            mView.showToast(message);
            // Only a request that showed loading replaces the screen with the empty state after
            // the message.
            if (showLoading) {
                mView.showEmptyState();
            }
        }

        @Override
        public void onReset() {
            // Dismisses loading only if it was shown, then ends whichever gesture started the
            // request; the hasMore check sets the no-more-data footer again after that finish
            // call.
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (refresh) {
                mView.finishRefresh();
            } else {
                mView.finishLoadMore();
            }
            if (!hasMore) {
                mView.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Removes the first album whose id equals albumId, using its index in albumList as the view
     * position; nothing happens when no album matches. Example: ids [7, 9, 9] with albumId 9
     * removes index 1 only.
     */
    public void handleCollectChanged(long albumId, List<TodayAlbum> albumList) {
        if (albumList == null || albumList.isEmpty()) return;
        for (int i = 0; i < albumList.size(); i++) {
            TodayAlbum album = albumList.get(i);
            if (album.id == albumId) {
                mView.removeAlbumAt(i);
                break;
            }
        }
    }

    //======================= 取消收藏
    public void cancelCollectAlbum(TodayAlbum todayAlbum, final int position) {
        // The row at position is removed only when the listener's onError is called, so the caller
        // must pass the album's current position in the view.
        mModel.cancelAlbumCollect(todayAlbum.id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                mView.removeAlbumAt(position);
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }
        });
    }

    /**
     * Must be called before requestSectionList, which sends this key.
     */
    public void attachKey(String albumId) {
        mAlbumId = albumId;
    }

    /**
     * handle the logical of collect album in album
     */
    public void handleAlbumCollect(final TodayAlbum albumInfo) {
        // A null album is ignored, with no request and no view change.
        if (albumInfo == null) {
            return;
        }
        BaseCallbacks.NoOpListener listener = new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showTimedLoadingMessage(0L, "");
            }

            @Override
            public void onError(Object data) {
                // The state flips from the value held before the request: has_collect 1 becomes 0
                // and the view gets false, 0 becomes 1 and it gets true.
                if (albumInfo.hasCollect()) {
                    albumInfo.has_collect = 0;
                    mView.updateSubscribeStatus(false, true);
                } else {
                    albumInfo.has_collect = 1;
                    mView.updateSubscribeStatus(true, true);
                }
                // Posts the album object itself, now holding the new state, on the default
                // EventBus.
                EventBus.getDefault().post(new AlbumRecord(2, albumInfo));
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                // A string payload is shown as the error text; any other payload gets the default
                // toast.
                if (data instanceof String) {
                    String errorMsg = (String) data;
                    mView.showToast(errorMsg);
                } else {
                    mView.showDefaultToast();
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onMessage(String errorMsg, int code) {
                // code 1004 asks the user to log in
                if (1004 == code) {
                    mView.startLoginActivity();
                }
                mView.showToast(errorMsg);
                mView.dismissLoadingDialog();
            }
        };

        // The current state picks the call: a collected album is uncollected, otherwise it is
        // collected, and both calls share the listener above.
        if (albumInfo.hasCollect()) {
            mModel.cancelAlbumCollect(albumInfo.id, listener);
        } else {
            mModel.collectAlbum(albumInfo.id, listener);
        }
    }

    /**
     * toggles the praise state of the item at the given position
     */
    public void handleMediaPraise(TodayItemBean itemBean, int position) {
        // Items without stats are skipped, since the toggle reads and writes them. Otherwise
        // has_praise flips and the count moves by one, e.g. has_praise 1 with praise 5 becomes 0
        // with 4.
        if (itemBean == null || itemBean.stats == null) {
            return;
        }
        // stats info
        if (itemBean.stats.hasPraise()) {
            itemBean.stats.has_praise = 0;
            itemBean.stats.praise -= 1;
            // The server call passes a null callback, so its outcome is not handled here.
            mModel.setPraise(String.valueOf(itemBean.getItemId()), false, null);
        } else {
            itemBean.stats.has_praise = 1;
            itemBean.stats.praise += 1;
            mModel.setPraise(String.valueOf(itemBean.getItemId()), true, null);
        }
        // Keeps the count from going negative, e.g. praise 0 with has_praise 1 would drop to -1
        // and is set to 0.
        if (itemBean.stats.praise < 0) {
            itemBean.stats.praise = 0;
        }
        // The record carries a new TodayStats holding just the two fields, so a receiver changing
        // it does not alter itemBean.stats.
        TodayStats copy = new TodayStats();
        copy.has_praise = itemBean.stats.has_praise;
        copy.praise = itemBean.stats.praise;
        // publish state records
        EventBus.getDefault().post(new StatsRecord(4, itemBean
                .getItemId(), copy));
        // refresh item like stats of view
        mView.notifyItemPraiseChanged(position);
    }

    /**
     * applies a changed praise state to the section whose first item matches and refreshes it
     */
    public void handlePraiseChanged(long itemId, TodayStats stats, List<TodaySectionListBean>
            sections) {
        // Only the first item of each section is compared with itemId. A match copies both stats
        // fields and notifies the view with the section index i, not an item index. Example: if
        // itemId is the first item of the third section, position 2 is refreshed.
        if (stats == null || sections == null) {
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            TodaySectionListBean califylist = sections.get(i);
            List<TodayItemBean> list = califylist.list;
            if (list == null || list.isEmpty()) {
                continue;
            }
            TodayItemBean dataBean = list.get(0);
            if (dataBean == null || dataBean.stats == null) {
                continue;
            }
            if (dataBean.getItemId() == itemId) {
                dataBean.stats.has_praise = stats.has_praise;
                dataBean.stats.praise = stats.praise;
                mView.notifyItemPraiseChanged(i);
                break;
            }
        }
    }

    /**
     * get the position of the clicked item, as found by {@link #getTodayItemBeans(List, long)}
     */
    public int getClickPosition() {
        return mClickPosition;
    }

    /**
     * get video list from data
     *
     * @return video list
     */
    public List<TodayItemBean> getTodayVideoList(List<TodaySectionListBean> listBeans, int i) {

        // Flattens sections from index i to the end, setting each item's user to its section's
        // user on the same objects; sections before i are left out. Example: section sizes [2, 3]
        // with i 1 give the 3 items of the second section.
        List<TodayItemBean> beanList = new ArrayList<>();
        if (listBeans != null && !listBeans.isEmpty()) {
            for (int k = i; k < listBeans.size(); k++) {
                List<TodayItemBean> nodeList = listBeans.get(k).list;
                if (nodeList != null && !nodeList.isEmpty()) {
                    for (int j = 0; j < nodeList.size(); j++) {
                        TodayItemBean videoBean = nodeList.get(j);
                        videoBean.user = listBeans.get(k).user;
                        beanList.add(videoBean);
                    }
                }
            }
        }
        return beanList;
    }

    /**
     * get all post of ArticleSection
     *
     * @param sections post list of ArticleSection
     * @param id       clicked post id
     * @return post list of ArticleSection
     */
    public List<TodayItemBean> getTodayItemBeans(List<TodaySectionListBean> sections, long id) {
        // Flattens every section in order and stores the flat index of the item with the given id
        // in mClickPosition; with duplicate ids the last match wins. Example: section sizes [2, 3]
        // with the match at the second item of the second section give position 3. sections must
        // not be null.
        int position = 0;
        mClickPosition = 0;
        List<TodayItemBean> sectionList = new ArrayList<>();
        for (TodaySectionListBean califyBeans : sections) {
            if (califyBeans.list != null && !califyBeans.list.isEmpty()) {
                for (TodayItemBean dataBean : califyBeans.list) {
                    dataBean.user = califyBeans.user;
                    if (dataBean.getItemId() == id) {
                        mClickPosition = position;
                    }
                    position++;
                    sectionList.add(dataBean);
                }
            }
        }
        return sectionList;
    }

    /**
     * scrolls to the section holding the given post and updates that section's header
     *
     * @param post the post to look for
     */
    public void resumeVideoStateInList(TodayItemBean post, List<TodaySectionListBean> sections) {
        if (post == null || sections == null || sections.isEmpty()) {
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            TodaySectionListBean sectionListBean = sections.get(i);
            List<TodayItemBean> list = sectionListBean.list;
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (int k = 0; k < list.size(); k++) {
                // A match needs both the same id and equal title text.
                if (list.get(k).getItemId() == post.getItemId() && StringUtils.equalsContent
                        (list.get(k).title, post.title)) {
                    mView.scrollToItem(i);
                    // isTop says whether the match is the section's first item; playVideo always
                    // gets that first item together with the section index.
                    boolean isTop = (k == 0);
                    mView.playVideo(i, isTop, list.get(0));
                    return;
                }
            }
        }
    }

    public void requestSectionList(final boolean isRefresh) {
        // Always reads the first page: the offset is reset whatever isRefresh says, and nothing
        // here advances it from the response.
        mLastOffset = 0;
        mModel.loadAlbumSection(mLastOffset, mAlbumId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                if (data != null) {
                    TodaySectionBean sectionBean = (TodaySectionBean) data;
                    // Album info and the empty view are shown only on refresh, while a non-empty
                    // list is passed on with incr_by in both cases.
                    if (isRefresh && sectionBean.album != null) {
                        mView.showAlbumInfo(sectionBean.album);
                    }
                    if (sectionBean.list == null || sectionBean.list.isEmpty()) {
                        if (isRefresh) {
                            mView.showEmpty();
                        }
                    } else {
                        mView.showSectionList(sectionBean.list, sectionBean.incr_by);
                    }
                }
            }

            @Override
            public void onCancel(Object data) {
                // The toast and the empty view are shown even for a non-refresh request.
                mView.showDefaultToast();
                mView.showEmpty();
            }

            @Override
            public void onMessage(String errorMsg, int code) {
                mView.showToast(errorMsg);
            }

            @Override
            public void onReset() {
                // onLoadFinished fires only for a refresh, after the loading dialog is dismissed.
                mView.dismissLoadingDialog();
                if (isRefresh) {
                    mView.onLoadFinished();
                }
            }
        });
    }
}
