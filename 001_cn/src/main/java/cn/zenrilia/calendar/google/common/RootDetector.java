/*
 * Reports the device as rooted when any of three checks succeeds, tried in order and stopping at
 * the first hit: the build tags contain test-keys, a Superuser package file exists under the
 * system app folder, or an su file exists in one of five system directories. Only the su search
 * keeps its answer, in a static field, so later calls skip the file system.
 */
package cn.zenrilia.calendar.google.common;

import android.os.Build;

import java.io.File;

public class RootDetector {

    /**
     * Shared by all callers for the life of the process; only hasSuBinary reads or writes it.
     */
    private static int cachedRootState = -1; // -1=未检测, 0=无Root, 1=已Root

    public static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    public static boolean hasSuperuserApk() {
        try {
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean hasSuBinary() {
        if (cachedRootState == 1) return true;
        if (cachedRootState == 0) return false;

        String[] paths = {
                "/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"
        };
        // An exception on one path ends the search, and the state below is still cached as 0, so
        // every later call also reports no su.
        for (String path : paths) {
            try {
                if (new File(path + "su").exists()) {
                    cachedRootState = 1;
                    return true;
                }
            } catch (Exception ignored) {
                // stop checking the remaining paths on error
                break;
            }
        }
        cachedRootState = 0;
        return false;
    }

    public static boolean isRooted() {
        if (isTestKeysBuild()) return true;
        if (hasSuperuserApk()) return true;
        if (hasSuBinary()) return true;
        return false;
    }
}
