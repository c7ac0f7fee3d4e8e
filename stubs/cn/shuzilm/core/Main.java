// Stand-in for the device-id SDK (the SDK is not served by any registry). The device-id service is
// not rebuilt: setup is accepted and no id is ever returned, so the listener is never called.
package cn.shuzilm.core;

import android.content.Context;

public class Main {

    public static void init(Context context, String apiKey) {
    }

    public static void setConfig(String key, String value) {
    }

    public static String getQueryID(Context context, String channel, String message, int flag, Listener listener) {
        return null;
    }
}
