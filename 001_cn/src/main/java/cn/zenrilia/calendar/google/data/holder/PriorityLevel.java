/*
 * Wraps an int level; the static levels 0 to 3 are public, non-final and reassignable.
 */
package cn.zenrilia.calendar.google.data.holder;

public class PriorityLevel {
    public static int LEVEL_HIGH = 3;
    public static int LEVEL_LOW = 1;
    public static int LEVEL_MEDIUM = 2;
    public static int LEVEL_NONE = 0;
    public int level;

    public PriorityLevel(int level) {
        this.level = level;
    }
}
