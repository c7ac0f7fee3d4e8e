package video.mivevik.droid.player.core.video.scale;

/**
 * How VideoView fits the video frame into its bounds.
 */
public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE
}
