package app.res.ids;

/**
 * Each INDEX_n is a position in ATTRS, so INDEX_0 through INDEX_11 cover all twelve entries. The
 * indices depend on the order of ATTRS, so reordering the array without renumbering would read the
 * wrong attributes.
 */
public final class StyleableIds {
    // aapt resource value: 0
    public static final int INDEX_0 = 0;

    // aapt resource value: 1
    public static final int INDEX_1 = 1;

    // aapt resource value: 10
    public static final int INDEX_10 = 10;

    // aapt resource value: 11
    public static final int INDEX_11 = 11;

    // aapt resource value: 2
    public static final int INDEX_2 = 2;

    // aapt resource value: 3
    public static final int INDEX_3 = 3;

    // aapt resource value: 4
    public static final int INDEX_4 = 4;

    // aapt resource value: 5
    public static final int INDEX_5 = 5;

    // aapt resource value: 6
    public static final int INDEX_6 = 6;

    // aapt resource value: 7
    public static final int INDEX_7 = 7;

    // aapt resource value: 8
    public static final int INDEX_8 = 8;

    // aapt resource value: 9
    public static final int INDEX_9 = 9;

    // aapt resource value: [16842948,16842987,16842993,2130969037,2130969038,2130969039,2130969040,2130969041,2130969219,2130969589,2130969659,2130969738]
    public static final int[] ATTRS = {16842948, 16842987, 16842993, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969219, 2130969589, 2130969659, 2130969738};
}
