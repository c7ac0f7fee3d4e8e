package player.sdk.media.core.listener;

/**
 * Button side of a video controls listener: the play/pause toggle and the state questions that the
 * controls ask before they act. Each returns true when the listener handled or affirms it.
 */
public interface PlayerStateQuery {
    boolean onTogglePlayback();

    boolean isLocked();

    boolean isLoading();

    boolean isCompleted();

    boolean isInteractive();
}
