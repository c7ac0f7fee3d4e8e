/*
 * Wraps a single int value that starts at -1.
 */
package cn.zenrilia.calendar.google.bean;

public class ValueBean {
    public int value = -1;
}
