/*
 * Receives a non-empty device identifier, from the cache or from the SDK.
 */
package app.device.fingerprint.callback;

public interface DeviceIdCallback {
    void onDeviceId(String deviceId);
}
