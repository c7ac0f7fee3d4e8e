/*
 * Receives a video size as two ints and a float through onVideoSize.
 */
package player.sdk.media.core.listener;

public interface ResultSubscriber {
    void onVideoSize(int i, int i2, float f);
}
