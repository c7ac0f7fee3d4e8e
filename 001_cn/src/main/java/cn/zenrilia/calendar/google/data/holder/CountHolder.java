/*
 * Mutable box for one int count, which starts at zero by default.
 */
package cn.zenrilia.calendar.google.data.holder;

public class CountHolder {
    public int count;
}
