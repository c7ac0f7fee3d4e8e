/*
 * Picks a directory for app cache files, trying external storage first and falling back to
 * internal storage. getCacheDirPreferExternal reads the external storage state. On API 19 and up
 * it uses the platform external cache dir; below that it builds one by hand, and only when
 * WRITE_EXTERNAL_STORAGE is granted. If those give null it takes Context.getCacheDir and, last, a
 * path built from the package name, so a File is always returned.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class CacheDirUtils {
    /**
     * Same as getCacheDirPreferExternal(context, true).
     */
    public static File getCacheDir(Context context) {
        return getCacheDirPreferExternal(context, true);
    }

    public static File getCacheDirPreferExternal(Context context, boolean preferExternal) {
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }

        File appCacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            // From API 19 the app-specific external cache dir is used without a permission check;
            // it can still return null, which falls through to internal storage.
            if (Build.VERSION.SDK_INT >= 19) {
                appCacheDir = context.getExternalCacheDir();
            } else if (hasWriteExternalPermission(context)) {
                appCacheDir = getExternalCacheDirLegacy(context);
            }
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        // 仍然拿不到时，手动拼出应用内部的cache目录
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + File.separator +"cache"+ File.separator;
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    /**
     * Builds <external storage>/Android/data/<package>/cache and returns null only when the
     * directory is missing and mkdirs fails. The .nomedia file is created only when the directory
     * is first made, and a failure to create it is ignored.
     */
    private static File getExternalCacheDirLegacy(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    private static boolean hasWriteExternalPermission(Context context){
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
