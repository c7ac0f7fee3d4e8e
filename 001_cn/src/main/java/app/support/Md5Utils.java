/*
 * Computes MD5 digests as lowercase hex strings and checks a file against an expected digest.
 * checkMd5 reads the whole file into memory through readBytes, hashes it with md5Hex and compares
 * case-insensitively. Failures along the way end as null or a false result rather than an
 * exception.
 */
package app.support;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {


    /**
     * 获取数据的MD5
     *
     * @param bytes Byte
     * @return byte
     */
    private static byte[] md5(byte[] bytes) {
        // If the MD5 algorithm is unavailable, the exception is printed and null is returned,
        // which toHex passes on as null.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (md != null) {
            md.update(bytes);
            return md.digest();
        }

        return null;
    }

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * 将二进制转换为16进制
     *
     * @param buf Byte
     * @return 16进制字符串
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return null;
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // The high nibble is masked after the shift because bytes are signed: 0xA5 is -91, -91
            // >> 4 is -6, and -6 & 0x0f is 10, giving 'a'; 0xA5 & 0x0f gives '5', so the pair is
            // "a5".
            result.append(HEX_DIGITS.charAt((buf[i] >> 4) & 0x0f)).append(
                    HEX_DIGITS.charAt(buf[i] & 0x0f));
        }
        return result.toString();
    }

    /**
     * Reads the whole stream in 1024-byte chunks and closes it. Returns null on
     * IOException.
     */
    public static byte[] readBytes(FileInputStream fis) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            // read returns -1 only at end of stream; only len bytes of each chunk are copied, so a
            // short last read adds no stale buffer bytes.
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();

            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }


    /**
     * 获取数据的md5摘要并输出为16进制字符串
     *
     * @param bytes Byte
     * @return 16进制字符串
     */
    public static String md5Hex(byte[] bytes) {
        if (bytes == null)
            return null;
        return toHex(md5(bytes));
    }


    /**
     * 比较文件MD5
     *
     * @param filePath File
     * @param md5      Md5
     * @return md5为空或与文件的MD5一致时返回true
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean checkMd5(String filePath, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // Stays empty if the file cannot be opened and becomes null if reading fails; since md5 is
        // non-empty here, either case makes the comparison false.
        String fileMd5 = "";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            fileMd5 = md5Hex(readBytes(fis));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // equalsIgnoreCase lets an uppercase expected digest match the lowercase hex from toHex.
        return md5.equalsIgnoreCase(fileMd5);
    }
}
