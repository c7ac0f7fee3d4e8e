/*
 * Carries no data; the class declares one public constructor taking no arguments.
 */
package cn.zenrilia.calendar.google.data.holder;

public class SentinelStub {
    public SentinelStub() {}
}
