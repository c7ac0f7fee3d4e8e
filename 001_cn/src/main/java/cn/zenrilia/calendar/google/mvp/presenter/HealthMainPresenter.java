/*
 * Fills a health home screen in two stages, a head section and a paged feed, using cached copies
 * on start. initHealthData shows locally loaded banners and, if a cached head exists, the cached
 * head and feed; otherwise it calls requestHealth. requestHealth loads the head and in its onReset
 * chains requestFeed(true), so the feed restarts from offset 0 after each head request.
 * requestFeed pages with mLastOffset and hasMore, which its callback updates, and caches only
 * refresh pages.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthFeedBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthMainResBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.HealthRepository;
import cn.zenrilia.calendar.google.health.data.HealthTimeLoader;
import cn.zenrilia.calendar.google.mvp.view.health.HealthMainView;

import java.util.ArrayList;
import java.util.List;

public class HealthMainPresenter implements Presenter {

    private HealthMainView mView;

    private HealthRepository mModel;

    private long mLastOffset;

    private boolean hasMore = true;

    public HealthMainPresenter(HealthMainView view) {
        mView = view;
        mModel = new HealthRepository();
    }

    @Override
    public void clear() {
        mModel.cancelAuthorRequest();
        mModel.cancelFeedRequest();
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        // A visible fragment gets showNetworkError and a hidden one gets showRetry.
        if (!hidden) {
            mView.showNetworkError();
        } else {
            mView.showRetry();
        }
    }

    public void initHealthData() {
        ArrayList<AdDexBean> adItems = mModel.loadCalendarItems();
        ArrayList<AdDexBean> insItems = mModel.loadToolItems();
        List<HealthTimeBean> healthTimes = HealthTimeLoader.loadHealthTimes();
        // setMainRefreshing gets true when the calendar item list is null or empty, and false
        // otherwise.
        if (adItems == null || adItems.isEmpty()) {
            mView.setMainRefreshing(true);
        } else {
            mView.setMainRefreshing(false);
        }
        mView.showBanners(adItems, insItems, healthTimes);
        HealthMainResBean homeHead = mModel.getCachedHomeHead();
        // A non-empty cached head completes the start without any request: the cached feed is
        // shown if it is non-empty, then showContentEnd runs; only a missing or empty head calls
        // requestHealth(true).
        if (homeHead != null && homeHead.data != null && !homeHead.data.isEmpty()) {
            mView.showMainItems(homeHead.data);
            HealthFeedBean healthFeed = mModel.getCachedFeed();
            if (healthFeed != null && healthFeed.list != null && !healthFeed.list.isEmpty()) {
                mView.showTodayItems(healthFeed.list);
            }
            mView.showContentEnd();
        } else {
            requestHealth(true);
        }
    }

    public void requestFeed(final boolean isRefresh) {
        if (isRefresh) {
            mLastOffset = 0L;
            hasMore = true;
        }

        // With no pages left, a non-refresh call ends after showEmpty and showLoading without
        // sending a request.
        if (!hasMore) {
            mView.showEmpty();
            mView.showLoading();
            return;
        }

        mModel.loadFeedPage(0, mLastOffset, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object disposable) {
            }

            @Override
            public void onError(Object response) {
                if (response == null) {
                    return;
                }

                HealthFeedBean healthFeed = (HealthFeedBean) response;
                // hasMore and the cursor are stored before the empty check, and an empty page then
                // forces hasMore false, so later non-refresh calls stop at the guard above.
                hasMore = healthFeed.hasMore();
                mLastOffset = healthFeed.last_offset;
                List<TodayItemBean> todayItems = healthFeed.list;

                if (todayItems == null || todayItems.isEmpty()) {
                    hasMore = false;
                    mView.showEmpty();
                } else {
                    // Only refresh pages are cached, so the cache holds the first page that
                    // initHealthData shows on a later start.
                    if (isRefresh) {
                        mView.showTodayItems(todayItems);
                        mModel.cacheFeed(healthFeed);
                    } else {
                        mView.showMoreTodayItems(todayItems);
                    }
                }
            }

            @Override
            public void onCancel(Object response) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }

            @Override
            public void onReset() {
                // A refresh finishes with hideRefresh, and a load-more finishes with showLoading.
                if (isRefresh) {
                    mView.hideRefresh();
                } else {
                    mView.showLoading();
                }
            }
        });
    }

    public void requestHealth(final boolean isRefresh) {
        mModel.loadHomePage(0, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object disposable) {
                if (isRefresh) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object response) {
                if (response == null) {
                    return;
                }
                HealthMainResBean homeHead = (HealthMainResBean) response;
                // An empty head is neither shown nor cached, so any earlier cache stays in place.
                if (homeHead.data == null || homeHead.data.isEmpty()) {
                    return;
                }
                mView.showMainItems(homeHead.data);
                mModel.cacheMainHead(homeHead);
            }

            @Override
            public void onCancel(Object response) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }

            @Override
            public void onReset() {
                if (isRefresh) {
                    mView.dismissLoadingDialog();
                }
                // Runs after the loading dialog is closed, whether or not the response was shown,
                // so the feed always restarts once this listener resets.
                requestFeed(true);
            }
        });
    }
}
