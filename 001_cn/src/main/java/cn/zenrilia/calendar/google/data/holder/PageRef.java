/*
 * Two ints: offset begins at 0 and page begins at -1.
 */
package cn.zenrilia.calendar.google.data.holder;

public class PageRef {
    public int offset = 0;
    public int page = -1;
}
