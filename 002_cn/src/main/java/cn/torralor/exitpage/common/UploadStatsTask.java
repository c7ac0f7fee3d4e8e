/*
 * Runnable for scheduled statistics uploads. When the sdkVersion it was built with is below 17, it
 * calls controller.uploadData(context, true). Otherwise it uploads cached statistics and then ad
 * events through a new UploadManager.
 */
package cn.torralor.exitpage.common;

import android.content.Context;

import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;

class UploadStatsTask implements Runnable{
    final int sdkVersion;
    final Context context;
    final PeacockController controller;

    UploadStatsTask(PeacockController peacockController, int sdkVersion, Context context) {
        this.controller = peacockController;
        this.sdkVersion = sdkVersion;
        this.context = context;
    }

    @Override
    public void run() {
        // Branches on the sdkVersion passed to the constructor, not on a value read at run time.
        if (sdkVersion < 17) {
            controller.uploadData(context, true);
        } else {
            UploadManager manager = new UploadManager();
            AppLogger.info("schedule，上传统计数据...");
            manager.uploadCached(context, true);
            manager.uploadAdEvents(context, null);
        }
    }
}
