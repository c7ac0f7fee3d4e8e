package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ColumnListView extends BaseView {
    void showEmpty();

    void finishRefresh();

    void showError();

    void showColumns(List<TodayUser> columns);

    /**
     * The count comes in its own call, not together with the columns list.
     */
    void setColumnCount(int count);

    void removeColumn(int position);
}
