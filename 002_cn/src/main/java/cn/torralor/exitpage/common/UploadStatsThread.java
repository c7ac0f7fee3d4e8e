/*
 * Thread form of the scheduled upload. It takes the same two branches on the sdkVersion it was
 * built with: controller.uploadData below 17, or UploadManager cached statistics and then ad
 * events. After that it records the time of this run in AdPreferences.
 */
package cn.torralor.exitpage.common;

import android.content.Context;

import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;

class UploadStatsThread extends Thread {
    final int sdkVersion;
    final Context context;
    final AdPreferences prefs;
    final PeacockController controller;

    UploadStatsThread(PeacockController controller, int sdkVersion, Context context, AdPreferences prefs) {
        this.controller = controller;
        this.sdkVersion = sdkVersion;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        if (sdkVersion < 17) {
            controller.uploadData(context, true);
        } else {
            UploadManager manager = new UploadManager();
            AppLogger.info("schedule，上传统计数据...");
            manager.uploadCached(context, true);
            manager.uploadAdEvents(context, null);
        }
        // Written in epoch milliseconds after either branch returns, even if the upload reported
        // failure. If the upload throws, this line is skipped.
        prefs.setLastScheduleUploadTime(System.currentTimeMillis());
    }
}
