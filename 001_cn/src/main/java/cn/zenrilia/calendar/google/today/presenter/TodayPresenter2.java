/*
 * Builds the Today tab's daily feed: it shows a cached TodayMain at once if one exists, otherwise
 * requests the first page, and pages further with mLastOffset while hasMore holds.
 * getTodayItemList flattens each day into a date header followed by its items, tagging every entry
 * with a view type. A refreshed page replaces mTodayMain and the cache, while later pages are only
 * appended to the view. Praise toggles change the item in place, update the view and the cached
 * main data, post a StatsRecord and log a click event.
 */
package cn.zenrilia.calendar.google.today.presenter;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayDayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayMain;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.today.mvp.view.TodayView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TodayPresenter2 implements Presenter {

    private TodayView mView;

    private TodayRepository mTodayModel;

    /**
     * Offset for the next page; set from the cache in init or from each received page, and reset
     * to 0 on refresh.
     */
    private long mLastOffset;

    /**
     * Main data last taken from the cache or from a refresh; praise updates pass it to
     * updateMainItemStatsAsync. It stays null when there was no cache and no refresh has delivered
     * data.
     */
    private TodayMain mTodayMain;

    /**
     * False after a page reports no more data or comes back empty; only a refresh sets it back to
     * true.
     */
    private boolean hasMore = true;

    public TodayPresenter2(TodayView view) {
        mView = view;
        mTodayModel = new TodayRepository();
    }

    @Override
    public void clear() {
        mTodayModel.cancelMainRequests();
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        // When shown again the view resumes, and when hidden auto-play is paused.
        if (!hidden) {
            TodayView today = mView;
            today.onFragmentResumed();
        } else {
            mView.onPauseAutoPlay();
        }
    }

    public void init() {
        TodayMain cacheData = mTodayModel.getMainCache();
        mTodayMain = cacheData;

        // With a cache, its content is shown with false as the last argument and no request is
        // made; without one, a refresh that shows loading is started.
        if (cacheData != null) {
            // 缓存构建
            List<TodayContent> todayItemList = getTodayItemList(cacheData.list);
            TodayView today = mView;
            TodayMain bean2 = mTodayMain;
            // The cached last_offset lets the next load-more continue after the cached page.
            mLastOffset = bean2.last_offset;
            today.showTodayContent(bean2.head_item, bean2.ads, todayItemList, false);
            mView.onFragmentResumed();
        } else {
            // 缓存不存在，直接请求网络
            requestTodayTabList(true, true);
        }
    }


    private List<TodayContent> getTodayItemList(List<TodayDayContent> dayContentList) {
        List<TodayContent> list = new ArrayList<>();
        // Null or empty input gives an empty list, which requestTodayTabList counts as no items.
        if (dayContentList == null || dayContentList.isEmpty()) return list;
        // Each day adds one header entry with viewType 1 and its date, then its children. Children
        // with style 2 get viewType 3 and the rest 2, and each takes the day's date. Example: a
        // day with one style-2 child and one other child yields three entries typed 1, 3, 2.
        for (TodayDayContent bean : dayContentList) {
            // 内置一个 date 标题
            TodayContent dayEntity = new TodayContent();
            dayEntity.viewType = 1;
            dayEntity.date = bean.date;
            list.add(dayEntity);
            if (bean.list != null && !bean.list.isEmpty()) {
                // 子内容列表
                for (TodayContent child : bean.list) {
                    if (child.style == 2) {
                        child.viewType = 3;
                    } else {
                        child.viewType = 2;
                    }
                    child.date = dayEntity.date;
                    list.add(child);
                }
            }
        }
        return list;
    }

    public void requestTodayTabList(boolean isShowLoading, boolean isRefresh) {
        // A refresh starts paging over; a load-more after the last page only ends the footer, with
        // no request.
        if (isRefresh) {
            mLastOffset = 0;
            hasMore = true;
        }
        if (!hasMore) {
            mView.onLoadMoreFinished();
            mView.finishLoadMore();
            return;
        }
        mTodayModel.loadMainFlow(mLastOffset, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                if (isShowLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object data) {
                if (data != null) {
                    TodayMain mainBean = (TodayMain) data;
                    // hasMore and the offset come from the page before the empty check, which can
                    // set hasMore back to false.
                    hasMore = mainBean.hasMore();
                    mLastOffset = mainBean.last_offset;
                    List<TodayContent> todayList = getTodayItemList(mainBean.list);
                    // A page counts as empty only with no day items, no head_item and no ads; the
                    // empty view then appears only for a request that showed loading.
                    if (todayList.isEmpty() && mainBean.head_item == null && mainBean.ads == null) {
                        if (isShowLoading) {
                            mView.showEmptyView();
                        }
                        hasMore = false;
                        mView.onLoadMoreFinished();
                    } else {
                        // A refresh replaces mTodayMain, redraws the whole feed with true as the
                        // last argument and saves the page as the new cache; a load-more only
                        // appends its items and leaves the cache and mTodayMain unchanged.
                        if (isRefresh) {
                            mTodayMain = mainBean;
                            TodayView today = mView;
                            today.showTodayContent(mainBean.head_item, mainBean.ads, todayList, true);
                            mTodayModel.saveMainCache(mainBean);
                        } else {
                            mView.appendItems(todayList);
                        }
                    }
                }
            }

            @Override
            public void onCancel(Object data) {
                // The load error always appears, and the empty-refresh view only when loading was
                // shown.
                mView.showLoadError();
                if (isShowLoading) {
                    mView.showEmptyRefresh();
                }
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
                if (isShowLoading) {
                    mView.showEmptyView();
                }
            }

            @Override
            public void onReset() {
                if (isShowLoading) {
                    mView.dismissLoadingDialog();
                }
                if (isRefresh) {
                    mView.finishRefresh();
                } else {
                    mView.finishLoadMore();
                }
                // After the finish call, the no-more footer is set again when paging has ended.
                if (!hasMore) {
                    mView.onLoadMoreFinished();
                }
            }
        });
    }

    public void handleItemPraise(TodayContent entity, TodayItemBean itemBean, final int position) {
        if (itemBean == null || itemBean.stats == null) return;
        // Holds the new state, 1 for praised and 0 for not, for the logged event below.
        final int isUp;
        // Flips has_praise and moves the count by one, e.g. has_praise 0 with praise 3 becomes 1
        // with 4; the server call passes a null callback.
        if (itemBean.stats.hasPraise()) {
            // has praise.
            isUp = 0;
            itemBean.stats.has_praise = 0;
            itemBean.stats.praise--;
            mTodayModel.setPraise(String.valueOf(itemBean.getItemId()), false, null);
        } else {
            isUp = 1;
            itemBean.stats.has_praise = 1;
            itemBean.stats.praise++;
            mTodayModel.setPraise(String.valueOf(itemBean.getItemId()), true, null);
        }
        // Keeps the count at 0 or above when it was already 0 while praised.
        if (itemBean.stats.praise < 0) {
            itemBean.stats.praise = 0;
        }
        mView.onItemChanged(position, entity, itemBean);
        // Applies the new stats to mTodayMain using the same position that was passed to the view.
        mTodayModel.updateMainItemStatsAsync(mTodayMain, itemBean, position);

        // The record carries itemBean.stats itself, not a copy, so a receiver changing it changes
        // this item too.
        StatsRecord record = new StatsRecord(1, itemBean.getItemId(), itemBean.stats);
        EventBus.getDefault().post(record);

        // Logs the click with state "1" or "0" taken from isUp.
        AdEventLogger.logEventDetailed("click", -1001L, 64, 0, "", AdEventLogger.toJsonString("state", isUp == 1 ? "1" : "0"));
    }

    public void handlePraiseChanged(long entityId, TodayStats stats, List<TodayContent> list) {
        if (stats == null || list == null) return;
        final int size = list.size();
        TodayContent bean;
        List<TodayItemBean> dataList;
        // Searches every entry's child list; the break leaves only the inner loop, so each entry
        // holding the item is updated. The matched item then refers to the given stats object
        // itself.
        for (int i = 0; i < size; i++) {
            bean = list.get(i);
            if (bean == null) continue;
            dataList = bean.list;
            if (dataList == null || dataList.isEmpty()) continue;
            for (TodayItemBean item : bean.list) {
                if (item.getItemId() == entityId) {
                    item.stats = stats;
                    mView.onItemChanged(i, bean, item);
                    mTodayModel.updateMainItemStatsAsync(mTodayMain, item, i);
                    break;
                }
            }
        }
    }
}
