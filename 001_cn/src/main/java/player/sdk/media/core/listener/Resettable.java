/*
 * Contract with one no-argument reset method that returns nothing.
 */
package player.sdk.media.core.listener;

public interface Resettable {
    void reset();
}
