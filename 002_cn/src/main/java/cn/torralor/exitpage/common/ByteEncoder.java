package cn.torralor.exitpage.common;

import android.util.Base64;

/**
 * Turns bytes (e.g. gzipped upload data) into text that can travel in a form field: Base64 on one
 * line.
 */
public class ByteEncoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
