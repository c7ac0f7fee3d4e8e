/*
 * Callback that receives a single int value through onValue.
 */
package player.sdk.media.core.listener;

public interface IntCallback {
    void onValue(int i);
}
