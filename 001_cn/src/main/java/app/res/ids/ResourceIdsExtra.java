package app.res.ids;

/**
 * Generated id; the decimal constant equals the hex value noted above it.
 */
public final class ResourceIdsExtra {
    // aapt resource value: 0x7f090879
    public static final int EXTRA_ID = 2131298425;
}
