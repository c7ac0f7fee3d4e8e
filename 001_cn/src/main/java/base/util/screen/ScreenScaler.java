package base.util.screen;

/**
 * Scales sizes drawn for a 375-unit-wide design to the actual screen width.
 */
public class ScreenScaler {
    /** The design's width, in the units of the design sizes. */
    public static final int DESIGN_WIDTH = 375;

    /** The size, in pixels, that designSize takes on a screen screenWidth pixels wide. */
    public static int scale(int screenWidth, int designSize) {
        return screenWidth * designSize / DESIGN_WIDTH;
    }
}
