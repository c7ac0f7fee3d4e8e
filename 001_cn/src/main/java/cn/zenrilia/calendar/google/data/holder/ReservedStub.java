/*
 * Declares no state; its only member is an explicit public no-argument constructor.
 */
package cn.zenrilia.calendar.google.data.holder;

public class ReservedStub {
    public ReservedStub() {}
}
