/*
 * Pair of no-argument callbacks, one for playback start, one for stop.
 */
package player.sdk.media.core.listener;

public interface PlaybackHooks {
    void onStart();

    void onStop();
}
