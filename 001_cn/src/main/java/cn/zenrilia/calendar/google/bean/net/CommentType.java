/*
 * Tags comment-list items with one of four distinct int view types, 0 to 3.
 */
package cn.zenrilia.calendar.google.bean.net;

public interface CommentType {

    int TYPE_TITLE_HOT = 0;
    int TYPE_TITLE_NEW = 1;
    int TYPE_COMMENT_MORE = 2;
    int TYPE_TITLE_CONTENT = 3;

    int getType();

}
