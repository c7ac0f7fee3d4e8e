/*
 * Guesses an image's format from its first bytes or its resource name and returns an extension
 * string; also looks up resource ids by reflection. getTypeFromFile and getTypeFromResource open a
 * stream and pass it to getTypeFromStream. That method hex-encodes the first three bytes through
 * bytesToHex and compares them with known headers. Any failure or unmatched header yields "jpg".
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageTypes {

    /**
     * Each byte becomes two uppercase hex digits, padded with a leading zero, so bytes 0x0A 0xFF
     * give "0AFF"; null or empty input gives null.
     */
    private static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static String getTypeFromStream(InputStream is) {
        String fileType = "";
        try {
            byte[] b = new byte[3];
            // A short read leaves the unread bytes at zero. If reading throws, fileType stays
            // empty and the result is "jpg".
            is.read(b, 0, b.length);
            fileType = bytesToHex(b);
        } catch (Exception e) {
        }
        if ((fileType.equals("FFD8FF"))) {
            return "jpg";
        } else if (fileType.equals("89504E"))
            return "png";
        else if (fileType.equals("474946"))
            return "gif";
        else if (fileType.equals("49492A"))
            return "tif";
        else if (fileType.startsWith("424D"))
            // BMP 的文件头只有两个字节
            return "bmp";
        else
            return "jpg";
    }

    public static String getTypeFromFile(String uri) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(uri);
            return getTypeFromStream(is);
        } catch (Exception e) {
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
        return "jpg";
    }

    /**
     * The resource name's ending is checked first; the raw resource is read only when the name
     * matches none of the endings. Any exception returns "jpg".
     */
    public static String getTypeFromResource(Context context, int uri) {
        InputStream is = null;
        try {
            String resourceName = context.getResources().getResourceName(uri)
                    .toLowerCase();
            if (resourceName.endsWith(".gif"))
                return "gif";
            else if (resourceName.endsWith(".png"))
                return "png";
            else if (resourceName.endsWith(".jpg")
                    || resourceName.endsWith(".jpeg"))
                return "jpg";
            else if (resourceName.endsWith(".bmp"))
                return "bmp";
            else if (resourceName.endsWith(".tif"))
                return "tif";
            is = context.getResources().openRawResource(uri);
            return getTypeFromStream(is);
        } catch (Exception e) {
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
        return "jpg";
    }

    /**
     * Loads the app's generated R inner class named resName and reads its static field fileName;
     * for a static field the argument to get is ignored. Any failure prints the stack trace and
     * returns 0.
     */
    public static int getResourceId(Context context, String resName,
                                    String fileName) {
        try {
            Class<?> drawable = Class.forName(context.getPackageName() + ".R$"
                    + resName);
            Field field = drawable.getField(fileName);
            int resId = Integer.parseInt(field.get(field.getName()).toString());
            return resId;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
