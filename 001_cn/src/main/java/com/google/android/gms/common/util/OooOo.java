/*
 * Looks up the name of the running process from the first line of /proc/<pid>/cmdline, keeping
 * both the pid and the name in static fields. A failed read leaves the cached name null, so the
 * next call opens the file again.
 */
package com.google.android.gms.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

public class OooOo {
    @Nullable
    private static String OooO00o;
    private static int OooO0O0;

    // Reads the process name from /proc/<pid>/cmdline once and caches it.
    public static String OooO00o() {
        if (OooO00o == null) {
            // A pid of 0 means the pid has not been fetched yet, so myPid runs on the first call
            // only.
            if (OooO0O0 == 0) {
                OooO0O0 = android.os.Process.myPid();
            }
            int pid = OooO0O0;
            String name = null;
            if (pid > 0) {
                BufferedReader reader = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("/proc/");
                    sb.append(pid);
                    sb.append("/cmdline");
                    // Disk reads are allowed on this thread only while the file is opened, so a
                    // strict thread policy raises no violation. The finally block restores the old
                    // policy even when opening throws.
                    StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
                    try {
                        reader = new BufferedReader(new FileReader(sb.toString()));
                    } finally {
                        StrictMode.setThreadPolicy(old);
                    }
                    String readLine = reader.readLine();
                    com.google.android.gms.common.internal.OooOOO0.checkNotNull(readLine);
                    // String.trim drops every leading and trailing character up to U+0020, which
                    // includes the NUL bytes that end cmdline entries.
                    name = readLine.trim();
                } catch (IOException e) {
                    // The name stays null when the file cannot be read.
                } finally {
                    // This helper gets the reader even when opening failed and the reader is still
                    // null.
                    OooOOOO.OooO00o(reader);
                }
            }
            OooO00o = name;
        }
        return OooO00o;
    }
}
