/*
 * Holds one int slot that begins at -1 instead of 0.
 */
package cn.zenrilia.calendar.google.data.holder;

public class SlotIndex {
    public int slot = -1;
}
