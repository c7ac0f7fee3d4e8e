/*
 * One no-argument method through which an implementer notifies its listeners.
 */
package player.sdk.media.core.listener;

public interface Notifier {
    void notifyListeners();
}
