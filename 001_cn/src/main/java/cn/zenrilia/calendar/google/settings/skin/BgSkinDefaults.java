package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;

import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;

/**
 * Files of the current background skin: each downloaded skin is a folder
 * StoragePaths.bgSkinDir + skin name (e.g. "bg_skin_12") holding its images. Decoded images are
 * kept in memory until clearBitmapCache.
 */
public class BgSkinDefaults {
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /** The path of fileName in the current skin's folder. */
    public static String getSkinFilePath(Context context, String fileName) {
        return StoragePaths.bgSkinDir + SettingsStore.getInstance(context).getSkinName() + File.separator + fileName;
    }

    /** The current skin's image fileName, decoded; null when the skin has no such file. */
    public static synchronized Bitmap loadSkinBitmap(Context context, String fileName) {
        String path = getSkinFilePath(context, fileName);
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** Drops the decoded images, e.g. after the skin changed. */
    public static synchronized void clearBitmapCache() {
        bitmapCache.clear();
    }
}
