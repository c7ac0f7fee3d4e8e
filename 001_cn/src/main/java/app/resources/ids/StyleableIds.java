/*
 * Holds int index constants and two resource-id arrays that such indices can address.
 */
package app.resources.ids;

public final class StyleableIds {
    public static final int fourIndex = 4;

    public static final int zeroIndex = 0;

    public static final int oneIndex = 1;

    /**
     * oneIndexAlt and zeroIndexAlt repeat the values of oneIndex and zeroIndex.
     */
    public static final int oneIndexAlt = 1;

    public static final int zeroIndexAlt = 0;

    public static final int twoIndex = 2;

    public static final int threeIndex = 3;

    public static final int fiveIndex = 5;

    /**
     * Indices 0 through 6 fit the seven-entry array, while only 0 and 1 fit the pair.
     */
    public static final int sixIndex = 6;

    // Resource ids of a two-entry styleable.
    public static final int[] pairAttrIds = new int[] {
        2130969210,
        2130969758
    };

    // Resource ids of a seven-entry styleable.
    public static final int[] styleableAttrIds = new int[] {
        16842931,
        2130969221,
        2130969222,
        2130969223,
        2130969272,
        2130969285,
        2130969286
    };
}
