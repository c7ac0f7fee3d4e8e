// Stand-in for the push SDK's manager (the SDK is not served by any registry). Push is not rebuilt:
// the device never registers, so there is no client id, tags are not sent, and alias and
// feedback calls report that nothing was sent. The on/off switch is kept so settings read back what they set.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean pushTurnedOn = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** No client id: the device is not registered with a push server. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public void setTag(Context context, Tag[] tags, String serialNumber) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public void turnOnPush(Context context) {
        pushTurnedOn = true;
    }

    public void turnOffPush(Context context) {
        pushTurnedOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushTurnedOn;
    }
}
