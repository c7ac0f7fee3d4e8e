/*
 * Mutable box for one int index, which defaults to zero.
 */
package cn.zenrilia.calendar.google.data.holder;

public class IndexHolder {
    public int index;
}
