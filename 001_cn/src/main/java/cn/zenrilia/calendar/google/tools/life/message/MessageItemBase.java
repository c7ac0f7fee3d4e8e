/*
 * Holds the comment bean that a message row was last bound to, for callers to read back.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import cn.zenrilia.calendar.google.bean.CommentBean2;

public class MessageItemBase {

    protected CommentBean2 message;

    public CommentBean2 getMessage() {
        return message;
    }
}
