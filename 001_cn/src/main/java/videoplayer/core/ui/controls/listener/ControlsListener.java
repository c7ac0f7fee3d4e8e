package videoplayer.core.ui.controls.listener;

/**
 * Gestures on video controls; each returns true when the listener handled it.
 */
public interface ControlsListener {
    boolean onSingleTap();

    boolean onLongPress();

    boolean onFling();

    boolean onScrollVertical();

    boolean onScrollHorizontal();
}
