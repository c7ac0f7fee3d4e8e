package cn.zenrilia.calendar.google.data.holder;

public class IntPair {
    public int first;
    public int second;

    /**
     * Argument order maps directly to first then second, and neither is checked.
     */
    public IntPair(int i, int i2) {
        this.first = i;
        this.second = i2;
    }
}
