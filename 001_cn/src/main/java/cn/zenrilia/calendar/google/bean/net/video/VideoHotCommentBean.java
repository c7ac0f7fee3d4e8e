/*
 * Holds two CommentBean entries, first and second. The constructor sets them together and the
 * setters replace them one at a time.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.bean.net.CommentBean;

public class VideoHotCommentBean {

    public VideoHotCommentBean(CommentBean firstCommentBean, CommentBean secondCommentBean) {
        this.firstCommentBean = firstCommentBean;
        this.secondCommentBean = secondCommentBean;
    }

    /**
     * The constructor stores whatever it is given without checks, so either entry may be null and
     * callers should test before use.
     */
    private CommentBean firstCommentBean;
    private CommentBean secondCommentBean;

    public CommentBean getFirstCommentBean() {
        return firstCommentBean;
    }

    public void setFirstCommentBean(CommentBean firstCommentBean) {
        this.firstCommentBean = firstCommentBean;
    }

    public CommentBean getSecondCommentBean() {
        return secondCommentBean;
    }

    public void setSecondCommentBean(CommentBean secondCommentBean) {
        this.secondCommentBean = secondCommentBean;
    }
}
