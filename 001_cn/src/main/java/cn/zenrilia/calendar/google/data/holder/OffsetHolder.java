/*
 * Holds one int offset that starts at -1 rather than 0.
 */
package cn.zenrilia.calendar.google.data.holder;

public class OffsetHolder {
    public int offset = -1;
}
