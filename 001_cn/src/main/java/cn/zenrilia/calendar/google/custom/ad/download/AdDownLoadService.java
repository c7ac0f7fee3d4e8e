package cn.zenrilia.calendar.google.custom.ad.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.ad.cache.HttpClient2;
import cn.zenrilia.calendar.google.ad.action.DownloadExtra;
import cn.zenrilia.calendar.google.custom.ad.download.task.DownloadInfo;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

/**
 * Downloads the app file of a tapped download ad (a DownloadTask in the DownloadQueue), reports
 * the ad's download and install tracking URLs, and opens the installer for a finished apk.
 */
public class AdDownLoadService {

    /**
     * Told about one download, by its URL.
     */
    public interface DownloadListener {
        void onDownloadStart(String url);

        void onDownloadStop(String url);

        void onDownloadError(String url);

        void onUnzipStart(String url);

        void onDownloadComplete(String localPath, String url);
    }

    /**
     * Queues url and starts it at once; a URL that is already running is left alone. source is
     * where the ad's download comes from; extra carries its package name and tracking URLs (may
     * be null).
     */
    public static void startDownload(Context context, long totalSize, String packageName, String name,
                                     String url, String source, final DownloadExtra extra) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        DownloadInfo info = DownloadQueue.findByUrl(url);
        if (info != null && info.status == 1) {
            return;
        }
        info = new DownloadInfo();
        info.url = url;
        info.fileName = url;
        info.title = name;
        info.tag = source;
        info.group = extra;
        if (totalSize > 0) {
            info.totalSize = totalSize;
        }
        DownloadQueue.addEntry(info);
        DownloadTask task = new DownloadTask(appContext, DownloadQueue.nextId(), false, "", url, new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (extra != null) {
                    report(appContext, extra.downloadStartTrackUrls);
                }
            }

            @Override
            public void onDownloadStop(String url) {
            }

            @Override
            public void onDownloadError(String url) {
            }

            @Override
            public void onUnzipStart(String url) {
            }

            @Override
            public void onDownloadComplete(String localPath, String url) {
                if (extra != null) {
                    report(appContext, extra.downloadFinishTrackUrls);
                }
                if (localPath != null && localPath.endsWith(".apk")) {
                    if (extra != null) {
                        report(appContext, extra.installStartTrackUrls);
                    }
                    ApkInstaller.install(appContext, localPath);
                }
            }
        });
        info.downloadConfig = task;
        task.start();
    }

    private static void report(Context context, ArrayList<String> urls) {
        for (String url : urls) {
            HttpClient2.getInstance(context).requestAsync(url);
        }
    }
}
