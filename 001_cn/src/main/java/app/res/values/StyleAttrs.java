package app.res.values;

import cn.zenrilia.calendar.google.R;

/**
 * Generated attribute ids; each decimal equals the hex value noted above it.
 */
public final class StyleAttrs {
    // aapt resource value: 0x7f010022
    public static final int ATTR_ID_FIRST = R.attr.rollingAnimationDuration;

    // aapt resource value: 0x7f010023
    public static final int ATTR_ID_SECOND = R.attr.rollingOrientation;
}
