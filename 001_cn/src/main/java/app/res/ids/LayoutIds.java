package app.res.ids;

/**
 * Generated layout id; the decimal constant equals the hex value noted above it.
 */
public final class LayoutIds {
    // aapt resource value: 0x7f0403ed
    public static final int LAYOUT_ID = 2130969581;
}
