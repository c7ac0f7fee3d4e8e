package cn.zenrilia.calendar.google.common;

import android.util.Base64;

/**
 * Encodes token JSON for request parameters as Base64 text on one line.
 */
public class TokenEncoder {
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
