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

/**
 * Decodes image files at a reduced sample size and writes compressed copies. compressImageFile
 * keeps its working bitmap in lastBitmap, so one instance should not run it from two threads at
 * once.
 */
public class ImageUtils {
    private Bitmap lastBitmap;

    /**
     * f is the width bound and f2 the height bound. Returns 1 when the image fits both, otherwise
     * the larger rounded ratio. Example: 4000 wide by 3000 high against 1280x800 gives
     * round(3.75)=4 and round(3.125)=3, so 4.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, float f, float f2) {
        int i = options.outHeight;
        int i2 = options.outWidth;
        int i3 = 1;
        if (i > f2 || i2 > f) {
            int round = Math.round(i / f2);
            int round2 = Math.round(i2 / f);
            if (round >= round2) {
                round2 = round;
            }
            i3 = round2;
        }
        return i3;
    }

    /**
     * str is the source path, i a rotation in degrees, and z forces a fresh file name. Returns the
     * saved path, or null when str is empty or writing fails.
     */
    public String compressAndSaveImage(String str, int i, boolean z) {
        String sb;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String str2 = "";
        // The timestamp suffix gives every call with z its own file, so the reuse check below
        // never matches.
        if (z) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_");
            sb2.append(System.currentTimeMillis());
            str2 = sb2.toString();
        }
        try {
            // Only a .png source stays PNG; every other extension is saved as .jpg, and the
            // compress format below follows the same test.
            if (str.toLowerCase().endsWith(".png")) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(Md5Utils.md5Hex(str.getBytes()));
                sb3.append(str2);
                sb3.append(".png");
                sb = sb3.toString();
            } else {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(Md5Utils.md5Hex(str.getBytes()));
                sb4.append(str2);
                sb4.append(".jpg");
                sb = sb4.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String path = str;
            if (str.contains("?")) {
                path = str.substring(0, str.indexOf("?"));
            }
            String decode = URLDecoder.decode(path);
            sb = decode.substring(decode.lastIndexOf("/") + 1);
        }
        File file = new File(StoragePaths.iconDir + sb);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        ViewUtils.log("e", "devtag", "MidData.notebookPicturePath + name:" + StoragePaths.iconDir + sb);
        // Without z, an existing non-empty file is returned as is and the source is not decoded
        // again.
        if (file.exists()) {
            if (!z && file.length() > 0) {
                return StoragePaths.iconDir + sb;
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
            // This pass only fills outWidth/outHeight; RGB_565 stays set for the real decode
            // below.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(str, options);
            try {
                options.inJustDecodeBounds = false;
                int i2 = options.outWidth;
                int i3 = options.outHeight;
                float f = 1280.0f;
                float f2 = 800.0f;
                // The 1280-wide by 800-high bounds are kept only for landscape images above both
                // limits; anything else uses 800 wide by 1280 high. Example: 1000x900 swaps bounds
                // and gets sample 1.
                if (i3 >= i2 || i3 <= 800 || i2 <= 1280) {
                    f = 800.0f;
                    f2 = 1280.0f;
                }
                options.inSampleSize = calculateSampleSize(options, f, f2);
                Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
                // createBitmap may return the same object, so the source is recycled only when a
                // new bitmap came back.
                if (i != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) i);
                    Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
                    if (decodeFile != createBitmap) {
                        decodeFile.recycle();
                        decodeFile = createBitmap;
                    }
                }
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    boolean saved;
                    try {
                        if (str.toLowerCase().endsWith(".png")) {
                            saved = decodeFile.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        } else {
                            saved = decodeFile.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        if (saved) {
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    decodeFile.recycle();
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
            return StoragePaths.iconDir + sb;
        } catch (Exception e5) {
            e5.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * str is the destination and str2 the source; f and f2 are width and height bounds. Writes
     * JPEG at quality 75. Catching Error turns OutOfMemoryError into false. Example: 3000x2000
     * against 1000x1000 gives ratios 3 and 2, so sample 3.
     */
    public boolean compressImageFile(String str, String str2, float f, float f2) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode returns null, so lastBitmap holds nothing until the second
            // decode.
            this.lastBitmap = BitmapFactory.decodeFile(str2, options);
            options.inJustDecodeBounds = false;
            int round = Math.round(((float) options.outWidth) / f);
            int round2 = Math.round(((float) options.outHeight) / f2);
            if (round >= round2) {
                round2 = round;
            }
            // Images smaller than the bounds round to 0, e.g. 400/1000; inSampleSize needs at
            // least 1.
            if (round2 <= 0) {
                round2 = 1;
            }
            options.inSampleSize = round2;
            this.lastBitmap = BitmapFactory.decodeFile(str2, options);
            if (this.lastBitmap == null) {
                return false;
            }
            File file = new File(str);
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
                // The field keeps pointing at the recycled bitmap after this.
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

    /**
     * Truncates the ratios instead of rounding, so 1999 wide against 1000 gives 1 where
     * compressImageFile would give 2. Returns null for an empty path, a failed decode or
     * OutOfMemoryError.
     */
    public Bitmap decodeSampledBitmap(String str, float f, float f2) {
        Bitmap bitmap = null;
        if (!(str == null || str.length() == 0)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                try {
                    options.inJustDecodeBounds = false;
                    int i = (int) (((float) options.outWidth) / f);
                    int i2 = (int) (((float) options.outHeight) / f2);
                    if (i < i2) {
                        i = i2;
                    }
                    if (i <= 0) {
                        i = 1;
                    }
                    options.inSampleSize = i;
                    Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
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
     * Uses only the width ratio unless z is set, then the larger of both. Example: 1000x4000
     * against 500x500 gives 2 without z and 8 with it.
     */
    public Bitmap decodeBitmapScaled(String str, float f, float f2, boolean z) {
        Bitmap bitmap = null;
        if (!(str == null || str.length() == 0)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                try {
                    options.inJustDecodeBounds = false;
                    int i = (int) (((float) options.outWidth) / f);
                    int i2 = (int) (((float) options.outHeight) / f2);
                    if (z && (i < i2)) {
                        i = i2;
                    }
                    if (i <= 0) {
                        i = 1;
                    }
                    options.inSampleSize = i;
                    Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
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
