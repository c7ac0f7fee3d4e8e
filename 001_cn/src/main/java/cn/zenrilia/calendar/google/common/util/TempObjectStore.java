package cn.zenrilia.calendar.google.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Each object can be taken once. Keys are type plus current millis, so same-type puts in one
 * millisecond overwrite.
 */
public class TempObjectStore {
    private static final Map<String, Object> store = new HashMap<>();

    public static <T> T take(String str) {
        if (str == null) {
            return null;
        }
        T client = (T) store.get(str);
        store.remove(str);
        return client;
    }

    public static String put(Object obj, String type) {
        String str = type + System.currentTimeMillis();
        store.put(str, obj);
        return str;
    }
}
