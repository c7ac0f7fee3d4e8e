package cn.zenrilia.calendar.google.common.helper.shortcut.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.common.shortcut.ShortcutHelper;

/**
 * Receives the launcher's confirmation that a shortcut was pinned and tells the ShortcutHelper
 * listeners its id and label.
 */
public class NormalCreateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String id = intent.getStringExtra(ShortcutHelper.EXTRA_ID);
        String label = intent.getStringExtra(ShortcutHelper.EXTRA_LABEL);
        ShortcutHelper.getInstance().notifyListeners(id, label);
    }
}
