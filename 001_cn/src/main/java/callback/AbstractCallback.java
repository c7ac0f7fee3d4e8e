package callback;

/**
 * Receives the new state of an on/off action.
 */
public interface AbstractCallback {
    void onToggle(boolean on);
}
