/*
 * Wraps one long tick passed to the constructor, mutable afterwards.
 */
package cn.zenrilia.calendar.google.data.holder;

public class TickHolder {
    public long tick;

    public TickHolder(long tick) {
        this.tick = tick;
    }
}
