package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface CollectView extends BaseView {
    void showLoading();

    void hideRefresh();

    void showContent();

    void showError();

    void finishLoadMore();

    void showVideos(List<TodayVideoBean> items);

    /**
     * Takes the same type as showVideos, so calling the wrong one still compiles.
     */
    void appendVideos(List<TodayVideoBean> items);

    void showTotal(int total);

    void showEmpty();
}
