/*
 * Three public ints: offset starts at 0, rowIndex at 0, selectedIndex at -1.
 */
package cn.zenrilia.calendar.google.data.holder;

public class CursorState {
    public int offset = 0;
    public int rowIndex;
    public int selectedIndex = -1;
}
