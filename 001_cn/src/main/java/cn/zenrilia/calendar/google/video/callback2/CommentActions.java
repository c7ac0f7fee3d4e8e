/*
 * Groups static comment operations in a final, stateless class, each taking as its first argument
 * the CommentPageListener view it acts for.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.CommentBean;

public final class CommentActions {

    public static void loadComments(final CommentPageListener view) {
    }

    public static void refreshComments(final CommentPageListener view) {
    }

    public static void setCommentPage(final CommentPageListener view, final int page) {
    }

    public static void postComment(final CommentPageListener view, final String content) {
    }

    /**
     * Takes the same three beans, in the same order, as CommentPageListener.updateComment.
     */
    public static void updateComments(final CommentPageListener view,
            CommentBean parent, CommentBean replyTo, CommentBean newComment) {
    }
}
