package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoView3 extends BaseView {
    void showPage(int pageIndex);

    void showVideos(List<TodayVideoBean> items);

    void appendVideos(List<TodayVideoBean> items, boolean hasNextPageUrl, boolean loadMore);

    void showLoading();

    void hideRefresh();

    void showContent();

    void showError();

    void showEmpty();

    void finishLoadMore();

    void showTotal(int total);

    /**
     * The three CommentBean arguments share one type, so passing them in the wrong order compiles
     * without warning.
     */
    void showComments(CommentBean commentBean, CommentBean commentReplyBean, CommentBean myCommentBean,
                      int commentTotal);

    /**
     * Position and userId arrive together, and callers must pass both for the same row.
     */
    void updateFollow(int position, boolean isFollowed, long userId);
}
