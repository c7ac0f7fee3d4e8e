/*
 * Android bitmap helpers: a center-cropped square thumbnail, decoding from a File or a path, and
 * writing a bitmap as PNG into a directory that is created when missing. Most failures print the
 * stack trace and return null instead of throwing.
 */
package cn.zenrilia.calendar.google.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 将Bitmap缩放并居中裁剪为指定大小的正方形
     */
    public static Bitmap thumbnail(Bitmap bitmap, int size) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only images larger than size on both sides are shrunk. Otherwise the input is returned
        // as is, even if it is not square.
        if (width > size && height > size) {
            // Scales the short side to size and keeps the aspect ratio. For 400x200 and size 100,
            // the long side becomes 400*100/200 = 200, so the image is scaled to 200x100.
            int longSide = Math.max(width, height) * size / Math.min(width, height);
            if (width > height) {
                width = longSide;
                height = size;
            } else {
                width = size;
                height = longSide;
            }
            try {
                Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // The same variables now hold the crop offsets, here (200-100)/2 = 50 and 0, which
                // center the size-by-size window.
                width = (width - size) / 2;
                height = (height - size) / 2;
                bitmap = Bitmap.createBitmap(result, width, height, size, size);
                // Frees the intermediate scaled copy. The caller's original bitmap is not
                // recycled.
                result.recycle();
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * 将File转换为Bitmap
     */
    public static Bitmap decodeFile(File src) {
        // A null file gives null, and BitmapFactory also returns null for a file it cannot decode.
        if (src != null) {
            return BitmapFactory.decodeFile(src.getPath());
        }
        return null;
    }

    /**
     * 将文件路径转换为Bitmap
     */
    public static Bitmap decodeFileWithOptions(String src, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        // A missing file or a decode error is caught here and null is returned. The stream is
        // closed in finally either way.
        try {
            File file = new File(src);
            inputStream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 文件缓存
     */
    public static String saveBitmapAsPng(String path, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = null;
        FileOutputStream outputStream = null;
        String absolutePath = null;
        try {
            File destDir = new File(path);
            if (!destDir.exists()) {
                // If the folder cannot be created, opening the stream below throws and the method
                // returns null.
                destDir.mkdirs();
            }
            // Appends .png to the given name. saveBitmap below is the same except that it uses
            // fileName exactly as passed.
            file = new File(path, fileName + ".png");
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            // Set only after a complete write, so any earlier exception leaves the return value
            // null.
            absolutePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return absolutePath;
    }

    /**
     * 文件缓存
     */
    public static String saveBitmap(String path, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = null;
        FileOutputStream outputStream = null;
        String absolutePath = null;
        try {
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // No extension is added here, yet the bytes written are PNG.
            file = new File(path, fileName);
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            absolutePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return absolutePath;
    }


}
