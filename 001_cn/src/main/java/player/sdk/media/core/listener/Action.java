/*
 * Callback with no arguments and no result, invoked through run.
 */
package player.sdk.media.core.listener;

public interface Action {
    void run();
}
