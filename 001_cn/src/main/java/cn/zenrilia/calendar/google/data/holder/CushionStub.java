/*
 * Empty class with no fields, declaring just a public no-argument constructor.
 */
package cn.zenrilia.calendar.google.data.holder;

public class CushionStub {
    public CushionStub() {}
}
