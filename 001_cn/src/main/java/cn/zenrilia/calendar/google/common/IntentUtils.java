/*
 * Builds and broadcasts intents limited to the app's own package, so only receivers in this
 * package get them; sendIntent and sendAction return silently when context is null.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {


    /**
     * 创建一个设置了Package的Intent
     */
    public static Intent createPackageIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * 发送指定Intent
     */
    public static void sendIntent(Context context, Intent intent) {
        if(context == null || intent == null){
            return;
        }
        // Any package already set on the caller's intent is overwritten with this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送指定Intent
     */
    public static void sendAction(Context context, String action) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

}
