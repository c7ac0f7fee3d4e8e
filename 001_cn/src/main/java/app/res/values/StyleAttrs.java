package app.res.values;

/**
 * Generated attribute ids; each decimal equals the hex value noted above it.
 */
public final class StyleAttrs {
    // aapt resource value: 0x7f010022
    public static final int ATTR_ID_FIRST = 2130772002;

    // aapt resource value: 0x7f010023
    public static final int ATTR_ID_SECOND = 2130772003;
}
