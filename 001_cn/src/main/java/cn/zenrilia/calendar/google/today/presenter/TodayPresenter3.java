/*
 * Drives a scrolling feed: it loads pages from TodayRepository, flattens them into TodayItemBean
 * rows tagged with view and margin types, and hands them to TodayView2. init shows the cached
 * first page and asks the view to auto-refresh, or requests a fresh page when there is no cache.
 * mLastOffset and hasMore track paging of the main list, while mHotLastOffset is sent with every
 * request and replaced from every response. Follow and praise toggles change the shared item beans
 * in place, copy the change to matching rows, and then tell the view.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayDayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayHotPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayView2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TodayPresenter3 implements Presenter {
    private static final int SHOW_GUIDE_TIMES = 2;
    private TodayView2 mView;
    private TodayRepository mTodayModel;
    /**
     * Main-list offset sent with the next request; reset to 0 on refresh and replaced by
     * last_offset from each loaded page.
     */
    private long mLastOffset;
    /**
     * Sent with every request; restored from the cache in init only on the cache's own day, and
     * replaced by last_hot_offset from each loaded page.
     */
    private long mHotLastOffset;
    /**
     * First page currently backing the list, either from the cache or from the last refresh that
     * produced rows; later handed to updatePgcItemStatsAsync.
     */
    private TodayPgcBean mTodayRefreshBean;
    /**
     * Starts true so the first load-more is allowed; cleared when a page reports no more data or
     * yields no rows, and set back to true by any refresh.
     */
    private boolean hasMore = true;

    public TodayPresenter3(TodayView2 view) {
        mView = view;
        mTodayModel = new TodayRepository();
    }

    /**
     * Example: a refresh with 2 hot items plus a module and 2 days of 3 items each gives hot1,
     * hot2, module, header, 3 items, header, 3 items, which is 11 rows. The same data without a
     * hot block gives 7 rows, because no header precedes the first day. Last rows in a group keep
     * their existing marginType.
     */
    private List<TodayItemBean> getTodayItemList(TodayPgcBean data, boolean isRefresh) {
        List<TodayItemBean> datas = new ArrayList<>();
        if (data != null) {
            boolean hasHotPgc = false;
            // The hot block is built only for refresh pages, and its rows are always treated as
            // videos (viewType 1) whatever type they arrived with.
            if (isRefresh && data.hot != null && data.hot.list != null && !data.hot.list.isEmpty()) {
                for (int i = 0; i < data.hot.list.size(); i++) {
                    TodayItemBean bean = data.hot.list.get(i);
                    bean.type = "video";
                    bean.viewType = 1;
                    bean.isHotItem = true;
                    if (i != data.hot.list.size() - 1) {
                        bean.marginType = 2;
                    }
                    datas.add(bean);
                }

                // The module row is added only when the hot list was non-empty, because it sits
                // inside the same branch.
                if (data.hot.module != null) {
                    TodayItemBean bean = new TodayItemBean();
                    bean.viewType = 3;
                    bean.rec = data.hot.module;
                    bean.isHotItem = true;
                    datas.add(bean);
                }
                hasHotPgc = true;
            }

            if (data.list != null && !data.list.isEmpty()) {
                for (int i = 0; i < data.list.size(); i++) {
                    TodayDayPgcBean pgcBean = data.list.get(i);
                    // a date header separates each day, except before the first one when there is no hot block
                    if (i != 0 || hasHotPgc) {
                        TodayItemBean bean = new TodayItemBean();
                        bean.viewType = 4;
                        bean.date = pgcBean.date;
                        bean.marginType = 1;
                        datas.add(bean);

                        // Clearing the flag after the first header leaves later days to get
                        // headers through i != 0 alone.
                        hasHotPgc = false;
                    }
                    // Each row takes its day's date. Rows whose type is neither video nor article
                    // keep whatever viewType they already had.
                    for (int j = 0; j < pgcBean.list.size(); j++) {
                        TodayItemBean bean = pgcBean.list.get(j);
                        bean.date = pgcBean.date;

                        if (StringUtils.equalsContent(bean.type, "video")) {
                            bean.viewType = 1;
                        } else if (StringUtils.equalsContent(bean.type, "article")) {
                            bean.viewType = 2;
                        }

                        if (j != pgcBean.list.size() - 1) {
                            bean.marginType = 2;
                        }

                        datas.add(bean);
                    }
                }
            }

        }
        return datas;
    }

    @Override
    public void clear() {
        // Both request groups started by this presenter are cancelled.
        mTodayModel.cancelMainRequests();
        mTodayModel.cancelHotRequests();
    }

    public long getHotLastOffset() {
        return mHotLastOffset;
    }

    /**
     * The cached page is passed through getTodayItemList as a refresh, so its hot block still
     * shows. It is set without the refresh flag, and autoRefresh then fetches fresh data.
     */
    public void init() {
        mTodayRefreshBean = mTodayModel.getPgcCache();
        if (mTodayRefreshBean != null) {
            long cacheTime = mTodayModel.getCacheTime();
            String cacheDate = DateUtils.formatTime(cacheTime, "yyyy-MM-dd");
            String today = DateUtils.getToday();
            // the cached hot offset is only reused on the day it was saved
            if (StringUtils.equalsContent(today, cacheDate)) {
                mHotLastOffset = mTodayRefreshBean.last_hot_offset;
            }

            List<TodayItemBean> datas = getTodayItemList(mTodayRefreshBean, true);
            mView.setTodayList(datas, false);
            mView.autoRefresh();
        } else {
            requestTodayList(true, true);
        }
    }

    /**
     * Scans from currentPosition inclusive. For rows [video, article, video, video] and
     * currentPosition 1, the result is the rows at indexes 2 and 3.
     */
    public List<TodayItemBean> getTodayVideoList(List<TodayItemBean> items, int currentPosition) {
        List<TodayItemBean> videoList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = currentPosition; i < items.size(); i++) {
                if (items.get(i).isVideo()) {
                    videoList.add(items.get(i));
                }
            }
        }
        return videoList;
    }


    /**
     * A refresh resets the offset and hasMore before the check, so it always sends a request. A
     * load-more after the end only shows no-more and closes the load-more indicator.
     */
    public void requestTodayList(final boolean showLoading, final boolean refresh) {
        if (refresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }
        // The loaded page arrives in onError. onNext shows loading only for showLoading calls, and
        // onReset closes the indicator that matches the request kind.
        mTodayModel.loadPgcFlowFirstPage(mLastOffset, mHotLastOffset, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                if (showLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object o) {
                if (o != null) {
                    TodayPgcBean data = (TodayPgcBean) o;
                    // The offsets and hasMore are stored before the rows are built, so even an
                    // empty page moves the paging state forward.
                    hasMore = data.hasMore();
                    mLastOffset = data.last_offset;
                    mHotLastOffset = data.last_hot_offset;

                    List<TodayItemBean> datas = getTodayItemList(data, refresh);
                    // A page that yields no rows ends paging for this list until the next refresh.
                    if (datas.isEmpty()) {
                        if (showLoading) {
                            mView.showEmptyList();
                        }
                        hasMore = false;
                        mView.showNoMoreData();
                    } else {
                        // Only refresh pages are written to the cache and kept in
                        // mTodayRefreshBean; load-more pages are just appended.
                        if (refresh) {
                            mView.setTodayList(datas, true);
                            mTodayModel.savePgcCache(data);
                            mTodayRefreshBean = data;
                        } else {
                            mView.appendTodayList(datas);
                        }
                    }
                }
            }

            @Override
            public void onCancel(Object o) {
                // A failed load always shows a toast, and replaces the list with the error state
                // only for showLoading calls.
                mView.showDefaultToast();
                if (showLoading) {
                    mView.showErrorList();
                }
            }

            @Override
            public void onMessage(String msg, int type) {
                mView.showToast(msg);
                if (showLoading) {
                    mView.showEmptyList();
                }
            }

            @Override
            public void onReset() {
                if (showLoading) {
                    mView.dismissLoadingDialog();
                }
                if (refresh) {
                    mView.finishRefresh();
                } else {
                    mView.finishLoadMore();
                }
                if (!hasMore) {
                    mView.showNoMoreData();
                }
            }
        });
    }

    /**
     * Matches on both item id and title and returns the first hit. It returns 0 when there is no
     * match or the list is empty, so an unknown item maps to the first video.
     */
    public int getVideoPosition(TodayItemBean item, List<TodayItemBean> videoList) {
        if (item != null && videoList != null && !videoList.isEmpty()) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getItemId() == item.getItemId() &&
                        StringUtils.equalsContent(videoList.get(i).title, item.title)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Calls unfollow or follow based on the current attention state. The local state flips only in
     * onError after the request, not before it. The view is then notified, the repository's author
     * subscriptions are updated, and a UserRecord of type 3 is posted on the default EventBus.
     */
    public void handleAuthorFollow(TodayItemBean item, List<TodayItemBean> items) {
        if (item != null && item.user != null && items != null && !items.isEmpty()) {
            BaseCallbacks.NoOpListener listener = new BaseCallbacks.NoOpListener() {
                @Override
                public void onNext(Object o) {
                    mView.showDefaultLoading();
                }

                @Override
                public void onError(Object o) {
                    if (item.user.hasAttention()) {
                        item.user.attention_status = 0;
                        item.user.fans_count--;
                    } else {
                        item.user.attention_status = 1;
                        item.user.fans_count++;
                    }
                    // Example: fans_count 0 with an unfollow gives -1, which is clamped back to 0.
                    if (item.user.fans_count < 0) {
                        item.user.fans_count = 0;
                    }

                    // Matching video rows are given the same TodayUser object, so any later change
                    // to it shows in all of them.
                    for (TodayItemBean tempBean : items) {
                        if (tempBean.isVideo() && tempBean.user != null && StringUtils.equalsContent(tempBean.user.user_key, item.user.user_key)) {
                            tempBean.user = item.user;
                        }
                    }

                    mView.onFollowResult(true, item.user.hasAttention());

                    mTodayModel.updateVideoAuthorSubscribes(item.user.user_key, item.user.hasAttention());
                    EventBus.getDefault().post(new UserRecord(3, item.user));
                }

                @Override
                public void onReset() {
                    mView.dismissLoadingDialog();
                }
            };
            if (item.user.hasAttention()) {
                mTodayModel.unfollowUser(item.user.user_key, listener);
            } else {
                mTodayModel.followUser(item.user.user_key, listener);
            }
        }
    }

    public void handleAuthorFollowChanged(TodayUser user, List<TodayItemBean> items) {
        if (user != null && items != null && !items.isEmpty()) {
            boolean shouldRefresh = false;
            // Updates every matching row, including rows that hold separate copies of the user.
            for (TodayItemBean tempItem : items) {
                if (tempItem.user != null && StringUtils.equalsContent(tempItem.user.user_key, user.user_key)) {
                    tempItem.user.attention_status = user.attention_status;
                    tempItem.user.fans_count = user.fans_count;
                    shouldRefresh = true;
                }
            }
            // The view is refreshed once, and only when at least one row matched the user_key.
            if (shouldRefresh) {
                mView.onFollowResult(false, false);
            }
        }
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.onPageVisible();
        } else {
            mView.onPageHidden();
        }
    }

    /**
     * Toggles the praise locally before calling setPraise with no callback, so the view updates
     * without waiting for the server. Example: praise 5 and has_praise 0 become praise 6 and
     * has_praise 1, with isPraise true. The count is clamped at 0 when a praise is removed.
     */
    public void handleItemPraise(TodayItemBean item, int pos, boolean animator) {
        if (item != null && item.stats != null) {
            boolean isPraise = false;
            if (item.stats.hasPraise()) {
                item.stats.has_praise = 0;
                item.stats.praise--;
                mTodayModel.setPraise(String.valueOf(item.getItemId()), false, null);
            } else {
                item.stats.has_praise = 1;
                item.stats.praise++;
                mTodayModel.setPraise(String.valueOf(item.getItemId()), true, null);
                isPraise = true;
            }
            if (item.stats.praise < 0) {
                item.stats.praise = 0;
            }
            mView.onPraiseResult(pos, isPraise, animator);
            // mTodayRefreshBean holds the cached first page, from init or the last successful
            // refresh, so it is null if neither has happened.
            mTodayModel.updatePgcItemStatsAsync(mTodayRefreshBean, item);
        }
    }

    /**
     * Replaces the stats object of the first row with a matching itemId and redraws only that
     * position. Nothing is redrawn when no row matches.
     */
    public void handleVideoPraiseChanged(long itemId, TodayStats stats, List<TodayItemBean> items) {
        if (stats != null && items != null && !items.isEmpty()) {
            int pos = -1;
            for (int i = 0; i < items.size(); i++) {
                TodayItemBean item = items.get(i);
                if (item.getItemId() == itemId) {
                    item.stats = stats;
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                mView.onPraiseResult(pos, false, false);
            }
        }
    }

}
