package app.res.attrs;

/**
 * DEFAULT_INDEX is the position of the single attribute in the one-element ATTRS.
 */
public final class AttrStyleables {
    // aapt resource value: 0
    public static final int DEFAULT_INDEX = 0;

    // aapt resource value: [16842948]
    public static final int[] ATTRS = {16842948};
}
