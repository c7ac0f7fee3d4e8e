/*
 * Divider item in a comment list; getType always returns TYPE_COMMENT_MORE.
 */
package cn.zenrilia.calendar.google.bean.net;

/**
 * 评论分割线
 */
public class CommentMore implements CommentType {
    @Override
    public int getType () {
        return TYPE_COMMENT_MORE;
    }
}
