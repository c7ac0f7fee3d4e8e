/*
 * Passes objects between components by a string key. put stores a value and returns its key, and
 * take returns and removes it, so each key can be read once.
 */
package cn.zenrilia.calendar.google.common.util;

import java.util.HashMap;
import java.util.Map;

public class TempObjectStore {
    private static final Map<String, Object> store = new HashMap<>();

    public static <T> T take(String key) {
        if (key == null) {
            return null;
        }
        T value = (T) store.get(key);
        store.remove(key);
        return value;
    }

    public static String put(Object value, String type) {
        // Two puts with the same type in one millisecond get the same key, and the second replaces
        // the first.
        String key = type + System.currentTimeMillis();
        store.put(key, value);
        return key;
    }
}
