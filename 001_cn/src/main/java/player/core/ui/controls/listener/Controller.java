package player.core.ui.controls.listener;

/**
 * Seek side of a video controls listener: a drag on the progress bar starts, then ends at a
 * position in milliseconds. Each returns true when the listener handled it.
 */
public interface Controller {
    boolean onSeekStart();

    boolean onSeek(long timeMs);
}
