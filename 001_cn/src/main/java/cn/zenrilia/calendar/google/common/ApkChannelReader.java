/*
 * Reads a channel name from the installed APK and caches it in the static channel field.
 * getChannelOrDefault returns the cached value when it is non-empty. Otherwise it scans the APK's
 * zip entries for a META-INF name with a fixed prefix and stores whatever it finds. An empty
 * result is cached as empty, so each later call scans the APK again.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ApkChannelReader {
    /**
     * Shared by all callers. Empty means not yet read or not found.
     */
    public static String channel;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ViewUtils.log("devtag--->getChannel start");
        long currentTimeMillis = System.currentTimeMillis();
        channel = readChannelFromApk(context, "zhwnlchannel");
        ViewUtils.log("devtag--->getChannel time:" + (System.currentTimeMillis() - currentTimeMillis));
        // The default is returned only for this call and is never cached.
        return !TextUtils.isEmpty(channel) ? channel : defaultChannel;
    }

    public static void prepareChannel(Context context, String str) {
    }

    // The channel is the part of the matching entry name after its first underscore.
    private static String readChannelFromApk(Context context, String channelPath) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String channelFile = "META-INF/" + channelPath;
        String entryName = "";

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // This is a prefix match, and the first matching entry in zip order wins.
                if (name.startsWith(channelFile)) {
                    entryName = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: "META-INF/zhwnlchannel_abc_2" gives "abc_2". No match leaves "", whose split
        // has one element. A name ending in "_" also returns "", because split drops trailing
        // empty strings.
        String[] split = entryName.split("_");
        if (split != null && split.length >= 2) {
            return entryName.substring(split[0].length() + 1);
        }
        return "";
    }
}
