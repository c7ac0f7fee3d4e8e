/*
 * Holds six fixed int constants for shared static use; their values run consecutively, though
 * fifth and sixth are declared in swapped order.
 */
package app.mivevik.player;

public final class DrawableIds {
    public static final int firstDrawable = 2131232338;
    public static final int secondDrawable = 2131232339;
    public static final int thirdDrawable = 2131232340;
    public static final int fourthDrawable = 2131232341;
    public static final int sixthDrawable = 2131232343;
    public static final int fifthDrawable = 2131232342;

}
