package cn.zenrilia.calendar.google.common.shortcut;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import cn.zenrilia.calendar.google.common.helper.shortcut.boardcast.NormalCreateBroadcastReceiver;
import cn.zenrilia.calendar.google.common.helper.shortcut.boardcast.ShortcutBroadcastHelper;

/**
 * Pinner for launchers that can't list or update pinned shortcuts: every call asks the launcher to
 * pin the shortcut, and updateExisting is not used.
 */
public class ShortcutCompatPinner extends ShortcutPinner {

    @Override
    public void requestPin(Context context, ShortcutInfoCompat info, boolean updateExisting, PinResultCallback callback) {
        Bundle extras = new Bundle();
        extras.putString(ShortcutHelper.EXTRA_ID, info.getId());
        extras.putString(ShortcutHelper.EXTRA_LABEL, info.getShortLabel().toString());
        boolean request = ShortcutManagerCompat.requestPinShortcut(context, info,
                ShortcutBroadcastHelper.createIntentSender(context, "com.shortcut.core.compat_create",
                        NormalCreateBroadcastReceiver.class, extras));
        callback.onPinRequested(request);
    }
}
