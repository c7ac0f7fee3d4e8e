/*
 * Mutable event payload carrying a single integer view count.
 */
package cn.zenrilia.calendar.google.event;

public class ViewCount {
    public int count;
}
