/*
 * Pins a shortcut through ShortcutManagerCompat or, when it is already pinned and updateExisting
 * is set, updates it in place through the platform ShortcutManager. Outcomes go to
 * PinResultCallback: onPinResult for an update attempt, onPinRequested for a new pin request. The
 * lookup helpers read the platform pinned-shortcut list and report nothing below API 25, so there
 * every call takes the pin-request path.
 */
package cn.zenrilia.calendar.google.common.shortcut;

import app.support.StringUtils;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import cn.zenrilia.calendar.google.common.helper.shortcut.boardcast.NormalCreateBroadcastReceiver;
import cn.zenrilia.calendar.google.common.helper.shortcut.boardcast.ShortcutBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortcutPinner {

    public void requestPin(Context context, ShortcutInfoCompat info, boolean updateExisting, PinResultCallback callback) {
        // Without updateExisting, an already pinned id still goes through a fresh pin request.
        if (isPinned(context, info.getId()) && updateExisting) {
            ShortcutInfo pinnedShortcut = findPinnedShortcut(context, info.getId());
            // The pinned list is queried a second time, so a shortcut unpinned between the two
            // lookups lands in the false branch.
            if (pinnedShortcut != null) {
                // 找到已存在的 Shortcut，更新它
                boolean success = updatePinnedShortcut(context, info.toShortcutInfo());
                callback.onPinResult(success);
            } else {
                // 找不到时返回 false
                callback.onPinResult(false);
            }
        } else {
            // 否则：请求 Pin
            Bundle extras = new Bundle();
            // The extras carry the id and label to the receiver behind the IntentSender.
            extras.putString(ShortcutHelper.EXTRA_ID, info.getId());
            extras.putString(ShortcutHelper.EXTRA_LABEL, info.getShortLabel().toString());
            // The result only says whether the launcher accepted the request (false when pinning
            // is unsupported); the user's confirmation arrives later through the broadcast.
            boolean request = ShortcutManagerCompat.requestPinShortcut(context, info, ShortcutBroadcastHelper.createIntentSender(context, "com.shortcut.core.normal_create", NormalCreateBroadcastReceiver.class, extras));
            callback.onPinRequested(request);
        }
    }
    public ShortcutInfo findPinnedShortcut(Context context, String id) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) return null;

            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo pinnedShortcut : pinnedShortcuts) {
                // The first matching id wins; the loop stops there.
                if (StringUtils.equalsContent(pinnedShortcut.getId(), id)) {
                    return pinnedShortcut;
                }
            }
        }
        return null;
    }
    public boolean isPinned(Context context, String id) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) return false;

            // 获取所有已固定的快捷方式
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo pinnedShortcut : pinnedShortcuts) {
                if (StringUtils.equalsContent(pinnedShortcut.getId(), id)) {
                    return true;
                }
            }
        }

        return false;
    }
    public boolean updatePinnedShortcut(Context context, ShortcutInfo info) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) return false;

            // updateShortcuts returns false when the app is rate-limited, and that value goes
            // straight to onPinResult.
            List<ShortcutInfo> infos = new ArrayList<>();
            infos.add(info);
            // 更新快捷方式，如果成功返回 true
            return shortcutManager.updateShortcuts(infos);
        }
        return false;
    }
}
