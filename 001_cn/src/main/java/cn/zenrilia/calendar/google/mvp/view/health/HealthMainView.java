/*
 * View contract for a health main screen. It has separate calls for the loading, empty, retry and
 * network-error states, the main item list, and the banners. Today items can be shown fresh or
 * appended.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthMainBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface HealthMainView extends BaseView {
    void showLoading();

    void showEmpty();

    void hideRefresh();

    void showRetry();

    void showNetworkError();

    void showMainItems(List<HealthMainBean> list);

    void showContentEnd();

    /**
     * Both banner lists must be ArrayList instances, and the time list arrives in the same call.
     */
    void showBanners(ArrayList<AdDexBean> topBannerList , ArrayList<AdDexBean> bottomBannerList, List<HealthTimeBean> timeList);

    void showTodayItems(List<TodayItemBean> items);

    void showMoreTodayItems(List<TodayItemBean> items);

    void setMainRefreshing(boolean refreshing);
}
