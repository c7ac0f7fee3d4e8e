/*
 * Obtains a device identifier and keeps it in static state for the process. initInternal first
 * asks FingerprintCache. A cached value goes straight to the callback and into deviceId. Otherwise
 * it starts the Main SDK and requests a query ID, and its Listener stores, persists and delivers
 * any non-empty result. getDeviceId returns the static field and falls back to the cache only once
 * appContext has been set.
 */
package app.device.fingerprint;

import app.device.fingerprint.callback.DeviceIdCallback;
import app.device.fingerprint.storage.DebugLog;
import app.device.fingerprint.storage.FingerprintCache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

public class DeviceFingerprint {
    /**
     * Read only by initInternal to decide whether to apply the endpoint override; init resets it
     * to false first.
     */
    static private boolean useCustomUrl = false;

    static public String deviceId = "";

    public static Context appContext;

    /**
     * Returns "" until initialization finds a cached value or the Listener fires, so callers that
     * poll early see an empty string.
     */
    static public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId) && appContext != null) {
            deviceId = FingerprintCache.getFingerprintFromCache(appContext);
        }
        return deviceId;
    }

    static public void init(Application application, String channel, final DeviceIdCallback callback) {
        useCustomUrl = false;
        initInternal(application, channel, callback);
    }

    /**
     * appContext is assigned before the channel check, so an empty channel throws after the
     * context is already stored.
     */
    public static void initInternal(Application application, String channel, final DeviceIdCallback callback) {
        if (application == null) {
            throw new RuntimeException("the application is null, valid application is required!");
        }
        appContext = application.getApplicationContext();

        if (TextUtils.isEmpty(channel)) {
            throw new RuntimeException("the channel is null, valid channel is required!");
        }

        // Exceptions from the cache or the SDK are logged and swallowed, and the callback is then
        // not invoked.
        try {
            String deviceId = FingerprintCache.getFingerprintFromCache(application.getApplicationContext());
            if (!TextUtils.isEmpty(deviceId)) {
                if (callback != null) {
                    callback.onDeviceId(deviceId);
                }
                DeviceFingerprint.deviceId = deviceId;
            } else {
                final String PUB = "YOUR_SHUZILM_API_KEY";
                Main.init(application.getApplicationContext(), PUB);

                if (useCustomUrl) {
                    Main.setConfig("url", "sg-dna.shuzilm.cn");
                }
                // The result arrives asynchronously in Listener.handler; an empty ID is dropped
                // without calling the callback.
                Main.getQueryID(application.getApplicationContext(), channel, null, 1, new Listener(){
                    @Override
                    public void handler(String queryId) {
                        DebugLog.logDebug("receive device id is [" + queryId + "]");
                        if (appContext != null && !TextUtils.isEmpty(queryId)) {
                            DeviceFingerprint.deviceId = queryId;
                            FingerprintCache.saveFingerprintToCache(appContext, queryId);
                            if (callback != null) {
                                callback.onDeviceId(queryId);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            DebugLog.logError("init device error is [" + e.getMessage() + "]");
        }

    }
}
