package cn.zenrilia.calendar.google.common.helper.shortcut.boardcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Builds the IntentSender that a launcher fires once it has pinned a shortcut: a broadcast with
 * the given action and extras to the given receiver of this app.
 */
public class ShortcutBroadcastHelper {

    public static IntentSender createIntentSender(Context context, String action,
                                                  Class<? extends BroadcastReceiver> receiverClass, Bundle extras) {
        Intent intent = new Intent(context, receiverClass);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
