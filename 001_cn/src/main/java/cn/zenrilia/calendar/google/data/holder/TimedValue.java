/*
 * Two longs: startMillis defaults to 0 and endMillis to -1.
 */
package cn.zenrilia.calendar.google.data.holder;

public class TimedValue {
    public long startMillis;
    public long endMillis = -1L;
}
