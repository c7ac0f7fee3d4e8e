/*
 * Pairs a WishInfo with an integer type tag. TYPE_ONE to TYPE_FIVE are non-final statics holding 1
 * to 5.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

public class WishType {
    public int type = 0;
    public WishInfo wish;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
    public static int TYPE_FIVE = 5;

    public WishType(int type, WishInfo wish) {
        this.type = type;
        this.wish = wish;
    }
}
