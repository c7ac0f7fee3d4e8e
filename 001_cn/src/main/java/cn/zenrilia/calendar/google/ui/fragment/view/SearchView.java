/*
 * Covers the states of a search screen: hot and recent searches shown or hidden, a recommended
 * section list, results split into authors and videos, extra pages of videos, and the endings of
 * refresh and load-more.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface SearchView extends BaseView {
    void notifyVideoItemChanged(int position);

    void stopRefreshing();

    void showLoadError();

    void showHotSearch(List<SearchHotBean> data);

    void showRecentSearch(List<SearchLocalBean> data);

    void hideRecentSearch();

    void hideHotSearch();

    void showRecommendList(List<TodaySectionListBean> sectionList);

    void appendVideoList(List<TodayItemBean> videoList);

    void stopLoadingMore();

    /**
     * Authors and videos arrive as two separate lists in one call, while appendVideoList later
     * adds only videos.
     */
    void showSearchResult(List<TodayUser> authorList, List<TodayItemBean> videoList);
}
