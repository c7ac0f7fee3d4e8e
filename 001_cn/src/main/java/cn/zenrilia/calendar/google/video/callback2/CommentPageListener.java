/*
 * Callbacks a comment screen implements so comment logic can drive it: comment and like counts,
 * input hint, loading state, list display, toasts, and the no-comments and no-more-comments
 * states.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.CommentBean;

import java.util.List;

public interface CommentPageListener {

    void setCommentCount(int commentCount);

    void setLikeCount(int likeCount);

    void setHint(String hintText);

    void showDefaultLoading();

    void dismissLoadingDialog();

    /**
     * Three ways to hand over a list (show, append, replace), so callers choose which one fits the
     * page being loaded.
     */
    void showComments(List<CommentBean> commentBeans);

    void appendComments(List<CommentBean> commentBeans);

    void replaceComments(List<CommentBean> commentBeans);

    void updateComment(CommentBean parent, CommentBean replyTo, CommentBean newComment);

    void onNoMoreComments();

    void showDefaultToast();

    void showToast(String text);

    void showNoComments();
}
