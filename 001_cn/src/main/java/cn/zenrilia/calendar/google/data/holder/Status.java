/*
 * Holds an int mode; the no-argument constructor leaves it at -1, outside the static 0 to 4
 * values.
 */
package cn.zenrilia.calendar.google.data.holder;

public class Status {
    public static int MODE_FOUR = 4;
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_THREE = 3;
    public static int MODE_TWO = 2;
    public int mode = -1;

    public Status() {
    }

    public Status(int mode) {
        this.mode = mode;
    }
}
