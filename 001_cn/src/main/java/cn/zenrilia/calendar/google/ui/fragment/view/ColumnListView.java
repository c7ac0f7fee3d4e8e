package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ColumnListView extends BaseView {
    void showLoading();

    void hideRefresh();

    void showContent();

    void showUsers(List<TodayUser> users);

    /**
     * The page index comes in its own call, not together with the users list.
     */
    void showPage(int pageIndex);

    void showTotal(int total);
}
