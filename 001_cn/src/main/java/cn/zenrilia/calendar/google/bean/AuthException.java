/*
 * Plain holder pairing a text with a FeedPost image.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.tools.life.content.FeedPost;

public class AuthException {
    public String text = "";
    public FeedPost image = null;
}
