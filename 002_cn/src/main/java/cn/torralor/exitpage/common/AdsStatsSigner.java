package cn.torralor.exitpage.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs an ad's stored counters (id, views, clicks, landings, starts) with a key, so that rows
 * changed outside the app no longer match their stored signature ("ngis" column) and are skipped
 * at upload. The signature is the MD5 of the values and the key, in lower-case hex.
 */
public class AdsStatsSigner {
    private final String key;

    public AdsStatsSigner(String key) {
        this.key = key == null ? "" : key;
    }

    /**
     * "" when MD5 is not available.
     */
    public String sign(int id, int v, int c, int l, int s) {
        String text = id + "_" + v + "_" + c + "_" + l + "_" + s + "_" + key;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
