package player.sdk.media.core.listener;

/**
 * Read-only view of the current playback state flags.
 */
public interface PlayerStateQuery {
    boolean isBuffering();

    boolean isEnded();

    boolean isPaused();

    boolean isPlaying();

    boolean isPrepared();
}
