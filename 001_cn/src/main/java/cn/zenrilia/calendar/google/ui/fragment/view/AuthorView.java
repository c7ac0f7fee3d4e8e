package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface AuthorView extends BaseView {
    void showUser(TodayVideoUserBean userBean);

    void showVideos(List<TodayVideoBean> list);

    /**
     * Takes the same type as showVideos, so calling the wrong one still compiles.
     */
    void appendVideos(List<TodayVideoBean> list);

    void showLoading();

    void showContent();

    void showError();

    void hideRefresh();

    void finishLoadMore();

    void showTotal(int total);

    /**
     * Receives the target state rather than a toggle.
     */
    void setFollowed(boolean isFollowed);
}
