/*
 * Wraps one long time value supplied at construction, publicly writable.
 */
package cn.zenrilia.calendar.google.data.holder;

public class TimeHolder {
    public long time;

    public TimeHolder(long time) {
        this.time = time;
    }
}
