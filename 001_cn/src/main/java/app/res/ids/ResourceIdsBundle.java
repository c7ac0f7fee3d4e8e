package app.res.ids;

/**
 * Generated ids; the hex order is ONE, FOUR, FIVE, then SIX, TWO, THREE, so the ids do not follow
 * the numeric names.
 */
public final class ResourceIdsBundle {
    // aapt resource value: 0x7f0701bf
    public static final int ICON_FIVE = 2131165631;

    // aapt resource value: 0x7f0701c0
    public static final int ICON_FOUR = 2131165632;

    // aapt resource value: 0x7f0701c1
    public static final int ICON_ONE = 2131165633;

    // aapt resource value: 0x7f0701cc
    public static final int ICON_SIX = 2131165644;

    // aapt resource value: 0x7f0701ce
    public static final int ICON_THREE = 2131165646;

    // aapt resource value: 0x7f0701cd
    public static final int ICON_TWO = 2131165645;
}
