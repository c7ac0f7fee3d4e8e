package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.net.mine.CommentBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * Comment list of a user's homepage, driven by CommentListPresenter.
 */
public interface CommentView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError();

    void showRetry();

    void showComments(List<CommentBean> data);

    void appendComments(List<CommentBean> data);

    void showCommentsEmpty();
}
