package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface SearchView extends BaseView {
    void showTab(int index);

    void showLoading();

    void showError();

    void showHotSearch(List<SearchHotBean> list);

    /**
     * Local history and hot searches use separate bean types and separate calls.
     */
    void showLocalHistory(List<SearchLocalBean> list);

    void clearHistory();

    void showEmptyHistory();

    void showSections(List<TodaySectionListBean> sections);

    void showResults(List<TodayItemBean> items);

    void hideResults();

    /**
     * Users and items arrive in one call, so both result groups are shown together.
     */
    void showUsersAndItems(List<TodayUser> users, List<TodayItemBean> items);
}
