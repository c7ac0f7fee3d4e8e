package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.net.mine.AttentionBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * Followers and fans list of a user's homepage, driven by AttentionPresenter.
 */
public interface AttentionView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError();

    void showRetry();

    void showFollowers(List<AttentionBean> data);

    void showFans(List<AttentionBean> data);

    void showEmptyState();

    void showAttentionCount(int position);

    void showFollowState(boolean isFollowed);
}
