package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface CollectView extends BaseView {
    void refreshList();

    void finishRefreshing();

    void refreshItem(int position);

    void stopLoadMore();

    void finishLoadingMore();

    void setVideos(List<TodayVideoBean> data);

    /**
     * Takes the same type as setVideos, so calling the wrong one still compiles.
     */
    void appendVideos(List<TodayVideoBean> items);

    void showEmptyView();
}
