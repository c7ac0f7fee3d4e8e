/*
 * Holds the state of a single download as public mutable fields that callers read and write
 * directly. Defaults are three retries, empty path, file name, checksum, tag and title, a total
 * size of 1 and a downloaded size of 0, status 0, notification off, and resumable set to true.
 */
package cn.zenrilia.calendar.google.custom.ad.download.task;

import android.app.Notification;
import android.graphics.Bitmap;

import cn.zenrilia.calendar.google.ad.action.DownloadExtra;
import cn.zenrilia.calendar.google.custom.ad.download.DownloadTask;

import java.util.ArrayList;

public class DownloadInfo {
    public String url;
    public int maxRetries = 3;
    public String savePath = "";
    public String fileName = "";
    public String checksum = "";
    public boolean finished = false;
    public String tag = "";
    public long totalSize = 1;
    public long downloadedSize = 0;
    public int status = 0;
    public DownloadExtra group;
    public DownloadTask downloadConfig;//与下载配置相关
    public boolean showNotification = false;
    public Notification notification = null;
    public Bitmap icon = null;
    public boolean cancelled = false;
    public String title = "";
    public boolean installed = false;
    public boolean resumable = true;

    public DownloadInfo() {
        new ArrayList<>();
        new ArrayList<>();
    }
}
