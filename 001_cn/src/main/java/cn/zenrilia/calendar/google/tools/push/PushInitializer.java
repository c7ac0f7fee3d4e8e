/*
 * Initializes the push SDK by passing the given context to its PushManager singleton.
 */
package cn.zenrilia.calendar.google.tools.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 个推消息初始化
 */
public class PushInitializer {
    public static void initPush(Context application) {
        PushManager.getInstance().initialize(application);
    }
}
