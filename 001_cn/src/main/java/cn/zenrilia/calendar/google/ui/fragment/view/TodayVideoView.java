/*
 * Drives a paged video list screen: videos shown, appended or cleared, the states that end
 * loading, and the outcomes of commenting, following and praising.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoView extends BaseView {
    void showEmpty();

    void hideLoading();

    void clearVideos();

    void updateCurrentItem();

    void finishLoadMore();

    void showNoMoreData();

    void showVideos(List<TodayItemBean> videos);

    void appendVideos(List<TodayItemBean> videos);

    /**
     * Gets three comments of the same type in a fixed order, so only their positions carry their
     * roles.
     */
    void onCommentSuccess(CommentBean item, CommentBean parent, CommentBean reply);

    void onFollowChanged(int position, boolean showHint, boolean add);

    void onPraiseChanged(boolean showHint, boolean add);
}
