/*
 * Fieldless class whose body holds only a public, empty no-argument constructor.
 */
package cn.zenrilia.calendar.google.data.holder;

public class ScratchStub {
    public ScratchStub() {}
}
