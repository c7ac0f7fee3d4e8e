/*
 * Single-method contract for turning scrolling on or off in an implementing view.
 */
package cn.zenrilia.calendar.google;

public interface ScrollControl {
    void setCanScroll(boolean scroll);
}
