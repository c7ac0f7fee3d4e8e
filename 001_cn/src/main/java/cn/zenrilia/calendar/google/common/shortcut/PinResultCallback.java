/*
 * Receives whether a shortcut pin was requested or an existing one updated.
 */
package cn.zenrilia.calendar.google.common.shortcut;

public interface PinResultCallback {
    void onPinRequested(boolean success);
    void onPinResult(boolean success);
}
