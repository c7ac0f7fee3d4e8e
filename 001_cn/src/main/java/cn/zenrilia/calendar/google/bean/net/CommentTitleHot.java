/*
 * Hot-comments header item; getType returns TYPE_TITLE_HOT, which is 0.
 */
package cn.zenrilia.calendar.google.bean.net;

/**
 * 热门评论
 */
public class CommentTitleHot implements CommentType {
    @Override
    public int getType () {
        return TYPE_TITLE_HOT;
    }
}
