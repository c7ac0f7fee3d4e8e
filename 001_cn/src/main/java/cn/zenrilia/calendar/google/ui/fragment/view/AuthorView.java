/*
 * Lists the calls through which an author screen is told what to show: the author's profile, a
 * video list that is either replaced or extended, single-item refreshes, the endings of refresh
 * and load-more, the empty state and a follow outcome.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface AuthorView extends BaseView {
    void showAuthorInfo(TodayVideoUserBean author);

    void replaceVideos(List<TodayVideoBean> videos);

    /**
     * Takes the same type as replaceVideos, so calling the wrong one still compiles.
     */
    void appendVideos(List<TodayVideoBean> videos);

    void notifyVideoItemChanged(int position);

    void stopRefreshing();

    void showEmptyState();

    void finishRefreshing();

    void stopHeaderRefresh();

    void stopLoadingMore();

    void showFollowResult(boolean result);
}
