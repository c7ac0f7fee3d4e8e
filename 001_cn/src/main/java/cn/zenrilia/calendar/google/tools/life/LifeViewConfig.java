package cn.zenrilia.calendar.google.tools.life;

/**
 * Layout figures of the post detail page.
 */
public class LifeViewConfig {

    /**
     * A rich-text post taller than this many screen heights is folded to that height; tapping the
     * fold opens the rest.
     */
    private static final float HEADER_HEIGHT_RATIO = 2.0f;

    public static float getHeaderHeightRatio() {
        return HEADER_HEIGHT_RATIO;
    }
}
