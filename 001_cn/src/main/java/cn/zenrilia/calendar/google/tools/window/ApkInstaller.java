package cn.zenrilia.calendar.google.tools.window;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installs downloaded APKs and checks installed packages, plus the device facts that decide
 * layouts (a wide screen) and vendor-specific handling (brand, maker).
 */
public class ApkInstaller {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer for the APK file at apkPath. */
    public static void install(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        // From Android 7 on, handing another app a file:// uri throws; the installer gets a content
        // uri from the app's FileProvider for a file under one of its roots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, "cn.zenrilia.calendar.google.fileprovider", file);
            } catch (IllegalArgumentException e) {
                // outside every root: the file uri stays
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** True on a screen at least 600dp wide (tablets, unfolded foldables). */
    public static boolean isWideScreen() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toUpperCase();
    }
}
