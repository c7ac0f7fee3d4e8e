/*
 * Two public ints, first and second, both set by the constructor.
 */
package cn.zenrilia.calendar.google.data.holder;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
