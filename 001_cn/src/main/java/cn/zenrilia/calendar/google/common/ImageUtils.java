/*
 * Decodes image files at a reduced size using BitmapFactory's two passes: a bounds-only decode
 * reads the dimensions, a sample size is worked out from them, and a second decode loads the
 * pixels. compressAndSaveImage and compressImageFile then re-encode the bitmap and write it to
 * disk, deleting the target file when writing fails. compressAndSaveImage can also rotate the
 * image first. The two decode methods return the bitmap or null. The sample size is computed from
 * rounded ratios in the save methods and from truncated ratios in the decode methods.
 */
package cn.zenrilia.calendar.google.common;

import app.support.Md5Utils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class ImageUtils {
    /**
     * Holds the bitmap compressImageFile decoded last; it is recycled once the write finishes, but
     * the reference stays.
     */
    private Bitmap lastBitmap;

    /**
     * Returns 1 when the image fits both bounds, otherwise the larger rounded ratio. Example: 4000
     * wide by 3000 high against 1280x800 gives round(3.75)=4 and round(3.125)=3, so 4.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, float maxWidth, float maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            // Both ratios are rounded, so a side below 1.5 times its bound still gives ratio 1.
            int heightRatio = Math.round(height / maxHeight);
            int ratio = Math.round(width / maxWidth);
            if (heightRatio >= ratio) {
                ratio = heightRatio;
            }
            sampleSize = ratio;
        }
        return sampleSize;
    }

    /**
     * rotation is in degrees, and forceNewName forces a fresh file name. Returns the saved path,
     * or null when sourcePath is empty or writing fails.
     */
    public String compressAndSaveImage(String sourcePath, int rotation, boolean forceNewName) {
        String fileName;
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }
        String nameSuffix = "";
        // The timestamp suffix gives every call with forceNewName its own file, so the reuse check
        // below never matches.
        if (forceNewName) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_");
            sb2.append(System.currentTimeMillis());
            nameSuffix = sb2.toString();
        }
        try {
            // The name is the MD5 hex of the source path, so the same path maps to the same file
            // unless a suffix is added; the extension follows the source, .png or else .jpg.
            if (sourcePath.toLowerCase().endsWith(".png")) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(Md5Utils.md5Hex(sourcePath.getBytes()));
                sb3.append(nameSuffix);
                sb3.append(".png");
                fileName = sb3.toString();
            } else {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(Md5Utils.md5Hex(sourcePath.getBytes()));
                sb4.append(nameSuffix);
                sb4.append(".jpg");
                fileName = sb4.toString();
            }
        } catch (Exception e) {
            // Fallback name: the source's last path segment, URL-decoded, with any query string
            // removed first.
            e.printStackTrace();
            String path = sourcePath;
            if (sourcePath.contains("?")) {
                path = sourcePath.substring(0, sourcePath.indexOf("?"));
            }
            String decode = URLDecoder.decode(path);
            fileName = decode.substring(decode.lastIndexOf("/") + 1);
        }
        // iconDir is joined as a plain string prefix, so the file lands inside it only if iconDir
        // ends with a separator.
        File file = new File(StoragePaths.iconDir + fileName);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        ViewUtils.log("e", "devtag", "MidData.notebookPicturePath + name:" + StoragePaths.iconDir + fileName);
        // Without forceNewName, an existing non-empty file is returned as is and the source is not
        // decoded again.
        if (file.exists()) {
            if (!forceNewName && file.length() > 0) {
                return StoragePaths.iconDir + fileName;
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; RGB_565 set here carries into the second
            // decode, at two bytes per pixel.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(sourcePath, options);
            try {
                options.inJustDecodeBounds = false;
                int width = options.outWidth;
                int height = options.outHeight;
                float maxWidth = 1280.0f;
                float maxHeight = 800.0f;
                // Landscape bounds of 1280x800 apply only when the image is wider than tall and
                // exceeds both 1280 wide and 800 high; every other image uses 800x1280. Example:
                // 2000x1000 keeps 1280x800 and gets round(1.5625)=2 and round(1.25)=1, so sample
                // 2; 3000x4000 switches to 800x1280 and gets round(3.75)=4 and round(3.125)=3, so
                // sample 4.
                if (height >= width || height <= 800 || width <= 1280) {
                    maxWidth = 800.0f;
                    maxHeight = 1280.0f;
                }
                options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
                Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) rotation);
                    // createBitmap may return the source itself, so the original is recycled only
                    // when a new bitmap comes back.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (bitmap != rotated) {
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    boolean saved;
                    try {
                        // Re-encodes at quality 90 in the source's format, flushes only when
                        // compress reports success, and closes the stream either way.
                        if (sourcePath.toLowerCase().endsWith(".png")) {
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        } else {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        if (saved) {
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    bitmap.recycle();
                    if (!saved) {
                        if (file.exists()) {
                            file.delete();
                        }
                        return null;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                }
            } catch (OutOfMemoryError e4) {
                e4.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }
            return StoragePaths.iconDir + fileName;
        } catch (Exception e5) {
            e5.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * Writes JPEG at quality 75. Catching Error turns OutOfMemoryError into false. Example: 3000x2000
     * against 1000x1000 gives ratios 3 and 2, so sample 3.
     */
    public boolean compressImageFile(String destPath, String sourcePath, float maxWidth, float maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode returns null, so lastBitmap stays null until the real decode
            // below.
            this.lastBitmap = BitmapFactory.decodeFile(sourcePath, options);
            options.inJustDecodeBounds = false;
            int widthRatio = Math.round(((float) options.outWidth) / maxWidth);
            int sampleSize = Math.round(((float) options.outHeight) / maxHeight);
            if (widthRatio >= sampleSize) {
                sampleSize = widthRatio;
            }
            // Both ratios round to 0 when the image is below half of each bound, and an
            // inSampleSize of 1 means full size.
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            this.lastBitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (this.lastBitmap == null) {
                return false;
            }
            File file = new File(destPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean saved;
                try {
                    saved = this.lastBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
                    if (saved) {
                        fileOutputStream.flush();
                    }
                } finally {
                    fileOutputStream.close();
                }
                // Recycled whether or not compress succeeded; the return value reports success.
                if (!this.lastBitmap.isRecycled()) {
                    this.lastBitmap.recycle();
                }
                return saved;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        } catch (Error e4) {
            e4.printStackTrace();
            return false;
        }
    }

    public Bitmap decodeSampledBitmap(String path, float maxWidth, float maxHeight) {
        Bitmap bitmap = null;
        if (!(path == null || path.length() == 0)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                try {
                    options.inJustDecodeBounds = false;
                    // Ratios are truncated, not rounded, so 1900x1000 against 1000x1000 gives 1
                    // and decodes at full size; sampling starts only at twice a bound.
                    int sampleSize = (int) (((float) options.outWidth) / maxWidth);
                    int heightRatio = (int) (((float) options.outHeight) / maxHeight);
                    if (sampleSize < heightRatio) {
                        sampleSize = heightRatio;
                    }
                    // A ratio of 0, from an image smaller than the bounds, is raised to 1 so the
                    // decode runs at full size.
                    if (sampleSize <= 0) {
                        sampleSize = 1;
                    }
                    options.inSampleSize = sampleSize;
                    Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
                    if (decodeFile != null) {
                        bitmap = decodeFile;
                    }
                } catch (OutOfMemoryError e) {
                    // decoding failures yield null
                }
            } catch (Exception e2) {
                // decoding failures yield null
            }
        }
        return bitmap;
    }

    /**
     * Uses only the width ratio unless fitHeight is set, then the larger of both. Example:
     * 1000x4000 against 500x500 gives 2 without fitHeight and 8 with it.
     */
    public Bitmap decodeBitmapScaled(String path, float maxWidth, float maxHeight, boolean fitHeight) {
        Bitmap bitmap = null;
        if (!(path == null || path.length() == 0)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                try {
                    options.inJustDecodeBounds = false;
                    // Truncated like decodeSampledBitmap, and a result of 0 is raised to 1 below.
                    int sampleSize = (int) (((float) options.outWidth) / maxWidth);
                    int heightRatio = (int) (((float) options.outHeight) / maxHeight);
                    if (fitHeight && (sampleSize < heightRatio)) {
                        sampleSize = heightRatio;
                    }
                    if (sampleSize <= 0) {
                        sampleSize = 1;
                    }
                    options.inSampleSize = sampleSize;
                    Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
                    if (decodeFile != null) {
                        bitmap = decodeFile;
                    }
                } catch (OutOfMemoryError e) {
                    // decoding failures yield null
                }
            } catch (Exception e2) {
                // decoding failures yield null
            }
        }
        return bitmap;
    }
}
