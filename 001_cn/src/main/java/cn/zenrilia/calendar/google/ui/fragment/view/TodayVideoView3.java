/*
 * Drives a refreshable, paged video feed that also tracks comments: videos loaded or appended,
 * several refresh, loading and empty endings, and item refreshes after comment changes.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoView3 extends BaseView {
    void startRefresh();

    void onVideosLoaded(List<TodayVideoBean> videoList, boolean showLoading, boolean isNewest);

    void appendVideos(List<TodayVideoBean> videoList);

    void hideLoadingState();

    void finishRefreshing();

    void stopRefreshing();

    void showEmptyState();

    void showEmptyList();

    void finishLoadMore();

    void showNoMoreData();

    /**
     * Takes three comments of one type plus the list position; the comments go by position, so
     * their order must match what the implementation expects.
     */
    void onCommentSuccess(CommentBean currentComment, CommentBean parentComment, CommentBean rootComment,
                          int position);

    void refreshItem(int position);

    void onCommentCountChanged();

    void refreshItemComment(int position);
}
