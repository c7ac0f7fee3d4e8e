package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.tools.life.content.FeedPost;

/**
 * One entry of a circle's post list while it is parsed: the sdk types named after the first one
 * (comma-joined) and the post that the entry holds.
 */
public class ItemBean {
    public String text;
    public FeedPost image;
}
