package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoView extends BaseView {
    void showEmpty();

    void showLoading();

    void showContent();

    void showError();

    void finishRefresh();

    void showLoadMoreState(boolean loadingMore, boolean hasNextPageUrl);

    void showItems(List<TodayItemBean> items);

    void appendItems(List<TodayItemBean> items);

    /**
     * All three arguments share one type, so passing them in the wrong order compiles without
     * warning.
     */
    void showComments(CommentBean commentBean, CommentBean commentReplyBean, CommentBean myCommentBean);

    /**
     * Two booleans sit side by side, so passing them in the wrong order at a call site still
     * compiles.
     */
    void updateLike(int position, boolean liked, boolean updateItem);
}
