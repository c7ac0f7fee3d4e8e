// Stand-in for the analytics SDK's setup API (the SDK is not served by any registry). Analytics are
// not rebuilt: setup is accepted and does nothing; there is no advertising id (OAID) to hand out.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    /** No OAID is available here, so the listener is never called. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
    }

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }
}
