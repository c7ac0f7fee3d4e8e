/*
 * Holds a single public mutable int, count, that starts at zero.
 */
package cn.zenrilia.calendar.google.tools.record;

public class Counter {
    public int count = 0;
}
