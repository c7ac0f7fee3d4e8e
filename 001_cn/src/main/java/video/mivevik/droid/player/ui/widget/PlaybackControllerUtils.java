/*
 * A final class of static helpers, each taking a PlaybackController plus either a video state or a
 * position and buffer percentage.
 */
package video.mivevik.droid.player.ui.widget;

public final class PlaybackControllerUtils
{
    public static void resetController(PlaybackController controller)
    {
    }

    public static void setStateIcon(PlaybackController controller, int videoState)
    {
    }

    public static void updateTime(PlaybackController controller, long position, int bufferPercent)
    {
    }
}
