/*
 * Pairs an int rank starting at 0 with text starting empty.
 */
package cn.zenrilia.calendar.google.data.holder;

public class TextEntry {
    public int rank = 0;
    public String text = "";
}
