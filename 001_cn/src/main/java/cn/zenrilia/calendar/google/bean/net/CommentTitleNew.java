/*
 * Newest-comments header item; getType returns TYPE_TITLE_NEW, which is 1.
 */
package cn.zenrilia.calendar.google.bean.net;

/**
 * 最新评论
 */
public class CommentTitleNew implements CommentType {
    @Override
    public int getType () {
        return TYPE_TITLE_NEW;
    }
}
