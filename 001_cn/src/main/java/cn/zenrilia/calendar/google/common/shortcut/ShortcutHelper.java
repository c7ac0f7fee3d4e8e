/*
 * Keeps a singleton list of listeners that are given a shortcut's id and label, and picks which
 * pinner handles a pin request. The singleton is created lazily without locking, and the listener
 * list is a plain ArrayList; neither is synchronized.
 */
package cn.zenrilia.calendar.google.common.shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;

import java.util.ArrayList;
import java.util.List;

public class ShortcutHelper {
    /**
     * Bundle keys that ShortcutPinner uses to pass id and label along with a pin request.
     */
    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_LABEL = "extra_label";

    private static ShortcutHelper instance;
    private final List<ShortcutListener> listeners = new ArrayList<>();
    private ShortcutHelper() {
    }
    public static ShortcutHelper getInstance() {
        if (instance == null) {
            instance = new ShortcutHelper();
        }

        return instance;
    }
    public void addListener(ShortcutListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice, and removeListener
        // drops one occurrence.
        this.listeners.add(listener);
    }
    public void notifyListeners(String id, String label) {
        // A listener that adds or removes listeners during onEvent would break this iteration with
        // ConcurrentModificationException.
        for (ShortcutListener listener : listeners) {
            listener.onEvent(id, label);
        }
    }
    public void removeListener(ShortcutListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Notified with a shortcut's id and label.
     */
    public interface ShortcutListener {
        void onEvent(String id, String label);
    }
    public void requestPinWithMode(
            Context context,
            ShortcutInfoCompat info,
            boolean updateExisting,
            boolean isCompat,
            PinResultCallback callback
    ) {
        ShortcutPinner helper;

        // ShortcutCompatPinner is a ShortcutPinner subtype, so both are driven through the same
        // requestPin call.
        if (isCompat) {
            helper = new ShortcutCompatPinner();
        } else {
            helper = new ShortcutPinner();
        }

        helper.requestPin(context, info, updateExisting, callback);
    }
}
