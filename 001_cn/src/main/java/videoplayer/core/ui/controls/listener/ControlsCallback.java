package videoplayer.core.ui.controls.listener;

/**
 * Seeking from video controls: a scroll starts a seek, which ends at a position in milliseconds.
 * Each returns true when the listener handled it.
 */
public interface ControlsCallback {
    boolean onScrollStart();

    boolean onSeek(long position);
}
