/*
 * Gzips a string's bytes in CHARSET and returns the compressed bytes as text through ByteEncoder.
 * Null or empty input is returned unchanged, without compressing.
 */
package cn.torralor.exitpage.common;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * Public and not final, so reassigning it changes how every later input is turned into bytes.
     */
    public static String CHARSET = "UTF-8";

    public static String compress(String value) throws IOException {
        String result = value;
        if (!TextUtils.isEmpty(value)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(value.getBytes(CHARSET));
            // close must run before toByteArray, since it flushes the remaining deflate data and
            // the gzip trailer.
            gzip.close();
            result = ByteEncoder.encode(out.toByteArray());
        }
        return result;
    }
}
