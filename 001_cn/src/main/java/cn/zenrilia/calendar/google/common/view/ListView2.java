/*
 * Screen callbacks ListPresenter uses for refreshed or appended pages, empty and end states, and
 * stopping spinners.
 */
package cn.zenrilia.calendar.google.common.view;

import java.util.List;

public interface ListView2<T> extends BaseView {
    void showMoreData(List<T> list);

    void showEmptyRefresh();

    void stopLoadingMore();

    void showNoMore();

    void stopRefreshing();

    void showRefreshData(List<T> list);
}
