package app.res.values;

/**
 * Generated value ids; each decimal equals the hex value noted above it.
 */
public final class StyleValues {
    // aapt resource value: 0x7f0807d0
    public static final int VALUE_ID_FIRST = 2131232720;

    // aapt resource value: 0x7f080940
    public static final int VALUE_ID_SECOND = 2131233088;
}
